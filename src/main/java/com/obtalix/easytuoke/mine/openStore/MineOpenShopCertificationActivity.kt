/*
 * Collects the two identity-card photos plus a real name and phone number, adds them to the shop
 * details passed in the start bundle, and submits the whole set through the presenter. Tapping
 * either card image records which side is wanted in `type`, asks for permissions and opens a
 * single-photo picker, whose chosen file goes to the matching presenter upload. The upload success
 * handlers keep the returned key and path and show the image. On submit the keys and fields are
 * checked, written into `params` and posted, and `postMallApply()` then finishes the flow.
 */
package com.obtalix.easytuoke.mine.openStore

import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.UpLoadImageBean
import com.gartetix.lib_base.bean.UploadImagesBean
import com.gartetix.lib_base.callback.CallBackDataListener
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.PhotoSelectUtils
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.obtalix.easytuoke.ActivityUtil
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.openStore.presenter.OpenShopCertificationPresenter

import kotlinx.android.synthetic.main.activity_mine_open_shop_certification.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class MineOpenShopCertificationActivity : BaseMvpActivity<OpenShopCertificationPresenter>() {

    /**
     * Holds the application fields: shop fields come from `initData`, identity fields are added at
     * submit, and values read from the bundle may be null.
     */
    private val params = HashMap<String, Any?>()
    /**
     * The F pair belongs to the card's emblem side and the Z pair to the portrait side; an empty
     * key means that side is not uploaded yet, which blocks submit.
     */
    private var upLoadFFileKey = ""
    private var upLoadFPath = ""
    private var upLoadZFileKey = ""
    private var upLoadZPath = ""
    /**
     * Set to "1" (emblem) or "2" (portrait) just before the picker opens and read when a photo
     * comes back; any other value starts no upload.
     */
    private var type = ""

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData(bundle: Bundle?) {
        // With no bundle, no shop fields are added and only the identity fields are sent.
        if (bundle != null) {
            params["store_name"] = bundle.getString("shopName")
            params["logo"] = bundle.getString("upLoadLogoFileKey")
            params["cate_id"] = bundle.getString("mCateId")
            params["address"] = bundle.getString("shopDetailedAddress")
            params["license"] = bundle.getString("upLoadLicenseFileKey")
            params["longitude"] = ""
            params["latitude"] = ""
            params["location_text"] = ""
        }
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        sfzF.singleClick {
            type = "1"
            recheckPermissions()
        }
        sfzZ.singleClick {
            type = "2"
            recheckPermissions()
        }
        merchantEntryAgreement.singleClick {
            ActivityUtil.startActivity(mContext as BaseActivity, "native", "school/article/type=store", "")
        }
        // Checks run in order and the first failure shows a toast and returns. Every field is
        // rewritten on each tap, so a retry after fixing input replaces the old values.
        submit.singleClick {
            if (ObjectUtils.isEmpty(upLoadFFileKey)) {
                ToastUtils.showShort("请上传身份证国徽面")
                return@singleClick
            }
            if (ObjectUtils.isEmpty(upLoadZFileKey)) {
                ToastUtils.showShort("请上传身份证人像面")
                return@singleClick
            }
            val realName = realName.text.toString()
            if (ObjectUtils.isEmpty(realName)) {
                ToastUtils.showShort("请输入真实姓名")
                return@singleClick
            }
            val realPhone = realPhone.text.toString()
            if (ObjectUtils.isEmpty(realPhone)) {
                ToastUtils.showShort("请输入真实手机号")
                return@singleClick
            }
            // Runs only after the empty check, so an empty phone number gets the "enter phone"
            // toast rather than the format toast.
            if (!RegexUtils.isMobileSimple(realPhone)) {
                ToastUtils.showShort("手机号格式不正确")
                return@singleClick
            }
            params["real_name"] = realName
            params["mobile"] = realPhone
            params["idcard_emblem"] = upLoadFFileKey
            params["idcard_head"] = upLoadZFileKey
            presenter.postMallApply(params as Map<String, Any>)
        }
    }

    override fun showKeyboard() {
        // Hides the bottom area while the soft keyboard is shown; `hideKeyboard` brings it back.
        mineOpenShopCertificationBottom.visibility = View.GONE
    }

    override fun hideKeyboard() {
        mineOpenShopCertificationBottom.visibility = View.VISIBLE
    }

    /**
     * Success handler for the submission: it posts a refresh event, opens the audit screen and
     * finishes, so Back does not return to this form.
     */
    fun postMallApply() {
        EventBus.getDefault().post(RefreshInfoEvent("MineApplyOpenShopActivity", ""))
        ToastUtils.showShort("提交成功")
        startActivity(MineOpenShopAuditActivity::class.java)
        finish()
    }

    fun getUploaderFSuccess(data: UploadImagesBean) {
        // The key is what submit sends, while the path is only used to show the picture.
        upLoadFFileKey = data.file_key
        upLoadFPath = data.file_path
        GlideUtil.load(mContext, upLoadFPath, sfzF)
    }

    fun getUploaderZSuccess(data: UploadImagesBean) {
        upLoadZFileKey = data.file_key
        upLoadZPath = data.file_path
        GlideUtil.load(mContext, upLoadZPath, sfzZ)
    }

    override fun recheckPermissions() {
        // Runs on the main dispatcher because the permission request suspends and the picker needs
        // the activity. If permission is refused, `InlineRequestPermissionException` skips the
        // picker and shows a toast.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                requestPermissionsForResult(this@MineOpenShopCertificationActivity, *Common.permissions)
                PhotoSelectUtils.getSinglePhotoPath(this@MineOpenShopCertificationActivity, object :
                    CallBackDataListener<String> {
                    override fun onListener(item: String) {
                        // `type` is read when the photo arrives, not when the picker opened.
                        if (type == "1") { //上传身份证国徽面
                            presenter.uploaderF(FileUtils.getFileByPath(item), "idcard_emblem")
                        } else if (type == "2") { //上传身份证人像面
                            presenter.uploaderZ(FileUtils.getFileByPath(item), "idcard_head")
                        }
                    }
                })
            } catch (e: InlineRequestPermissionException) {
                ToastUtils.showShort("请同意拍照和读写存储权限")
            }
        }
    }

    /**
     * Creates the presenter and attaches this activity as its view.
     */
    override fun getP() = OpenShopCertificationPresenter().apply { setView(this@MineOpenShopCertificationActivity) }
    override fun getLayoutId() = R.layout.activity_mine_open_shop_certification
    fun getUploaderPath(data: UpLoadImageBean) {

    }
}
