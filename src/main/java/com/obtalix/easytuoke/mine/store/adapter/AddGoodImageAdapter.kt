/*
 * Lays out the picked goods images, at most max of them, from URL strings and adds one add tile
 * while fewer than max are loaded. setImageList swaps in a new list and rebinds all rows. Each
 * bound row then sends add or delete taps, with its position, to the CallbackListener given
 * through setListener. The adapter never edits the list on its own, so the caller decides what a
 * tap changes and passes the result back.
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

class AddGoodImageAdapter(private val context: Context, val max: Int) : RecyclerView.Adapter<AddGoodImageAdapter.SelectHolder>(){
    /**
     * The order of this list is the order of the rows; the first size rows are images and any row
     * after them is the add tile.
     */
    var mediaDtoList: List<String> = mutableListOf()
    private var listener: CallbackListener? = null

    /**
     * notifyDataSetChanged rebinds every row, so the positions captured in the click lambdas line
     * up with the new list again.
     */
    fun setImageList(mList: List<String>){
        mediaDtoList = mList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_mine_store_add_good_image, parent, false)
        return SelectHolder(view)
    }

    override fun onBindViewHolder(holder: SelectHolder, position: Int) {
        // Positions past the loaded images (up to max) show the "add" placeholder
        if (position >= mediaDtoList.size && position <= max -1) {
            holder.gallery.visibility = View.VISIBLE
            holder.gallery.setImageResource(R.drawable.my_store_07)
            holder.delete.visibility = View.GONE
        } else {
            GlideUtil.load(
                context,
                mediaDtoList[position],
                holder.gallery
            )
            holder.delete.visibility = View.VISIBLE
        }
        // Delete stays hidden on the add tile, so in practice only image rows can report a delete.
        holder.delete.setOnClickListener {
            listener?.delete(position)
        }

        holder.gallery.setOnClickListener {
            if (position >= mediaDtoList.size && position <= max -1)listener?.add(position)
        }
    }

    override fun getItemCount(): Int {
        // With max 5: 0 images gives 1 row, 2 images give 3 (tile at index 2), and 5 or more give
        // 5 rows with no tile.
        return if (mediaDtoList.isEmpty()) 1 else if (mediaDtoList.size < max) 1 + mediaDtoList.size else max
    }

    class SelectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val gallery: RoundedImageView = itemView.findViewById(R.id.addGoodIv) as RoundedImageView
        val delete: ImageView = itemView.findViewById(R.id.imageClose) as ImageView
    }

    interface CallbackListener {
        fun add(position: Int)
        fun delete(position: Int)
    }

    fun setListener(listener: CallbackListener?) {
        this.listener = listener
    }
}
