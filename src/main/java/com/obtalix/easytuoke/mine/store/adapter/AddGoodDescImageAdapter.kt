/*
 * Shows up to max description images from URL strings, with one add tile after them while there is
 * still room. The caller hands over the list through setImageList, which replaces it and redraws
 * every row. Taps on the add tile, and on a row's delete button, go back by position to the
 * listener given to setListener. Nothing here changes the list itself, so it changes only when the
 * caller passes a new one.
 */
package com.obtalix.easytuoke.mine.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R
import com.makeramen.roundedimageview.RoundedImageView

class AddGoodDescImageAdapter(private val context: Context, val max: Int) : RecyclerView.Adapter<AddGoodDescImageAdapter.SelectHolder>(){
    /**
     * Image URLs in display order; this field is only ever replaced, never edited in place.
     */
    var mediaDtoList: List<String> = mutableListOf()
    private var listener: DescCallbackListener? = null

    /**
     * Redrawing every row matters because each click handler keeps the position it was bound with,
     * so all rows must be rebound once indexes shift.
     */
    fun setImageList(mList: List<String>){
        mediaDtoList = mList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_mine_store_add_good_desc_image, parent, false)
        return SelectHolder(view)
    }

    override fun onBindViewHolder(holder: SelectHolder, position: Int) {
        // Positions past the loaded images (up to max) show the "add" placeholder
        if (position >= mediaDtoList.size && position <= max -1) {
            holder.gallery.visibility = View.VISIBLE
            holder.gallery.setImageResource(R.drawable.my_store_07)
            holder.delete.visibility = View.GONE
        } else {
            // Reached only for positions below mediaDtoList.size, because getItemCount allows at
            // most one row past the list.
            GlideUtil.load(context,mediaDtoList[position],holder.gallery)
            holder.delete.visibility = View.VISIBLE
        }
        holder.delete.setOnClickListener {
            listener?.deleteDesc(position)
        }

        // A tap on a loaded image does nothing; only the add tile reports one, and while no
        // listener is set every tap is dropped.
        holder.gallery.setOnClickListener {
            if (position >= mediaDtoList.size && position <= max -1)listener?.addDesc(position)
        }
    }

    override fun getItemCount(): Int {
        // With max 9: an empty list gives 1 (only the add tile), 3 images give 4 with the tile at
        // index 3, and 9 images give 9 with no tile.
        return if (mediaDtoList.isEmpty()) 1 else if (mediaDtoList.size < max) 1 + mediaDtoList.size else max
    }

    class SelectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val gallery: RoundedImageView = itemView.findViewById(R.id.addGoodIv) as RoundedImageView
        val delete: ImageView = itemView.findViewById(R.id.imageClose) as ImageView
    }

    interface DescCallbackListener {
        fun addDesc(position: Int)
        fun deleteDesc(position: Int)
    }

    fun setListener(listener: DescCallbackListener?) {
        this.listener = listener
    }
}
