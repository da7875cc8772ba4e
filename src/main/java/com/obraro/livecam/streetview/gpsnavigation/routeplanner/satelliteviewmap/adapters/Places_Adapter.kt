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
    getoNames: List<APIRes.Geoname>,
    private val listener: PlacesClickListener
) :
    RecyclerView.Adapter<Places_Adapter.ViewHolder>() {

    internal var context: Context
    internal var geoNames: ArrayList<Any>

    init {
        this.context = context
        this.geoNames = getoNames as ArrayList<Any>
    }

    fun setMyList(getoNames: List<APIRes.Geoname>) {
        this.geoNames = getoNames as ArrayList<Any>
        Log.d("response", " setMyList  " + geoNames.size)
        notifyDataSetChanged()

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.places_item, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        var geoname: APIRes.Geoname = this.geoNames.get(position) as APIRes.Geoname

        var mName: String? = ""
        var mcountry: String? = ""
        var mcomman: String? = ""
        var mcode: String? = ""
        var mfcl: String? = ""
        var mfcode: String? = ""


        if (geoname.toponymName != null) {
            mcomman = geoname.toponymName
        }
        if (geoname.countryCode != null) {
            mcode = geoname.countryCode

            Glide.with(context).load(
                "https://www.countryflags.io/" + mcode!!.lowercase(Locale.getDefault()) + "/shiny/64.png"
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
            mName = geoname.name

        }
        if (geoname.fclName != null) {
            mfcl = geoname.fclName
        }

        if (geoname.countryName != null) {
            mcountry = geoname.countryName
        }

        if (geoname.toponymName != null)
            mfcode = geoname.adminName1



        viewHolder.tv_place_text.setText("$mName ,$mfcode ,$mcode")

        viewHolder.tv_discription.setText("$mcomman ,$mfcl , ,$mcountry")

        viewHolder.placeClick.setOnClickListener { view -> listener.onClick(view, position) }


        setFadeAnimation(viewHolder.placeClick)
    }


    override fun getItemCount(): Int {
        return geoNames.size
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var iv_flage: ImageView = itemView.findViewById(R.id.iv_flage)
        internal var tv_discription: TextView = itemView.findViewById(R.id.tv_discription)
        internal var tv_place_text: TextView = itemView.findViewById(R.id.tv_place)
        internal var progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)

        internal var placeClick: RelativeLayout = itemView.findViewById(R.id.placeClick)


    }

    fun setFadeAnimation(view: View) {
        val anim =
            AlphaAnimation(0.0f, 1.5f);
        anim.duration = 800;
        view.startAnimation(anim);
    }

}
