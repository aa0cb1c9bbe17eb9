/*
 * Gathers the inputs for a bulk text message send: industry, city, template and message count,
 * checked against the remaining quota. initData seeds industry and city from the bundle and asks
 * the presenter for the explanation text and the quota, which getMessageIndex stores in surplus.
 * Template text, template id and a newly chosen industry come back from the screens this one
 * starts, through RefreshInfoEvent on the main thread. The city comes from a local picker and the
 * count from a bottom list. startMass checks each field in turn before building the request map.
 */
package com.obtalix.easytuoke.home.groupHelper

import android.os.Bundle
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.BusinessCategoryBean
import com.gartetix.lib_base.bean.GroupHelperHomeBean
import com.gartetix.lib_base.bean.NoteTemplaExplainBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.utils.singleClick
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.business.SearchBusinessActivity
import com.obtalix.easytuoke.home.presenter.GroupHelperPresenter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import kotlinx.android.synthetic.main.activity_group_helper.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupHelperActivity :BaseMvpActivity<GroupHelperPresenter>() {

    //剩余短信条数
    private var surplus:Long =0
    //行业ID
    private var businessId:Int =-1
    //地区ID
    private var cityId:String =""
    //模板ID
    private var template_id:Int =-1
    //短信条数
    private var number: Long =1


    override fun getP(): GroupHelperPresenter {
        val mPresenter = GroupHelperPresenter()
        mPresenter.setView(this)
        return mPresenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_helper
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData(bundle: Bundle?) {
        bundle?.let {
            businessId = it.getInt("cateId",0)
            // Defaults to "", which startMass treats as no city chosen.
            cityId = it.getString("areaId", "")

            val cateName = it.getString("cateName", "")
            val areaName = it.getString("areaName", "")
            groupHelperSelBusiness.text = cateName
            groupHelperSelCity.text = areaName

        }
        val noteTemplaExplainMap = HashMap<String, Any>()
        noteTemplaExplainMap["type"] = "message"
        presenter.getNoteTemplaExplain(noteTemplaExplainMap)


        presenter.getMessageIndex()
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        groupHelperTemplate.singleClick{
            startActivity(GroupHelperTemplateActivity::class.java)
        }

        groupHelperSelBusiness.singleClick {
            startActivity(SearchBusinessActivity::class.java)
        }

        groupHelperSelCity.singleClick {
            showPickerView()
        }

        groupHelperSelCount.singleClick {
            XPopup.Builder(mContext).isDestroyOnDismiss(true).asBottomList(
                "", arrayOf("1000", "2000", "5000", "全部"),
                 OnSelectListener { position, text ->
                        groupHelperSelCount.text =text
                        // Positions 0 to 2 parse the label, so "2000" gives 2000. Position 3, 全部,
                        // uses surplus as it stands at that moment.
                        if (position < 3) {
                            number = text.toLong()
                        } else {
                            number = surplus
                        }
                }).show()

        }

        startMass.singleClick {
            // The template check reads the displayed text, which is filled only by a
            // "GroupHelperTemplate" event.
            if (ObjectUtils.isEmpty(templateContentTv.text)) {
                ToastUtils.showShort("请选择短信模板")
                return@singleClick
            }
            if (businessId == -1) {
                ToastUtils.showShort("请选择发送的行业")
                return@singleClick
            }
            if (ObjectUtils.isEmpty(cityId)) {
                ToastUtils.showShort("请选择发送的城市")
                return@singleClick
            }
            // With surplus 1500, choosing 2000 is rejected and 1000 passes. Until getMessageIndex
            // has run, surplus is 0, so even the default of 1 is rejected.
            if (number > surplus) {
                ToastUtils.showShort("选择发生短信次数不能大于剩余短信条数")
                return@singleClick
            }
            val map = HashMap<String, Any>()
            map["template_id"] = template_id
            map["cate_id"] = businessId
            map["area_id"] = cityId
            map["number"] = number
            presenter.getSendMsgTemplate(map)
        }
    }

    fun noteTemplaExplainBean(result: NoteTemplaExplainBean) {
        explainTitle.text = result.desc
        explainContent.text = result.bottom
    }

    fun getMessageIndex(result: GroupHelperHomeBean) {
        // The value stored here is what both the 全部 option and the send check compare against.
        surplus =result.surplus
        groupHelperResidueNumber.text = "剩余短信条数：${result.surplus}"
    }

    fun getSendMsgTemplate() {
        ToastUtils.showShort("发送成功")
    }


    /**
     * Switches on the event type: "GroupHelperTemplate" carries the template text as a String,
     * "GroupHelperTemplateID" carries an Int id, and "BusinessTalkActivity" carries a
     * BusinessCategoryBean. Any other type, including "AddGroupHelperTemplate", is ignored. If the
     * data has a different type than its tag implies, the cast throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: RefreshInfoEvent) {
        if (ObjectUtils.equals(event.type, "GroupHelperTemplate"))  {
            templateContentTv.text = event.data as String
            // Shows the character count, e.g. a 70-character template shows 文字：70.
            groupHelperTextNum.text = "文字：${(event.data as String).length}"
        } else if (ObjectUtils.equals(event.type, "GroupHelperTemplateID")) {
            template_id = event.data as Int
        } else if (ObjectUtils.equals(event.type, "BusinessTalkActivity")) {
            groupHelperSelBusiness.text = (event.data as BusinessCategoryBean).cate_name
            businessId = (event.data as BusinessCategoryBean).cate_id
        }
    }


    /**
     * Builds a two-level picker where polisList[i] holds the cities of provinceList[i], so both
     * lists must stay index-aligned. options3 is unused.
     */
    private fun showPickerView() {
        val pvOptions = OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, options2, options3, v ->
                //返回的分别是三个级别的选中位置
                val tx =
                    Common.provinceList[options1].areaName + Common.polisList[options1][options2].areaName
                        // The label joins province and city names, but only the city's areaId is
                        // kept for the request.
                        this.cityId = Common.polisList[options1][options2].areaId
                        groupHelperSelCity.text = tx
            }).setSubCalSize(18).setTitleSize(20).setTitleColor(resources.getColor(R.color.color_33))
            .setSubmitColor(resources.getColor(R.color.color_themes))
            .setCancelColor(resources.getColor(R.color.color_66))
            .setTitleText("城市选择").setDividerColor(resources.getColor(R.color.color_themes))
            .setTextColorCenter(resources.getColor(R.color.color_33)).setContentTextSize(16)
            .build<Any>()
        pvOptions.setPicker(Common.provinceList, Common.polisList)
        pvOptions.show()
    }

    override fun useEventBus(): Boolean {
        return true
    }
}
