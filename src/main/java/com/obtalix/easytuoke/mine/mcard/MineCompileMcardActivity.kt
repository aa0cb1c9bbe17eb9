/*
 * Lets the user edit a profile card: on start it asks the presenter for the saved card, fills the
 * form with it, and on save checks every field before handing a parameter map back to the
 * presenter. Tapping the avatar or the WeChat QR image records which image is wanted in type, asks
 * for permissions, lets the user pick one photo and has the presenter upload it; the upload
 * callbacks then store the returned key and path. The presenter reports back through the public
 * get...Success methods. A successful save posts PersonalSuccessEvent on EventBus and closes the
 * screen.
 */
package com.obtalix.easytuoke.mine.mcard

import android.os.Bundle
import android.widget.Checkable

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.MCardBean
import com.gartetix.lib_base.bean.UpLoadImageBean
import com.gartetix.lib_base.bean.UploadImagesBean
import com.gartetix.lib_base.callback.CallBackDataListener
import com.gartetix.lib_base.event.PersonalSuccessEvent
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.PhotoSelectUtils
import com.gartetix.lib_base.utils.lastClickTime
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.mcard.presenter.MCardCompilePresenter

import kotlinx.android.synthetic.main.activity_mine_compile_mcard.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**名片编辑
 */
class MineCompileMcardActivity : BaseMvpActivity<MCardCompilePresenter>() {

    /**
     * True when the loaded card already had a logo (non-null in getMCardSuccess), which lets save
     * pass without a fresh upload; isCompileWXQrCode does the same for the QR code.
     */
    private var isCompileLogo: Boolean = false
    private var isCompileWXQrCode: Boolean = false
    /**
     * Key and path from the last successful logo upload: the key goes into the save request, while
     * the path is shown in the image view and tells save whether an upload happened. Both stay
     * empty until getUploaderLogoSuccess runs; the QR code pair below works the same way.
     */
    private var upLoadLogoFileKey: String = ""
    private var upLoadLogoPath: String = ""
    private var upLoadWXQrCodeFileKey: String = ""
    private var upLoadWXQrCodePath: String = ""


    /**
     * Builds a new presenter and binds this activity as its view, so presenter results such as
     * getMCardSuccess land here.
     */
    override fun getP(): MCardCompilePresenter = MCardCompilePresenter().apply {
        this.setView(this@MineCompileMcardActivity)
    }

    override fun getLayoutId(): Int = R.layout.activity_mine_compile_mcard


    override fun initView(savedInstanceState: Bundle?) {
    }


    override fun initData(bundle: Bundle?) {
        // The loaded card arrives later in getMCardSuccess.
        presenter.getVisiting()
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        headPortrait.setOnClickListener {
            // Ignore repeated clicks within one second
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - headPortrait.lastClickTime <= 1000L && headPortrait !is Checkable) {
                return@setOnClickListener
            }
            headPortrait.lastClickTime = currentTimeMillis
            // type must be set before recheckPermissions, because the photo callback reads it
            // later to choose which upload to run.
            type = "logo"
            recheckPermissions()
        }
        weChatQRCodeIv.setOnClickListener {
            // Ignore repeated clicks within one second
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - weChatQRCodeIv.lastClickTime <= 1000L && weChatQRCodeIv !is Checkable) {
                return@setOnClickListener
            }
            weChatQRCodeIv.lastClickTime = currentTimeMillis
            type = "qrcode"
            recheckPermissions()
        }
        save.setOnClickListener {
            // Ignore repeated clicks within one second
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - save.lastClickTime <= 1000L && save !is Checkable) {
                return@setOnClickListener
            }
            save.lastClickTime = currentTimeMillis
            // Passes if either a new avatar was uploaded or the loaded card already had one; for
            // example, an existing card with a logo and no new pick has isCompileLogo true, so
            // this check passes.
            if (ObjectUtils.isEmpty(upLoadLogoPath) && !isCompileLogo) {
                ToastUtils.showShort("请上传头像")
                return@setOnClickListener
            }
            // The text fields are checked in form order, and the first empty one stops the save
            // with its own toast.
            val nick = nickName.text.toString()
            if (ObjectUtils.isEmpty(nick)) {
                ToastUtils.showShort("请输入姓名")
                return@setOnClickListener
            }
            val connectPhone = contactNumber.text.toString()
            if (ObjectUtils.isEmpty(connectPhone)) {
                ToastUtils.showShort("请输入对外联系号码")
                return@setOnClickListener
            }

            val wechatNum = weChatNumber.text.toString()
            if (ObjectUtils.isEmpty(wechatNum)) {
                ToastUtils.showShort("请输入微信号")
                return@setOnClickListener
            }

            val vocational = job.text.toString()
            if (ObjectUtils.isEmpty(vocational)) {
                ToastUtils.showShort("请输入职业")
                return@setOnClickListener
            }

            val address = region.text.toString()
            if (ObjectUtils.isEmpty(address)) {
                ToastUtils.showShort("请输入地区")
                return@setOnClickListener
            }

            val intr = intro.text.toString()
            if (ObjectUtils.isEmpty(intr)) {
                ToastUtils.showShort("请输入简介")
                return@setOnClickListener
            }

            val company = companyName.text.toString()
            if (ObjectUtils.isEmpty(company)) {
                ToastUtils.showShort("请输入公司名称")
                return@setOnClickListener
            }

            val busiService = business.text.toString()
            if (ObjectUtils.isEmpty(busiService)) {
                ToastUtils.showShort("请输入主营业务")
                return@setOnClickListener
            }
            if (ObjectUtils.isEmpty(upLoadWXQrCodePath) && !isCompileWXQrCode) {
                ToastUtils.showShort("请上传微信二维码")
                return@setOnClickListener
            }

            // Keys are the request field names; logo and qrcode carry the upload file keys, not
            // the displayed paths.
            val param: MutableMap<String, Any> = mutableMapOf()
            param["logo"] = upLoadLogoFileKey
            param["nickname"] = nick
            param["external_mobile"] = connectPhone
            param["wechat"] = wechatNum
            param["job"] = vocational
            param["area"] = address
            param["introduction"] = intr
            param["company_name"] = company
            param["business"] = busiService
            param["qrcode"] = upLoadWXQrCodeFileKey
            // On success the presenter calls getPostVisitingSuccess.
            presenter.postVisiting(param)
        }
    }

    fun getPostVisitingSuccess() {
        ToastUtils.showShort("保存成功")
        // Posted before finish(), so every PersonalSuccessEvent subscriber hears of the save.
        EventBus.getDefault().post(PersonalSuccessEvent())
        finish()
    }

    /**
     * Fills the form from the loaded card and puts each cursor at the end of its text; the two
     * presence flags set here decide whether save demands new uploads.
     */
    fun getMCardSuccess(result: MCardBean) {
        rxTitle.setTitle("编辑名片")
        isCompileLogo = result.logo != null
        isCompileWXQrCode = result.qrcode != null
        GlideUtil.load(mContext, result.logo, headPortraitIv)
        GlideUtil.load(mContext, result.qrcode, weChatQRCodeIv)
        nickName.setText(result.nickname)
        nickName.setSelection(result.nickname.length)
        contactNumber.setText(result.external_mobile)
        contactNumber.setSelection(contactNumber.text.length)
        weChatNumber.setText(result.wechat)
        weChatNumber.setSelection(result.wechat.length)
        job.setText(result.job)
        job.setSelection(result.job.length)
        region.setText(result.area)
        region.setSelection(result.area.length)
        intro.setText(result.introduction)
        intro.setSelection(result.introduction.length)
        companyName.setText(result.company_name)
        companyName.setSelection(result.company_name.length)
        business.setText(result.business)
        business.setSelection(result.business.length)
    }

    /**
     * Called after a logo upload; replaces the stored key and path and shows the image from the
     * returned path.
     */
    fun getUploaderLogoSuccess(data: UploadImagesBean) {
        upLoadLogoFileKey = data.file_key
        upLoadLogoPath = data.file_path
        GlideUtil.load(mContext, upLoadLogoPath, headPortraitIv)
    }

    fun getUploaderWXQrCodeSuccess(data: UploadImagesBean) {
        upLoadWXQrCodeFileKey = data.file_key
        upLoadWXQrCodePath = data.file_path
        GlideUtil.load(mContext, upLoadWXQrCodePath, weChatQRCodeIv)
    }

    fun getUploaderPath(data: UpLoadImageBean) {
    }

    /**
     * Which image the next picked photo is for, "logo" or "qrcode"; any other value, including the
     * initial empty string, makes the photo callback do nothing.
     */
    private var type = ""

    override fun recheckPermissions() {

        // Runs on the main dispatcher, so the picker and toasts start on the UI thread; the picker
        // opens only after requestPermissionsForResult returns without throwing.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                requestPermissionsForResult(this@MineCompileMcardActivity, *Common.permissions)
                PhotoSelectUtils.getSinglePhotoPath(
                    this@MineCompileMcardActivity,
                    object :
                        CallBackDataListener<String> {
                        override fun onListener(item: String) {
                            // type is read when the photo comes back, not when the tap happened,
                            // so a tap on the other image before then changes which upload runs.
                            when (type) {
                                "logo" -> presenter.uploaderLogo(FileUtils.getFileByPath(item), "logo")
                                "qrcode" -> presenter.uploaderWXQrCode(FileUtils.getFileByPath(item), "qrcode")
                            }
                        }
                    })
            } catch (e: Exception) {
                // Any exception from the permission request or the picker ends here with a toast
                // asking for camera and storage permission, and no upload starts.
                ToastUtils.showShort("请同意拍照和读写存储权限")
            }
        }
    }
}
