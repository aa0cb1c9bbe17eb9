/*
 * Shows a centered popup with a horizontal list of invitation images, each overlaid with a QR code
 * for qrCode. onCreate hands the context, the QR content and the image list to
 * InvitedPopupAdapter, which draws each item. Long-pressing an item renders that item's view onto
 * a white bitmap and saves it to the photo album as a JPEG at quality 80, with a toast for success
 * or failure.
 */
package com.obtalix.easytuoke.mine.invite

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.gartetix.lib_base.bean.InvitePicturBean
import com.obtalix.easytuoke.R
import com.lxj.xpopup.core.CenterPopupView

class InvitedPopup(
  context: Context,
  val result: List<InvitePicturBean.Image>,
  var qrCode: String = ""
) : CenterPopupView(
  context
) {
  private val invitedPopupAdapter = InvitedPopupAdapter()
  private val linearLayoutManager by lazy {
    LinearLayoutManager(
      context,
      LinearLayoutManager.HORIZONTAL, false
    )
  }

  override fun getImplLayoutId(): Int {
    return R.layout.popup_invited
  }

  override fun onCreate() {
    super.onCreate()
    var rv = findViewById<RecyclerView>(R.id.rv)
    // The context has to be set before any item is bound, because the adapter's convert reads its
    // lateinit context and would throw if it were unset.
    invitedPopupAdapter.setContext(context)
    rv.adapter = invitedPopupAdapter
    rv.layoutManager = linearLayoutManager

    // The QR content is copied into the adapter once, before the list is set, so that the first
    // binding uses it; changing qrCode on the popup after onCreate does not reach the adapter.
    invitedPopupAdapter.qrCode = qrCode
    invitedPopupAdapter.setList(result)
    invitedPopupAdapter.addChildClickViewIds(R.id.iv_img);
    invitedPopupAdapter.setOnItemLongClickListener(object : OnItemLongClickListener {
      override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        //保存视图到相册
        var imglocalpath = ImageUtils.save2Album(loadBitmapFromView(view),Bitmap.CompressFormat.JPEG, 80)
        // A null path from save2Album is treated as a failed save.
        if(imglocalpath!=null){
          ToastUtils.showShort("保存成功")
        }else{
          ToastUtils.showShort("保存失败")
        }
        // Returning true consumes the long press.
        return true;
      }
    })
  }

  /**
   * The bitmap has the view's current width and height, so the view must already be laid out; a
   * zero size makes createBitmap throw.
   */
  private fun loadBitmapFromView(v: View): Bitmap {
    val w = v.getWidth()
    val h = v.getHeight()
    val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val c = Canvas(bmp)
    c.drawColor(Color.WHITE)
    /** 如果不设置canvas画布为白色，则生成透明 */
    v.layout(v.left, v.top, v.left + w, v.top + h)
    // The view draws over the white fill, so transparent areas come out white in the JPEG.
    v.draw(c)
    return bmp
  }
}
