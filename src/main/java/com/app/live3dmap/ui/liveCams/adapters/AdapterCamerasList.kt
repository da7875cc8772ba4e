/*
 * Binds a list of ModelCameraList items into RecyclerView rows that show a thumbnail, the camera
 * name and "city, country" text. Each bind picks a placeholder drawable by the item's category,
 * then has Glide load the thumbnail URL into the icon with center cropping. A click on the whole
 * row or on its open view goes to the caller's CameraItemListener as the holder's current adapter
 * position, so the caller looks the item up in its own list.
 */
package com.app.live3dmap.ui.liveCams.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.live3dmap.R
import com.app.live3dmap.ui.liveCams.models.ModelCameraList
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class AdapterCamerasList(private val mContext : Context,private val list: ArrayList<ModelCameraList>,private val listener :CameraItemListener)
    : RecyclerView.Adapter<AdapterCamerasList.CameraHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CameraHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.items_camera,
            parent,false)
        return CameraHolder(view)
    }

    override fun getItemCount(): Int {

        return list.size
    }

    override fun onBindViewHolder(holder: CameraHolder, position: Int) {
        val data = list[position]

        val requestOptions =  RequestOptions()
        // Only the placeholder differs between branches, and every branch, including unknown
        // categories, applies centerCrop. For example, a "Beach" item shows ic_beaches_cam until
        // its image loads.
        when(data.category){
            "Beach"-> {
                requestOptions.placeholder(R.drawable.ic_beaches_cam)
                requestOptions.centerCrop()
            }
            "Nature"->{
                requestOptions.placeholder(R.drawable.ic_nature)
                requestOptions.centerCrop()
            }
            "Street"->{
                requestOptions.placeholder(R.drawable.ic_street_cam)
                requestOptions.centerCrop()
            }
            "Highway"->{
                requestOptions.placeholder(R.drawable.ic_highways_cam)
                requestOptions.centerCrop()
            }
            "Countries"->{
                requestOptions.placeholder(R.drawable.ic_counties_cam)
                requestOptions.centerCrop()
            }
            else->{
                requestOptions.placeholder(R.drawable.ic_place_holder)
                requestOptions.centerCrop()
            }

        }


        Glide.with(mContext).load(data.camThumbnail)
            .apply(requestOptions)
            .into(holder.icon)

        holder.itemView.setOnClickListener {
            // adapterPosition is read when the click happens rather than captured from position,
            // so it reflects moves since binding. It can be RecyclerView.NO_POSITION (-1) while
            // the row is being removed.
            listener.onCameraClick(holder.adapterPosition)
        }
        holder.open.setOnClickListener {
            listener.onCameraClick(holder.adapterPosition)
        }

        holder.title.text = data.camName
        holder.description.text = "${data.camCity}, ${data.camCountry}"
    }

    /**
     * Returning the position makes every row its own view type, so holders are never recycled
     * across positions. onCreateViewHolder ignores viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class CameraHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon = view.findViewById<ImageView>(R.id.icon)
        val title = view.findViewById<TextView>(R.id.category)
        val description = view.findViewById<TextView>(R.id.description)
        val open  = view.findViewById<TextView>(R.id.open)
    }

    interface CameraItemListener{
        fun onCameraClick(position : Int)
    }
}
