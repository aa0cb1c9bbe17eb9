/*
 * Binds each NetWorkBean into a row that shows its text and loads its icon into the row's image
 * view.
 */
package com.obtalix.easytuoke.home.collection

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.NetWorkBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class CollectionNetListAdapter (
    layoutResId: Int = R.layout.item_collection_net_list,
    data: MutableList<NetWorkBean> = ArrayList()
) : BaseQuickAdapter<NetWorkBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: NetWorkBean) {
        holder.setText(R.id.itemCollectionNetTv, item.text)

        // Uses the context that BaseQuickAdapter provides to the adapter.
        GlideUtil.load(context,item.icon,holder.getView<ImageView>(R.id.itemCollectionNetIv))
    }
}
