/*
 * Collects a shop-opening application and forwards it to the certification screen. initData asks
 * the presenter for categories, which come back through getMallCategory and feed the category
 * dialog. The logo and licence taps set type, ask for permissions, open a photo picker and upload
 * the chosen file through the presenter. The upload callbacks store the returned file keys. The
 * next-step button checks every field and passes them on in a Bundle. A matching RefreshInfoEvent
 * closes the page.
 */
package com.obtalix.easytuoke.mine.openStore

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.MallCategoryBean
import com.gartetix.lib_base.bean.UpLoadImageBean
import com.gartetix.lib_base.bean.UploadImagesBean
import com.gartetix.lib_base.callback.CallBackDataListener
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.PhotoSelectUtils
import com.gartetix.lib_base.utils.lastClickTime
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.view.TitleView
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.openStore.presenter.OpenShopAppiyPresenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineApplyOpenShopActivity : BaseMvpActivity<OpenShopAppiyPresenter>() {

    override fun initData(bundle: Bundle?) {
        // The result is stored by getMallCategory. Until it arrives, taps on the category field do
        // nothing.
        presenter!!.getMallCategory()
    }

    override fun addListener() {

        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this)

        // each listener ignores clicks coming within 1000 ms of the previous accepted one
        val shopMainCategories = findViewById<TextView>(R.id.shopMainCategories)
        shopMainCategories.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - shopMainCategories.lastClickTime > 1000L || shopMainCategories is Checkable) {
                shopMainCategories.lastClickTime = currentTimeMillis
                // categoryData is lateinit, so reading it before the presenter delivers it would
                // throw. This guard silently drops early taps instead.
                if (this@MineApplyOpenShopActivity::categoryData.isInitialized) {
                    showCateDialog()
                }
            }
        }

        val storePhotoIv = findViewById<ImageView>(R.id.storePhotoIv)
        storePhotoIv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - storePhotoIv.lastClickTime > 1000L || storePhotoIv is Checkable) {
                storePhotoIv.lastClickTime = currentTimeMillis
                // The type field is read later, when the picker returns a path, to decide which
                // upload runs. It must therefore be set before recheckPermissions.
                type = "store_logo"
                recheckPermissions()
            }
        }

        val storeBusinessLicenseIv = findViewById<ImageView>(R.id.storeBusinessLicenseIv)
        storeBusinessLicenseIv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - storeBusinessLicenseIv.lastClickTime > 1000L || storeBusinessLicenseIv is Checkable) {
                storeBusinessLicenseIv.lastClickTime = currentTimeMillis
                type = "license"
                recheckPermissions()
            }
        }

        val storeNextStep = findViewById<TextView>(R.id.storeNextStep)
        storeNextStep.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - storeNextStep.lastClickTime > 1000L || storeNextStep is Checkable) {
                storeNextStep.lastClickTime = currentTimeMillis
                // Fields are checked in this order: name, logo key, category, address, licence
                // key. The first empty one shows its toast and stops the flow, so only one message
                // appears per tap.
                val shopName = findViewById<EditText>(R.id.shopName).text.toString()
                if (ObjectUtils.isEmpty(shopName)) {
                    ToastUtils.showShort("请输入店铺全称")
                } else {
                    if (ObjectUtils.isEmpty(upLoadLogoFileKey)) {
                        ToastUtils.showShort("请上传店铺Logo")
                    } else {
                        if (ObjectUtils.isEmpty(mCateId)) {
                            ToastUtils.showShort("请选择店铺主营分类")
                        } else {
                            val shopDetailedAddress = findViewById<EditText>(R.id.shopDetailedAddress).text.toString()
                            if (ObjectUtils.isEmpty(shopDetailedAddress)) {
                                ToastUtils.showShort("请输入店铺详细地址")
                            } else {
                                if (ObjectUtils.isEmpty(upLoadLicenseFileKey)) {
                                    ToastUtils.showShort("请上传店铺营业执照")
                                } else {
                                    // These key strings are the contract with
                                    // MineOpenShopCertificationActivity. Renaming one here means
                                    // changing the receiver too.
                                    val bundle = Bundle()
                                    bundle.putString("shopName", shopName)
                                    bundle.putString("upLoadLogoFileKey", upLoadLogoFileKey)
                                    bundle.putString("mCateId", mCateId)
                                    bundle.putString("shopDetailedAddress", shopDetailedAddress)
                                    bundle.putString("upLoadLicenseFileKey", upLoadLicenseFileKey)
                                    startActivity(MineOpenShopCertificationActivity::class.java, bundle)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun hideKeyboard() {
        // This restores the next-step button once the keyboard closes. It is the counterpart of
        // showKeyboard, which hides it.
        findViewById<TextView>(R.id.storeNextStep).visibility = View.VISIBLE
    }

    override fun showKeyboard() {
        // Hiding the button while typing keeps it from sitting above the keyboard. hideKeyboard
        // brings it back.
        findViewById<TextView>(R.id.storeNextStep).visibility = View.GONE
    }


    //分类
    var mCateId = ""
    private lateinit var categoryData: List<MallCategoryBean>

    fun getMallCategory(result: List<MallCategoryBean>) {
        categoryData = result
    }

    private fun showCateDialog() {
        val cateArray = arrayOfNulls<String>(categoryData.size)
        for (i in cateArray.indices) {
            cateArray[i] = categoryData[i].cate_name
        }
        // If mContext is null, builder is null and no dialog appears.
        val builder = mContext?.let {
            AlertDialog.Builder(it).setTitle("请选择")
                    .setItems(cateArray) { dialogInterface, index ->
                        findViewById<TextView>(R.id.shopMainCategories).text = cateArray[index]
                        mCateId = categoryData[index].cate_id
                    }
        }
        val dialog = builder?.create()
        dialog?.show()
    }

    //logo
    var upLoadLogoFileKey = ""
    private var upLoadLogoPath = ""

    /**
     * Success callback for the logo upload. It keeps the server key for the next step and loads
     * the uploaded file's path into the logo image.
     */
    fun getUploaderLogoSuccess(data: UploadImagesBean) {
        upLoadLogoFileKey = data.file_key
        upLoadLogoPath = data.file_path
        GlideUtil.load(mContext, upLoadLogoPath, findViewById<ImageView>(R.id.storePhotoIv))
    }

    //营业执照
    var upLoadLicenseFileKey = ""
    private var upLoadLicensePath = ""
    /**
     * Same as the logo callback, but for the licence image and key.
     */
    fun getUploaderLicenseSuccess(data: UploadImagesBean) {
        upLoadLicenseFileKey = data.file_key
        upLoadLicensePath = data.file_path
        GlideUtil.load(mContext, upLoadLicensePath, findViewById<ImageView>(R.id.storeBusinessLicenseIv))
    }

    var type = ""
    override fun recheckPermissions() {
        // The permission request suspends inside this coroutine. If the user denies it, the catch
        // shows a toast and the photo picker never opens.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                requestPermissionsForResult(this@MineApplyOpenShopActivity, *Common.permissions)
                PhotoSelectUtils.getSinglePhotoPath(this@MineApplyOpenShopActivity, object : CallBackDataListener<String> {

                    override fun onListener(item: String) {
                        // The picked path is routed by the type set at click time. Any other
                        // value, including the initial empty one, means the photo is ignored.
                        if (type == "license") {//营业执照选择
                            presenter!!.uploaderLicense(FileUtils.getFileByPath(item), "license")
                        } else if (type == "store_logo") {//logo选择
                            presenter!!.uploaderLogo(FileUtils.getFileByPath(item), "store_logo")
                        }
                    }
                })
            } catch (e: InlineRequestPermissionException) {
                ToastUtils.showShort("请同意拍照和读写存储权限")
            }
        }
    }


    fun getUploaderPath(data: UpLoadImageBean) {
    }


    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_apply_open_store
    }

    override fun getP(): OpenShopAppiyPresenter {
        // This builds a fresh presenter and binds this activity as its view.
        val presenter = OpenShopAppiyPresenter()
        presenter.setView(this)
        return presenter
    }

    override fun useEventBus(): Boolean {
        // Returning true opts this activity into EventBus, so onPersonalSuccess can receive
        // events.
        return true
    }


    //关闭页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: RefreshInfoEvent) {
        // Only events whose type equals this exact string close the page. Events of other types
        // are ignored.
        if (ObjectUtils.equals(event.type, "MineApplyOpenShopActivity")) {
            finish()
        }
    }

}
