/*
 * Shows one order's details from an order object passed as JSON under the "data" key of the launch
 * bundle. initData parses it into the data field and then fills the status, consignee, first goods
 * item, amount and time views from it. If the bundle or the parsed order is null, every view keeps
 * its layout default.
 */
package com.obtalix.easytuoke.mine.order

import android.os.Bundle
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.MallStoreOrderBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R
import kotlinx.android.synthetic.main.activity_mine_order_details.*

class MineOrderDetailsActivity : BaseActivity(){
    private var data: MallStoreOrderBean.Data? = null

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData(bundle: Bundle?) {
        bundle?.run {
            data =GsonUtils.fromJson(getString("data"), MallStoreOrderBean.Data::class.java)
        }
        data?.run {
            // Status 100, 101 and 102 map to awaiting shipment, shipped and completed; any other
            // value leaves both status views unchanged.
            when(status){
                100->{
                    mineOrderDetailsStatus.text="等待商家发货！"
                    mineOrderDetailsItemStatus.text="待发货"
                }
                101->{
                    mineOrderDetailsStatus.text="商家已发货！"
                    mineOrderDetailsItemStatus.text="待收货"
                }
                102->{
                    mineOrderDetailsStatus.text="订单已完成！"
                    mineOrderDetailsItemStatus.text="已完成"
                }
            }
            mineOrderDetailsConsigneeName.text = "收货人：${extm_info.consignee}"
            mineOrderDetailsConsigneePhone.text = "  ${extm_info.mobile}"
            mineOrderDetailsConsigneeAddress.text = "收货地址：${extm_info.location_text}${extm_info.address}"
            // Only the first entry of goods supplies the price, name and image.
            mineOrderDetailsGoodsCurrentPrice.text = goods[0].price
            mineOrderDetailsGoodsName.text = goods[0].goods_name
            // The total and the actually paid amount both show goods_amount.
            mineOrderDetailsMoney.text = "￥$goods_amount"
            mineOrderDetailsActuallyMoney.text = "￥$goods_amount"
            mineOrderDetailsGoodsCount.text = "x$goods_quantity"

            GlideUtil.load(mContext, goods[0].goods_images, mineOrderDetailsGoodsIv)

            mineOrderDetailsOrderNumber.text = "订单编号：$order_sn"
            // add_time is multiplied by 1000, so it is read as seconds; for example, 1,700 becomes
            // 1,700,000 milliseconds before formatting.
            mineOrderDetailsOrderTime.text = "下单时间：${TimeUtils.millis2String(add_time * 1000)}"
            mineOrderDetailsGoodsTime.text = "时间：${TimeUtils.millis2String(add_time * 1000)}"

        }
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
    }

    override fun getLayoutId()=R.layout.activity_mine_order_details
}
