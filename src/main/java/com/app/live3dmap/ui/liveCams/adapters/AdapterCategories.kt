/*
 * Shows one RecyclerView row per ModelCameraList item, with the item's category as the title and a
 * matching built-in icon. Row clicks go to a CategoryItemListener as the current adapter position.
 * No images are loaded over the network here, because each icon is a drawable chosen by the exact
 * category string.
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

class AdapterCategories(private val mContext: Context, private val list: ArrayList<ModelCameraList>, private val listener: CategoryItemListener)
    : RecyclerView.Adapter<AdapterCategories.CategoryHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.items_categories,
            parent,false)
        return CategoryHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
        val data = list[position]

        holder.title.text = data.category
        // Matching is case-sensitive, and any other category gets ic_place_holder. "Countries"
        // also replaces the title set above, so that row reads "Live Earth Cams".
        when(data.category){
            "Beach"-> holder.icon.setImageResource(R.drawable.ic_beaches_cam)
            "Nature"-> holder.icon.setImageResource(R.drawable.ic_nature)
            "Street"-> holder.icon.setImageResource(R.drawable.ic_street_cam)
            "Highway"-> holder.icon.setImageResource(R.drawable.ic_highways_cam)
            "Countries"-> {
                holder.icon.setImageResource(R.drawable.ic_counties_cam)
                holder.title.text = "Live Earth Cams"
            }
            else->holder.icon.setImageResource(R.drawable.ic_place_holder)
        }
        holder.itemView.setOnClickListener {
            // adapterPosition is read when the click happens, so the index stays current after
            // list changes.
            listener.onCategoryClick(holder.adapterPosition)
        }

    }

    inner class CategoryHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon = view.findViewById<ImageView>(R.id.icon)
        val title = view.findViewById<TextView>(R.id.category)

    }

    interface CategoryItemListener{
        fun onCategoryClick(position : Int)
    }

    /**
     * Each position is its own view type, so holders are never reused between different rows.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


}
