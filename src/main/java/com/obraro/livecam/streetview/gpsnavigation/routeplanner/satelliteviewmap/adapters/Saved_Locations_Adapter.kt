/*
 * Binds a list of saved places to list rows, each showing the place's name, address and timestamp
 * with delete, share, copy and navigate actions. Deletion goes through DbHelper keyed by the
 * item's dateTime. A positive result hands the row position to the OnSavedItemDeleted callback,
 * and the adapter itself never removes anything from data. Share and copy build plain text from
 * the item's fields and pass it to MainUtil. Navigation builds a maps intent and launches it only
 * after the user confirms in a dialog.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.adapters

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.models.Saved_Location_Model
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.DbHelper
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MainUtil
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.OnSavedItemDeleted

class Saved_Locations_Adapter(
    val context: Context,
    val data: ArrayList<Saved_Location_Model>,
    val onSavedItemDeleted: OnSavedItemDeleted
) :
    RecyclerView.Adapter<Saved_Locations_Adapter.MyViewholder>() {

    /**
     * Looks up each row's views once per inflated row, so binding reuses them instead of searching
     * the layout again.
     */
    class MyViewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val locationName: TextView = itemView.findViewById(R.id.location_name)

        /**
         * The action targets are RelativeLayouts used as click areas rather than buttons.
         */
        val deleteBtn: RelativeLayout = itemView.findViewById(R.id.delete_item)
        val address: TextView = itemView.findViewById(R.id.address)
        val dateTime: TextView = itemView.findViewById(R.id.date_time)

        val sharePin: RelativeLayout = itemView.findViewById(R.id.share_pin)
        val copyAddress: RelativeLayout = itemView.findViewById(R.id.copy_address)
        val shareAddress: RelativeLayout = itemView.findViewById(R.id.share_address)
        val startNav: RelativeLayout = itemView.findViewById(R.id.start_nav)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewholder {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the row's layout params are built against it.
        val view = inflater.inflate(R.layout.saved_location_item, parent, false)
        return MyViewholder(view)
    }

    override fun getItemCount(): Int {
        // The count reads data directly, so whoever changes data must also notify the adapter.
        return data.size
    }

    override fun onBindViewHolder(holder: MyViewholder, position: Int) {
        holder.locationName.text = data[position].name
        holder.address.text = data[position].address
        holder.dateTime.text = data[position].dateTime

        holder.deleteBtn.setOnClickListener {
            // Any result above zero counts as success. Zero or less shows a toast and leaves the
            // list unchanged.
            if ((DbHelper(context)).deleteAddress(data[position].dateTime) > 0) {
                onSavedItemDeleted.onItemDeleted(position)
            } else {
                Toast.makeText(context, "Unable to delete address", Toast.LENGTH_SHORT).show()
            }
        }
        holder.sharePin.setOnClickListener{

            // The message joins a directions link built from the coordinates with a store link
            // built from the package name. For example, lat 51.5 and lng -0.12 give
            // daddr=51.5,-0.12.
            MainUtil.shareText(
                context,
                data[position].name,
                "Click to see this location in map:\n" +
                        "http://www.google.com/maps?daddr=" + data[position].lat + "," + data[position].lng + "\n" +
                        "--------------------------------" + "\n" + "Download this great app at: https://play.google.com/store/apps/details?id=" + context.packageName
            )
        }
        holder.copyAddress.setOnClickListener {

            // Copies the text as name and address joined by a colon, for example "Home:12 Main
            // St".
            MainUtil.copyText(
                context,
                data[position].name + ":" + data[position].address
            )
        }
        holder.shareAddress.setOnClickListener{

            // Same content as the pin share, but the address comes first and the link is labelled
            // for navigation.
            MainUtil.shareText(
                context,
                data[position].name,
                "Address:\n" + data[position].address + "\n" +
                        "--------------------------------" + "\n" + "Navigate to this location:\n" +
                        "http://www.google.com/maps?daddr=" + data[position].lat + "," + data[position].lng + "\n" +
                        "--------------------------------" + "\n" + "Download this great app at: https://play.google.com/store/apps/details?id=" +  context.packageName
            )
        }
        holder.startNav.setOnClickListener (View.OnClickListener {
            // The mode=d parameter asks the maps app for driving navigation to the given
            // coordinates.
            val gmmIntentUri: Uri = Uri.parse(
                "google.navigation:q=" + data[position].lat + ", " + data[position].lng + "&mode=d"
            )
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            // Restricting the intent to one package makes resolveActivity return null when that
            // app is missing, which sends control to the install message.
            mapIntent.setPackage("com.google.android.apps.maps")
            if (mapIntent.resolveActivity(context.packageManager) != null) {
                showOutOfAppDialog(mapIntent)
            } else {
                MainUtil.showMessage(
                    context,
                    "Please install a Map Application First"
                )
            }
        })
    }

    /**
     * The Continue button closes the dialog before starting the intent, and cancel only closes it.
     */
    private fun showOutOfAppDialog(myIntent: Intent) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.out_of_app_dialog)
        // The dialog spans the full width and wraps its height. The transparent background lets
        // the layout's own shape show instead of the default frame.
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With back and outside touches disabled, the two buttons are the only ways to close the
        // dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val continueAnyway = dialog.findViewById<Button>(R.id.continue_anyway)
        val cancel = dialog.findViewById<ImageButton>(R.id.cancel)
        continueAnyway.setOnClickListener {
            dialog.dismiss()
            context.startActivity(myIntent)
        }
        cancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
