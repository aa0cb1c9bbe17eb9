/*
 * Binds saved map-collection entries into numbered list rows that show a name and a phone number.
 * The phone is masked while the openVIP preference from the SPUtils delegate is 0, except on the
 * fifth row and for the "-" value.
 */
package com.obtalix.easytuoke.home.collection

import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MapCollectionBean
import com.gartetix.lib_base.utils.SPUtils
import com.obtalix.easytuoke.R

class CollectionMapAdapter(
    layoutResId: Int  = R.layout.item_collection_map_list,
    data:MutableList<MapCollectionBean>  = ArrayList()
) : BaseQuickAdapter<MapCollectionBean, BaseViewHolder>(layoutResId,data)  {

    var openVIP:Int by  SPUtils("openVIP",0)

    override fun convert(holder: BaseViewHolder, item: MapCollectionBean) {
        // Row numbers are 1-based, so the fifth row (index 4) is the one shown unmasked.
        val position = holder.adapterPosition+1
        // Stays "****" when the phone is empty.
        var phoneNumber = "****"
        if(ObjectUtils.isNotEmpty(item.phone)){
            if (position != 5){
                //openVIP为0时脱敏，第五位不脱敏
                if(openVIP == 0 && item.phone != "-"){
                    // Numbers starting with "1" keep three leading and four trailing characters,
                    // e.g. "13812345678" becomes "138****5678".
                    phoneNumber = if (item.phone.startsWith("1")){
                        item.phone.take(3)+"****"+ item.phone.drop(7)
                    }else{
                        // Other numbers keep two leading characters and the two before the last,
                        // e.g. "02112345678" becomes "02****67".
                        item.phone.take(2)+"****"+ item.phone.dropLast(1).takeLast(2)
                    }
                }
                else
                {
                    phoneNumber = item.phone
                }
            }else
            {
                phoneNumber = item.phone
            }
        }



        holder.setText(R.id.itemCollectionMapNoTv, position.toString())
            .setText(R.id.nameTv,item.name)
            .setText(R.id.phoneTv,phoneNumber)
    }

}
