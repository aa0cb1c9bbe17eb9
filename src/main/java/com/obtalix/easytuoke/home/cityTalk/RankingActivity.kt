/*
 * Lets the user fill in or edit a ranking profile (avatar, name, contact, gender, WeChat ID,
 * signature, job and city) and send it through RankingPresenter. On start the presenter loads any
 * existing record into getRanking, which fills the form. Picking a photo after the permission
 * request uploads it, and getUploaderSuccess then replaces the avatar key and the display path.
 * The submit handler checks the fields in order, builds a parameter map and calls the presenter's
 * postRanking. Its success callback, postRanking here, shows a toast, posts a refresh event and
 * closes the screen. Every click goes through singleClick, which shares one last-click timestamp.
 */
package com.obtalix.easytuoke.home.cityTalk

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import androidx.appcompat.app.AlertDialog
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.RankingBean
import com.gartetix.lib_base.bean.UpLoadImageBean
import com.gartetix.lib_base.bean.UploadImagesBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.callback.CallBackDataListener
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.PhotoSelectUtils
import com.gartetix.lib_base.utils.lastClickTime
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.home.presenter.RankingPresenter
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_ranking.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 防重复点击：两次点击间隔不足 time 毫秒时忽略（Checkable 控件除外）
 */
private inline fun <T : View> T.singleClick(time: Long = 1000, crossinline block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // lastClickTime is a top-level value shared by every view that uses this helper. A tap on
        // one view within time ms of a tap on another is dropped: submit tapped 400 ms after
        // selectCity does nothing. Checkable views skip the check but still reset the timestamp.
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            block(this)
        }
    }
}

class RankingActivity : BaseMvpActivity<RankingPresenter>() {

    /**
     * upLoadFileKey is the value sent as "logo". upLoadPath is only shown and used for the avatar
     * check. getRanking and getUploaderSuccess always set both together.
     */
    var upLoadFileKey = ""
    var upLoadPath = ""
    /**
     * -1 means no gender is picked yet and blocks submit. Otherwise it holds the code 0, 1 or 2
     * that is sent as "gender".
     */
    var sexType = -1
    private var rankingBean: RankingBean? = null

    /**
     * 职业数据
     */
    val data = arrayOf(
        "无业游民", "高级打工", "莘莘学子", "草根网民", "在家带娃",
        "微商达人", "公司老总", "其他职业"
    )


    override fun initView(savedInstanceState: Bundle?) {
        presenter.uploader("fans")
    }

    override fun initData(bundle: Bundle?) {
        presenter.getRanking()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ranking
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        headPortrait.singleClick {
            recheckPermissions()
        }
        selectSex.singleClick {
            XPopup.Builder(mContext)
                .isDestroyOnDismiss(true)
                .asBottomList(
                    "", arrayOf(
                        "男",
                        "女",
                        "保密"
                    )
                ) { position, text ->
                    selectSexTv.text = text
                    // The list position is not the stored code: position 0 stores 1, position 1
                    // stores 2 and position 2 stores 0. getRanking maps the codes back to the same
                    // labels.
                    when (position) {
                        0 -> sexType = 1
                        1 -> sexType = 2
                        2 -> sexType = 0
                    }
                }
                .show()
        }

        selectProfession.singleClick {
            showJobDialog()
        }


        selectCity.singleClick {
            showPickerView()
        }

        submit.singleClick {
            // The checks run in this order. The first empty field shows its toast and ends the
            // click, so nothing is sent until every check passes.
            if (ObjectUtils.isEmpty(upLoadPath)) {
                ToastUtils.showShort("请选择头像")
                return@singleClick
            }
            val nickName = nickName.text.toString()
            if (ObjectUtils.isEmpty(nickName)) {
                ToastUtils.showShort("请输入姓名")
                return@singleClick
            }
            val contact = contact.text.toString()
            if (ObjectUtils.isEmpty(contact)) {
                ToastUtils.showShort("请输入联系方式")
                return@singleClick
            }
            if (sexType == -1) {
                ToastUtils.showShort("请选择性别")
                return@singleClick
            }
            val weChatID = weChatID.text.toString()
            if (ObjectUtils.isEmpty(weChatID)) {
                ToastUtils.showShort("请输入微信号")
                return@singleClick
            }
            val signature = signature.text.toString()
            if (ObjectUtils.isEmpty(signature)) {
                ToastUtils.showShort("请输入个性签名")
                return@singleClick
            }
            val profession = selectProfessionTv.text.toString()
            if (ObjectUtils.isEmpty(profession)) {
                ToastUtils.showShort("请选择职业")
                return@singleClick
            }
            val selectCity = selectCityTv.text.toString()
            if (ObjectUtils.isEmpty(selectCity)) {
                ToastUtils.showShort("请选择城市")
                return@singleClick
            }
            // Each form value goes under its request key. Gender goes in as the Int code, not the
            // label.
            val mPararm = hashMapOf<String, Any>()
            mPararm["logo"] = upLoadFileKey
            mPararm["real_name"] = nickName
            mPararm["mobile"] = contact
            mPararm["gender"] = sexType
            mPararm["wechat"] = weChatID
            mPararm["notice"] = signature
            mPararm["job"] = profession
            mPararm["city"] = selectCity
            presenter.postRanking(mPararm)
        }

    }

    fun getUploaderPath(result: UpLoadImageBean) {


    }

    /**
     * getRanking also runs for a user without a record, with blank fields, so only a loaded
     * record with a name was edited. "修改成功" is shown then, otherwise "添加成功".
     */
    fun postRanking() {
        if (!rankingBean?.real_name.isNullOrEmpty()) {
            ToastUtils.showShort("修改成功")
        } else {
            ToastUtils.showShort("添加成功")
        }
        // CityTookenActivity reloads the ranking on this event.
        EventBus.getDefault().post(RefreshInfoEvent("CityTookenActivity", ""))
        finish()
    }

    /**
     * Keeps the record so postRanking can choose its toast. Copying logo into upLoadPath lets an
     * existing avatar pass the submit check without a new upload.
     */
    fun getRanking(result: RankingBean) {
        rankingBean = result
        GlideUtil.load(mContext, result.logo, headPortraitIv)
        upLoadFileKey = result.source_logo
        upLoadPath = result.logo
        nickName.setText(result.real_name)
        contact.setText(result.mobile)
        sexType = result.gender
        // A gender outside 0 to 2 leaves the label unchanged, while sexType still holds that value
        // and is sent back as it is.
        when (result.gender) {
            0 -> selectSexTv.text = "保密"
            1 -> selectSexTv.text = "男"
            2 -> selectSexTv.text = "女"
        }
        weChatID.setText(result.wechat)
        signature.setText(result.notice)
        selectProfessionTv.text = result.job
        selectCityTv.text = result.city
    }

    /**
     * Called after a photo upload. source_path becomes the submitted "logo" and file_path is
     * loaded into the avatar view.
     */
    fun getUploaderSuccess(result: UploadImagesBean) {
        upLoadFileKey = result.source_path
        upLoadPath = result.file_path
        GlideUtil.load(mContext, upLoadPath, headPortraitIv)
    }

    /**
     * 职业选择
     */
    fun showJobDialog() {
        // If mContext is null, no dialog opens. The tapped index "which" reads straight from data,
        // so the item order is the order shown.
        mContext?.let {
            AlertDialog.Builder(it).setTitle("请选择职业")
                .setItems(data) { dialog, which ->
                    selectProfessionTv.text = data[which]
                }
                .create().show()
        }

    }

    /**
     * 申请权限后选择头像并上传
     */
    override fun recheckPermissions() {
        // Runs on the main dispatcher, so the toasts and the photo picker start on the UI thread.
        // If the permission request throws, a toast is shown and the photo picker is never opened.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                requestPermissionsForResult(*Common.permissions)
            } catch (e: Exception) {
                ToastUtils.showShort("请同意拍照和读写存储权限")
                return@launch
            }
            try {
                PhotoSelectUtils.getSinglePhotoPath(this@RankingActivity, object :
                    CallBackDataListener<String> {
                    override fun onListener(item: String) {
                        // The chosen path is turned into a File and uploaded under "fans". The
                        // result reaches getUploaderSuccess.
                        presenter.uploader(FileUtils.getFileByPath(item), "fans")
                    }
                })
            } catch (e: Exception) {
                ToastUtils.showShort("请同意拍照和读写存储权限")
            }
        }

    }

    /**
     * 城市选择器
     */
    fun showPickerView() {
        val pvOptions = OptionsPickerBuilder(this
        ) { options1, option2, options3, v ->
            val provinceItem = Common.countyList.get(options1)[option2][options3]
            // Example: for picks (1, 2, 0) where that county entry is "不限", the text is the
            // province name plus the city name. Otherwise the county name is appended too. The
            // names are joined with no separator.
            val tx = if (provinceItem.areaName == "不限") { //省市的选择
                (Common.provinceList[options1].areaName
                        +
                        Common.polisList[options1][option2].areaName)
            } else { //省市区选择
                (Common.provinceList[options1].areaName
                        + Common.polisList[options1][option2].areaName
                        + Common.countyList[options1][option2][options3].areaName)
            }
            selectCityTv.text = tx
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
        // The three lists must line up by index. polisList[i] belongs to provinceList[i], and
        // countyList[i][j] to polisList[i][j], because the callback reads all three with the same
        // picked positions.
        pvOptions.setPicker(Common.provinceList, Common.polisList, Common.countyList)
        pvOptions.show()
    }

    override fun getP(): RankingPresenter {
        // setView binds this activity so the presenter's results come back to the callbacks above.
        val p: RankingPresenter = RankingPresenter()
        p.setView(this)
        return p
    }
}
