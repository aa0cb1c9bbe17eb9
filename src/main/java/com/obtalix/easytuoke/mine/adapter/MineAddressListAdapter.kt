/*
 * Binds address entries into rows of item_mine_adress_list; the list adapter calls convert once
 * for each row it shows, filling in the consignee, phone and merged address.
 */
package com.obtalix.easytuoke.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.AddressListBean
import com.obtalix.easytuoke.R

class MineAddressListAdapter(layoutResId: Int = R.layout.item_mine_adress_list, data: MutableList<AddressListBean> = mutableListOf<AddressListBean>()) : BaseQuickAdapter<AddressListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: AddressListBean) {
        // Default addresses are indented to leave room for the "default" badge
        var address = if (item.is_default == "1") "　　　　${item.merge_name}" else item.merge_name
        // The default badge is hidden unless is_default is exactly "1", the same test that indents
        // the address, so the badge and the indentation always appear together.
        holder.setText(R.id.itemMineAddressListName, item.consignee)
                .setText(R.id.itemMineAddressListPhone, item.mobile)
                .setText(R.id.itemMineAddressListAddress, address)
                .setGone(R.id.itemMineAddressListDefault, item.is_default != "1")
    }
}
