/*
 * Shows geoname search results in a RecyclerView, with a flag image, two text lines and a fade-in
 * on each row. The list comes in through the constructor or through setMyList, and setMyList
 * redraws every row. onBindViewHolder casts each element back to APIRes.Geoname and fills missing
 * fields with empty strings. It then loads a flag for the country code with Glide and reports row
 * taps to PlacesClickListener along with the row position.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.models.APIRes
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.PlacesClickListener
import java.util.Locale

class Places_Adapter(
    context: Context,
    geoNames: List<APIRes.Geoname>,
    private val listener: PlacesClickListener
) :
    RecyclerView.Adapter<Places_Adapter.ViewHolder>() {

    internal var context: Context
    /**
     * The incoming list is cast, not copied, so it must be an ArrayList at runtime or the cast
     * throws ClassCastException, and later changes the caller makes to it show up here.
     */
    internal var geoNames: ArrayList<Any>

    init {
        this.context = context
        this.geoNames = geoNames as ArrayList<Any>
    }

    /**
     * Swaps in the new list using the same cast, then notifyDataSetChanged rebinds all rows with
     * no diffing.
     */
    fun setMyList(geoNames: List<APIRes.Geoname>) {
        this.geoNames = geoNames as ArrayList<Any>
        Log.d("response", " setMyList  " + geoNames.size)
        notifyDataSetChanged()

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.places_item, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Elements are stored as Any and cast back here, so every element must be an
        // APIRes.Geoname.
        var geoname: APIRes.Geoname = this.geoNames.get(position) as APIRes.Geoname

        // Each field starts as an empty string, so a missing field leaves an empty slot between
        // the commas instead of text.
        var name: String? = ""
        var countryName: String? = ""
        var toponymName: String? = ""
        var countryCode: String? = ""
        var featureClassName: String? = ""
        var adminName: String? = ""


        if (geoname.toponymName != null) {
            toponymName = geoname.toponymName
        }
        if (geoname.countryCode != null) {
            countryCode = geoname.countryCode

            // The flag URL uses the lowercased country code, so "FR" becomes "fr", and the no_ads
            // drawable is shown if loading fails. Both listener paths hide the progress bar and
            // return false, which lets Glide still set the result into iv_flage.
            Glide.with(context).load(
                "https://www.countryflags.io/" + countryCode!!.lowercase(Locale.getDefault()) + "/shiny/64.png"
            )
                .error(R.drawable.no_ads)
                .listener(object : RequestListener<Drawable> {

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (viewHolder.progressBar.visibility == View.VISIBLE) {
                            viewHolder.progressBar.visibility = View.GONE
                        }
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        viewHolder.progressBar.visibility = View.GONE
                        return false
                    }

                }).into(viewHolder.iv_flage)
        }
        if (geoname.name != null) {
            name = geoname.name

        }
        if (geoname.fclName != null) {
            featureClassName = geoname.fclName
        }

        if (geoname.countryName != null) {
            countryName = geoname.countryName
        }

        // adminName1 is read only when toponymName is present; otherwise adminName keeps its empty
        // default.
        if (geoname.toponymName != null)
            adminName = geoname.adminName1



        // For example, name "Paris", adminName "Île-de-France" and code "FR" produce "Paris
        // ,Île-de-France ,FR".
        viewHolder.tv_place_text.setText("$name ,$adminName ,$countryCode")

        // There is always an empty slot between the last two commas, so toponym "Paris", class
        // "city" and country "France" produce "Paris ,city , ,France".
        viewHolder.tv_discription.setText("$toponymName ,$featureClassName , ,$countryName")

        // The lambda captures the position at bind time and passes it to the listener unchanged.
        viewHolder.placeClick.setOnClickListener { view -> listener.onClick(view, position) }


        // This runs on every bind, so recycled rows fade in again as they scroll into view.
        setFadeAnimation(viewHolder.placeClick)
    }


    override fun getItemCount(): Int {
        return geoNames.size
    }


    /**
     * Looks up the row's views once per inflated layout, and onBindViewHolder reuses them for
     * every item bound to that holder.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var iv_flage: ImageView = itemView.findViewById(R.id.iv_flage)
        internal var tv_discription: TextView = itemView.findViewById(R.id.tv_discription)
        internal var tv_place_text: TextView = itemView.findViewById(R.id.tv_place)
        internal var progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)

        internal var placeClick: RelativeLayout = itemView.findViewById(R.id.placeClick)


    }

    /**
     * Starts the alpha animation on each call with an 800 ms duration; fillAfter is not set, so
     * the view goes back to its normal alpha when the animation ends.
     */
    fun setFadeAnimation(view: View) {
        val anim =
            AlphaAnimation(0.0f, 1.5f);
        anim.duration = 800;
        view.startAnimation(anim);
    }

}
