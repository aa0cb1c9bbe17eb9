/*
 * Lets the user enter or edit a consignee's name, mobile number, area and street detail, then
 * sends the form as a string-keyed map to the presenter to add, edit or delete an address.
 * initData reads the bundle first: operationType sets the title and whether the delete button
 * shows, an optional JSON address fills the fields and areaId, and type is kept only to be passed
 * back later. The area picker sets areaId and the area label, and save checks the fields in a
 * fixed order. The presenter reports back through getAddressSuccess or getDelSuccess, which post a
 * RefreshInfoEvent carrying type and close the screen.
 */
package com.obtalix.easytuoke.mine.address

import android.os.Bundle
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.AddressListBean
import com.gartetix.lib_base.bean.AreaBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.utils.singleClick
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.address.presenter.AddressAddPresenter
import kotlinx.android.synthetic.main.activity_mine_add_address.*

import org.greenrobot.eventbus.EventBus

class AddAddressActivity : BaseMvpActivity<AddressAddPresenter>() {
    private var addressListBean: AddressListBean? = null
    private var operationType = "1"//1新增 2修改
    private var type: String = ""
    private var areaId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_add_address
    }

    override fun initView(savedInstanceState: Bundle?) {}

    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            operationType = bundle.getString("operationType", "1")
            val sBean: String? = bundle.getString("address", "")
            if (sBean != null) {
                // The parsed bean, not operationType, later decides between edit and add on save
                // and supplies addr_id for delete.
                addressListBean = GsonUtils.fromJson(sBean, AddressListBean::class.java)
            }
            type = bundle.getString("type", "")
        }
        if (operationType == "1") {
            rxTitle.title = "新增地址"
        } else if (operationType == "2") {
            rxTitle.title = "修改地址"
        }
        if (operationType == "1") {
            addressDelete.visibility = View.GONE
        } else if (operationType == "2") {
            addressDelete.visibility = View.VISIBLE
        }
        // Each setSelection puts the cursor after the prefilled text, and the switch is on only
        // when is_default is the string "1".
        addressListBean?.let {
            inputAddressName.setText(it.consignee)
            inputAddressName.setSelection(it.consignee.length)
            inputAddressPhone.setText(it.mobile)
            inputAddressPhone.setSelection(it.mobile.length)
            // Copying area_id here lets save pass the area check without the user opening the
            // picker again.
            areaId = it.area_id
            selectAddressTv.text = it.area_name
            inputAddressDetail.setText(it.detail)
            inputAddressDetail.setSelection(it.detail.length)
            toolSwitch.isChecked = it.`is_default` == "1"
        }
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        selectAddress.singleClick {
            showPickerView()
        }
        // With no bean from the bundle there is no address_id, so tapping delete sends nothing.
        addressDelete.singleClick {
            val hashMap = hashMapOf<String, Any>()
            addressListBean?.let {
                hashMap["addr_id"] = it.address_id
                presenter.deleteAddress(hashMap)
            }
        }
        // Checks run in order (name, phone present, phone format, area, detail), and only the
        // first failure is toasted, so nothing is sent until all of them pass.
        save.singleClick {
            val addressName: String = inputAddressName.text.toString()
            if (ObjectUtils.isEmpty(addressName)) {
                ToastUtils.showShort("请输入收货人姓名")
            } else {
                val addressPhone: String = inputAddressPhone.text.toString()
                if (ObjectUtils.isEmpty(addressPhone)) {
                    ToastUtils.showShort("请输入收货人手机号")
                } else {
                    if (!RegexUtils.isMobileSimple(addressPhone)) {
                        ToastUtils.showShort("手机号格式不正确")
                    } else {
                        if (ObjectUtils.isEmpty(areaId)) {
                            ToastUtils.showShort("请选择收货地址")
                        } else {
                            val addressDetail: String = inputAddressDetail.text.toString()
                            if (ObjectUtils.isEmpty(addressDetail)) {
                                ToastUtils.showShort("请输入详细地址")
                            } else {
                                val hashMap = hashMapOf<String, Any>()
                                hashMap["consignee"] = addressName
                                hashMap["mobile"] = addressPhone
                                // The isEmpty check above already rejected a null areaId, so the
                                // assertion cannot fail here.
                                hashMap["area_id"] = areaId!!
                                hashMap["detail"] = addressDetail
                                // Uses the same "1"/"0" encoding that initData reads back into the
                                // switch.
                                hashMap["is_default"] = if (toolSwitch.isChecked) "1" else "0"
                                addressListBean?.let {
                                    hashMap["addr_id"] = it.address_id
                                }
                                // An edit carries addr_id from the bean; an add has no addr_id, so
                                // the server request differs only by that key and the presenter
                                // method.
                                if (ObjectUtils.isNotEmpty(addressListBean)) {
                                    presenter.editAddress(hashMap)
                                } else {
                                    presenter.addAddress(hashMap)
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * 显示省市区选择器
     */
    fun showPickerView() {
        // The three indices walk parallel nested lists: provinceList_[i], polisList_[i][j] and
        // countyList_[i][j][k]; for example 0,1,2 means the first province, its second city and
        // that city's third county. The label joins the three names with no separator, and areaId
        // comes from the county alone.
        val pvOptions = OptionsPickerBuilder(
            this
        ) { options1: Int, option2: Int, options3: Int, _: View? ->
            val mStringBuilder = StringBuilder()
            mStringBuilder.append((Common.provinceList_[options1] as AreaBean).areaName)
                .append(((Common.polisList_[options1] as ArrayList<*>)[option2] as AreaBean.CitiesBean).areaName)
                .append((((Common.countyList_[options1] as ArrayList<*>)[option2] as ArrayList<*>)[options3] as AreaBean.CitiesBean.CountiesBean).areaName)
            areaId = (((Common.countyList_[options1] as ArrayList<*>)[option2] as ArrayList<*>)[options3] as AreaBean.CitiesBean.CountiesBean).areaId
            selectAddressTv.text = mStringBuilder.toString()

        }
            .setSubCalSize(18)
            .setTitleSize(20)
            .setTitleColor(resources.getColor(R.color.color_33))
            .setSubmitColor(resources.getColor(R.color.color_themes))
            .setCancelColor(resources.getColor(R.color.color_66))
            .setTitleText("城市选择")
            .setDividerColor(resources.getColor(R.color.color_themes))
            .setTextColorCenter(resources.getColor(R.color.color_33))
            .setContentTextSize(16)
            .build<Any>()

        // The lists must keep the same nesting as the index lookups in the callback above, or the
        // casts there fail.
        pvOptions.setPicker(Common.provinceList_, Common.polisList_, Common.countyList_)
        pvOptions.show()
    }

    override fun getP(): AddressAddPresenter {
        // The presenter is given this activity as its view so it can call getAddressSuccess and
        // getDelSuccess.
        return AddressAddPresenter().apply { setView(this@AddAddressActivity) }
    }

    fun getAddressSuccess() {
        if (operationType == "1") {
            ToastUtils.showShort("添加成功")
        } else if (operationType == "2") {
            ToastUtils.showShort("修改成功")
        }
        // The list screen reloads only when this echoed type matches its own name.
        EventBus.getDefault().post(RefreshInfoEvent(type, ""))
        finish()
    }

    fun getDelSuccess() {
        ToastUtils.showShort("删除成功")
        EventBus.getDefault().post(RefreshInfoEvent(type, ""))
        finish()
    }

    /**
     * 键盘弹起隐藏按钮
     */
    override fun showKeyboard() {
        // Hides save while the keyboard is up; hideKeyboard shows it again.
        save.visibility = View.GONE
    }

    /**
     * 关闭键盘显示按钮
     */
    override fun hideKeyboard() {
        save.visibility = View.VISIBLE
    }

}
