/*
 * Screen that collects a store good's name, price, market price, description, goods pictures and
 * detail pictures, then saves it as a new good, or as an edit when a good arrives as JSON in the
 * bundle. Each picture grid keeps three lists: display paths, the picker's LocalMedia selection,
 * and server paths; display entries starting with http count as pictures already on the server. A
 * submit checks the form, takes server entries out of the display lists, then uploads the local
 * goods pictures one at a time and then the detail pictures, each success callback starting the
 * next upload. When both chains finish, the server path lists go into params as JSON and the
 * presenter's addMyGoods or editMyGoods is called.
 */
package com.obtalix.easytuoke.mine.store

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Checkable
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.MineStoreGoodsListBean
import com.gartetix.lib_base.bean.UpLoadImageBean
import com.gartetix.lib_base.bean.UploadImagesBean
import com.gartetix.lib_base.callback.CallBackDataListener
import com.gartetix.lib_base.event.EnterInfoEvent
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.utils.MoneyInputFilter
import com.gartetix.lib_base.utils.PhotoSelectUtils
import com.gartetix.lib_base.utils.lastClickTime
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.store.adapter.AddGoodDescImageAdapter
import com.obtalix.easytuoke.mine.store.adapter.AddGoodImageAdapter
import com.obtalix.easytuoke.mine.store.presenter.MineStoreAddGoodsPresenter
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import kotlinx.android.synthetic.main.activity_mine_store_add_good.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the listener for both picture grids, so taps on either grid's add or delete cells come
 * back here.
 */
class MineStoreAddGoodActivity : BaseMvpActivity<MineStoreAddGoodsPresenter>(), AddGoodImageAdapter.CallbackListener,
    AddGoodDescImageAdapter.DescCallbackListener {
    /**
     * Only one spinner is kept; showLoading will not stack a second while this one is showing.
     */
    private var dialog: ProgressDialog? = null

    var addGoodImageAdapter: AddGoodImageAdapter? = null
    var descImageAdapter: AddGoodDescImageAdapter? = null
    /**
     * Local entries match localMediaList index by index, because the picker callback rebuilds this
     * list from its result alone.
     */
    var mediaDtoList = mutableListOf<String>()//商品图片
    /**
     * Passed back to the picker as its preselection, so reopening the album shows the current
     * choice instead of starting empty.
     */
    var localMediaList = mutableListOf<LocalMedia>()
    /**
     * Holds kept server pictures first, in the order initData read them, followed by paths
     * uploaded during the current submit; serialized as goods_images.
     */
    var serverPathList = mutableListOf<String>()//服务器商品图片路径
    var descImageList = mutableListOf<String>() //商品详情图片
    var localDescImageList = mutableListOf<LocalMedia>()
    var serverDescImagePathList = mutableListOf<String>()//服务器商品详情图片路径
    /**
     * Counts the goods pictures uploaded so far in the current submit; it is both the index of the
     * next file in mediaDtoList and the number of trailing serverPathList entries that came from
     * this attempt.
     */
    private var picNum = 0
    private var descPicNum = 0
    /**
     * Non-null means edit mode: server pictures are kept and the save goes through editMyGoods
     * with goods_id.
     */
    private var data: MineStoreGoodsListBean.Data? = null
    /**
     * Request body shared by the submit handler and both upload callbacks; the callbacks add the
     * image lists to the text fields set at submit.
     */
    val params = HashMap<String, Any>()

    //设置网格布局
    private val gridLayoutManager: GridLayoutManager by lazy {
        // Both grids show three pictures per row.
        GridLayoutManager(
            mContext,
            3
        )
    }
    private val gridLayoutManagerDesc: GridLayoutManager by lazy {
        GridLayoutManager(
            mContext,
            3
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_store_add_good
    }

    override fun initView(savedInstanceState: Bundle?) {
        // If mContext is null the adapter stays null; every later use goes through ?. so the
        // screen still runs without a grid.
        addGoodImageAdapter = mContext?.let { AddGoodImageAdapter(it, 6) }
        addGoodImageAdapter?.setImageList(mediaDtoList)
        rv.layoutManager = gridLayoutManager
        rv.adapter = addGoodImageAdapter
        addGoodImageAdapter?.setListener(this)

        descImageAdapter= mContext?.let { AddGoodDescImageAdapter(it, 6) }
        descImageAdapter?.setImageList(descImageList)
        detailImageRv.layoutManager = gridLayoutManagerDesc
        detailImageRv.adapter = descImageAdapter
        descImageAdapter?.setListener(this)

        // Both price fields share the same money input filter.
        addProductPrice.filters = MoneyInputFilter.getInputFilter()
        addProductOriginal.filters = MoneyInputFilter.getInputFilter()
    }

    override fun initData(bundle: Bundle?) {
        // Reads the "title" and "data" keys; without "data" the screen stays in add mode.
        bundle?.let {
            val title = it.getString("title")
            rxTitle.setTitle(title)
            val dataString = it.getString("data")
            if (dataString != null) {
                data = GsonUtils.fromJson(dataString, MineStoreGoodsListBean.Data::class.java)
            }
        }
        // Each setSelection moves the cursor to the end of the text just filled in.
        data?.run {
            addProductName.setText(this.goods_name)
            addProductName.setSelection(this.goods_name.length)
            addProductPrice.setText(this.price)
            addProductPrice.setSelection(this.price.length)
            addProductOriginal.setText(this.market)
            addProductOriginal.setSelection(this.market.length)
            if (ObjectUtils.isNotEmpty(data!!.description)) {
                enterPersonalEdit.setText(data!!.description)
            }
            // Each server picture adds its source to the server list and its path to the grid at
            // the same index; delete and deleteDesc depend on this match.
            for (image in data!!.goods_images) {
                serverPathList.add(image.source)
                mediaDtoList.add(image.path)
            }
            addGoodImageAdapter?.setImageList(mediaDtoList)

            for (image in data!!.desc_images) {
                serverDescImagePathList.add(image.source)
                descImageList.add(image.path)
            }
            descImageAdapter?.setImageList(descImageList)
        }
    }

    @SuppressLint("CheckResult")
    override fun addListener() {
        rxTitle.setLeftFinish(this)
        mineStoreAddGoodShelves.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignores a second tap within 1000 ms, for example a tap at 5400 after one at 5000,
            // unless the view is Checkable.
            if (currentTimeMillis - it.lastClickTime > 1000
                || it is Checkable
            ) {
                it.lastClickTime = currentTimeMillis
                // Fields are checked in screen order; the first empty one shows a toast and stops
                // the submit.
                var goodsName = addProductName.text.toString()
                if (ObjectUtils.isEmpty(goodsName)) {
                    ToastUtils.showShort("请输入商品名称")
                    return@setOnClickListener
                }
                var price = addProductPrice.text.toString()
                if (ObjectUtils.isEmpty(price)) {
                    ToastUtils.showShort("请输入商品价格")
                    return@setOnClickListener
                }
                var market = addProductOriginal.text.toString()
                if (ObjectUtils.isEmpty(market)) {
                    ToastUtils.showShort("请输入商品市场价格")
                    return@setOnClickListener
                }

                var description = enterPersonalEdit.text.toString()
                if (ObjectUtils.isEmpty(description)) {
                    ToastUtils.showShort("请输入商品详情介绍")
                    return@setOnClickListener
                }

                // A retried save uploads its files again from the first one, so the paths that an
                // earlier attempt uploaded are dropped and the counters reset. What stays are the
                // server pictures kept in edit mode, which an earlier save took out of the grid's
                // lists, so they count as pictures.
                serverPathList.subList(serverPathList.size - picNum, serverPathList.size).clear()
                // Example: four detail paths, two from an earlier attempt with descPicNum 2, gives
                // subList(2, 4), which is cleared and leaves the two kept ones.
                serverDescImagePathList.subList(serverDescImagePathList.size - descPicNum, serverDescImagePathList.size).clear()
                picNum = 0
                descPicNum = 0
                // In edit mode, server pictures kept in serverPathList pass this check even when
                // the grid has no entries.
                if (mediaDtoList.size == 0 && serverPathList.size == 0) {
                    ToastUtils.showShort("请选择商品图片")
                    return@setOnClickListener
                }
                if (descImageList.size == 0 && serverDescImagePathList.size == 0) {
                    ToastUtils.showShort("请选择详情图片")
                    return@setOnClickListener
                }
                // Cleared and re-filled on every submit.
                params.clear()
                // Price strings are sent exactly as typed; MoneyInputFilter only limits their
                // format.
                params["goods_name"] = goodsName
                params["price"] = price
                params["market"] = market
                params["description"] = description
                showLoading("正在上传...")
                // After this loop the grid lists hold only local files to upload; kept server
                // pictures live on in the server path lists alone.
                val mediaDtoIterator = mediaDtoList.iterator()
                while (mediaDtoIterator.hasNext()) {
                    var mediaDto = mediaDtoIterator.next()
                    if (mediaDto.startsWith("http")) {
                        mediaDtoIterator.remove()
                    }
                }
                val mediaDtoDescIterator = descImageList.iterator()
                while (mediaDtoDescIterator.hasNext()) {
                    var mediaDto = mediaDtoDescIterator.next()
                    if (mediaDto.startsWith("http")) {
                        mediaDtoDescIterator.remove()
                    }
                }
                //不是编辑状态时清空服务器图片路径
                if (data == null) {
                    // In add mode nothing on the server is kept, so the lists end up holding only
                    // this attempt's uploads.
                    serverPathList.clear()
                    serverDescImagePathList.clear()
                }
                // Goods pictures go first; getUploaderSuccess starts the detail chain once they
                // are all done, so a detail upload begins here only when there are no local goods
                // pictures.
                if (mediaDtoList.size > 0 || descImageList.size > 0) {
                    if (mediaDtoList.size > 0) {
                        upPic(mediaDtoList[picNum], mediaDtoList.size)
                    } else if (descImageList.size > 0) {
                        upDescPic(descImageList[descPicNum], descImageList.size)
                    }
                } else {
                    //编辑状态且没有新选择的本地图片

                    if (data != null) {
                        // With nothing to upload the edit is sent at once, using the server path
                        // lists as they stand.
                        params["goods_images"] = GsonUtils.toJson(serverPathList)
                        params["desc_images"] = GsonUtils.toJson(serverDescImagePathList)
                        params["goods_id"] = data!!.goods_id
                        presenter.editMyGoods(params)
                    }
                }
            }
        }
    }

    /**
     * Tapping the add cell opens the same permission and album flow as recheckPermissions.
     */
    override fun add(position: Int) {
        recheckPermissions()
    }

    /**
     * 删除选择的图片
     *
     * @param position 图片位置
     */
    override fun delete(position: Int) {
        // Any exception, such as a stale position, is printed and the grid is not refreshed.
        try {
            // A server picture (an http path) has no entry in localMediaList; a picked photo has
            // one at the same position, as the grid then holds picked photos only.
            val serverImage = mediaDtoList[position].startsWith("http")
            if (!serverImage) localMediaList.removeAt(position)

            mediaDtoList.removeAt(position)
            // Server paths are removed only in edit mode, and only when the position is inside the
            // server list.
            if (serverImage && data != null && serverPathList.size > 0) {
                if (position <= serverPathList.size - 1) {
                    serverPathList.removeAt(position)
                }
            }
            addGoodImageAdapter?.setImageList(mediaDtoList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("CheckResult")
    override fun recheckPermissions() {
        //相册
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // Suspends until the user answers; a refusal throws
                // InlineRequestPermissionException, so the picker never opens.
                this@MineStoreAddGoodActivity.requestPermissionsForResult(*Common.getPermissions())
                // Allows up to 6 pictures and starts from the current selection.
                PhotoSelectUtils.getMultiplePhotoPath(this@MineStoreAddGoodActivity, 6, localMediaList, object : CallBackDataListener<List<LocalMedia>> {
                    override fun onListener(result: List<LocalMedia>) {
                        // The grid is rebuilt from the picker result alone, so server pictures
                        // drop out of the grid while serverPathList is left unchanged.
                        mediaDtoList.clear()
                        // This list is later shortened by delete, so it has to be mutable.
                        localMediaList = result as MutableList<LocalMedia>
                        for (localMedia in result) {
                            // Prefers the compressed file when the picker produced one, and falls
                            // back to the original path.
                            var path = if (android.text.TextUtils.isEmpty(localMedia.compressPath)) localMedia.path else localMedia.compressPath
                            // 判断 SDK 版本是否 >= 29
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // content 路径改用 AndroidQ 路径
                                if (path.contains("content://media/external")) {
                                    path = localMedia.androidQToPath
                                }
                            }
                            mediaDtoList.add(path)
                        }
                        addGoodImageAdapter?.setImageList(mediaDtoList)
                    }
                })
            } catch (e: InlineRequestPermissionException) {
                ToastUtils.showShort("请同意拍照和读写存储权限")
            }
        }


    }

    override fun hideKeyboard() {
        // The submit button is hidden while the keyboard is up and shown again when it closes.
        mineStoreAddGoodShelves.visibility = View.VISIBLE
    }

    override fun showKeyboard() {
        mineStoreAddGoodShelves.visibility = View.GONE
    }

    /**
     * 修改个人信息成功回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: EnterInfoEvent) {
        if (ObjectUtils.equals(event.type, "MineStoreAddGoodActivity")) {

        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Each call builds a new presenter bound to this view.
     */
    override fun getP(): MineStoreAddGoodsPresenter {
        val p = MineStoreAddGoodsPresenter()
        p.setView(this)
        return p
    }

    fun getUploaderPath(result: UpLoadImageBean) {

    }

    /**
     * Closes the dialog and the screen, and asks the store list screen to refresh through
     * EventBus.
     */
    fun addMyGoods() {
        dismissDialog()
        ToastUtils.showShort("商品添加成功")
        EventBus.getDefault().post(RefreshInfoEvent("MineStoreActivity", ""))
        finish()
    }

    /**
     * Example with three local pictures: after the first and second successes picNum is 1 and 2,
     * so files 1 and 2 are sent; after the third, picNum is 3 and the chain moves on.
     */
    fun getUploaderSuccess(result: UploadImagesBean) {
        picNum++
        serverPathList.add(result.source_path)
        if (picNum >= mediaDtoList.size) {
            params["goods_images"] = GsonUtils.toJson(serverPathList)
            // The detail chain starts from descPicNum, which the submit handler reset to 0.
            if (descImageList.size > 0) {
                upDescPic(descImageList[descPicNum], descImageList.size)
                return
            } else {
                if (data != null) {
                    params["goods_images"] = GsonUtils.toJson(serverPathList)
                    params["desc_images"] = GsonUtils.toJson(serverDescImagePathList)
                    params["goods_id"] = data!!.goods_id
                    presenter.editMyGoods(params)
                } else {
                    presenter.addMyGoods(params)
                }
            }
        } else {
            //上传下一张
            upPic(mediaDtoList[picNum], mediaDtoList.size)
        }
    }

    /**
     * Goods pictures go through uploaderLogo and detail pictures through uploaderLogo2, which
     * keeps the two upload chains apart.
     */
    private fun upPic(picUrl: String?, picSize: Int) {
        presenter.uploaderLogo(File(picUrl), "goods")
    }

    private fun upDescPic(picUrl: String?, picSize: Int) {
        presenter.uploaderLogo2(File(picUrl), "goods")
    }

    /**
     * Same steps as getUploaderSuccess for the detail grid; goods_images is already in params in
     * add mode, and edit mode sets it again here.
     */
    fun getUploaderDescSuccess(result: UploadImagesBean) {
        descPicNum++
        serverDescImagePathList.add(result.source_path)
        if (descPicNum >= descImageList.size) {
            params["desc_images"] = GsonUtils.toJson(serverDescImagePathList)

            // This is the last upload of a submit, so the good is saved here.
            if (data != null) {
                params["desc_images"] = GsonUtils.toJson(serverDescImagePathList)
                params["goods_images"] = GsonUtils.toJson(serverPathList)
                params["goods_id"] = data!!.goods_id
                presenter.editMyGoods(params)
            } else {
                presenter.addMyGoods(params)
            }
        } else {
            //上传下一张
            upDescPic(descImageList[descPicNum], descImageList.size)
        }
    }


    //添加详情图片
    @SuppressLint("CheckResult")
    override fun addDesc(position: Int) {
        //相册
        CoroutineScope(Dispatchers.Main).launch {
            try {
                this@MineStoreAddGoodActivity.requestPermissionsForResult(*Common.getPermissions())
                // Same flow as recheckPermissions, but it fills the detail grid and
                // localDescImageList.
                PhotoSelectUtils.getMultiplePhotoPath(this@MineStoreAddGoodActivity, 6, localDescImageList, object : CallBackDataListener<List<LocalMedia>> {
                    override fun onListener(result: List<LocalMedia>) {
                        descImageList.clear()
                        localDescImageList = result as MutableList<LocalMedia>
                        for (localMedia in result) {
                            var path = if (android.text.TextUtils.isEmpty(localMedia.compressPath)) localMedia.path else localMedia.compressPath
                            // 判断 SDK 版本是否 >= 29
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // content 路径改用 AndroidQ 路径
                                if (path.contains("content://media/external")) {
                                    path = localMedia.androidQToPath
                                }
                            }
                            descImageList.add(path)
                        }
                        descImageAdapter?.setImageList(descImageList)
                    }
                })
            } catch (e: InlineRequestPermissionException) {
                ToastUtils.showShort("请同意拍照和读写存储权限")
            }
        }
    }
    /**
     * Any exception, such as a stale position, is printed and the detail grid is not refreshed.
     */
    override fun deleteDesc(position: Int) {
        try {
            // Same rules as delete: server detail images come first and in the same order.
            val serverImage = descImageList[position].startsWith("http")
            if (!serverImage) localDescImageList.removeAt(position)
            descImageList.removeAt(position)
            if (serverImage && data != null && serverDescImagePathList.size > 0) {
                if (position <= serverDescImagePathList.size - 1) {
                    serverDescImagePathList.removeAt(position)
                }
            }
            descImageAdapter?.setImageList(descImageList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * If a dialog is already showing the call does nothing, and the new message is not shown.
     */
    fun showLoading(message: String?) {
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        // A tap outside does not close the dialog; only dismissDialog does.
        dialog = ProgressDialog(this)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog!!.setMessage(message)
        dialog!!.show()
    }

    /**
     * Safe to call when no dialog was ever created or it is already closed.
     */
    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }
}
