/*
 * Binds each invitation image into an item_invite_cover row. item.images is loaded through
 * GlideUtil, and once the image is ready a QR bitmap for qrCode is generated with the app logo in
 * its center. The QR side length is a percentage of the image view's width, taken from item.width.
 * Its offset is a pair of "x,y" percentages in item.position, applied as left and top margins.
 */
package com.obtalix.easytuoke.mine.invite

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.InvitePicturBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R
import com.uuzuche.lib_zxing.activity.CodeUtils

class InvitedPopupAdapter(
  layoutResId: Int = R.layout.item_invite_cover,
  data: MutableList<InvitePicturBean.Image> = ArrayList(),
  var qrCode: String = ""
) :
  BaseQuickAdapter<InvitePicturBean.Image, BaseViewHolder>(layoutResId, data) {
  /**
   * Set through setContext before the first convert call.
   */
  private lateinit var mContext: Context

  fun setContext(context: Context) {
    mContext = context
  }

  override fun convert(holder: BaseViewHolder, item: InvitePicturBean.Image) {
    val view = holder.getView<ImageView>(R.id.iv_img)
    GlideUtil.load(mContext, item.images, view, object : RequestListener<Any> {
      override fun onLoadFailed(
        e: GlideException?,
        model: Any,
        target: Target<Any>,
        isFirstResource: Boolean
      ): Boolean {
        // Returning false lets Glide carry on with its normal failure handling; no QR code is
        // drawn.
        return false
      }

      override fun onResourceReady(
        resource: Any,
        model: Any,
        target: Target<Any>,
        dataSource: DataSource,
        isFirstResource: Boolean
      ): Boolean {
        // These are the declared layout-param sizes, not measured sizes, so every percentage is
        // taken of the declared width and height.
        var w = view.layoutParams.width
        var h = view.layoutParams.height
        // For example, a width of 600 and an item.width of 20 give a 120 by 120 QR bitmap.
        var qrCodeSize = w * item.width.toDouble() / 100
        var ivQrCode = holder.getView<ImageView>(R.id.iv_qr_code)
        ivQrCode.setImageBitmap(
          CodeUtils.createImage(
            qrCode, qrCodeSize.toInt(), qrCodeSize.toInt(), BitmapFactory.decodeResource(
              mContext.resources, R.drawable.logo
            ),
          )
        )
        // For example, "25,60" with w 600 and h 800 gives a left margin of 150 and a top margin of
        // 480. Any other number of parts leaves the QR view where the layout put it.
        var position = item.position.split(",")
        if (position.size == 2) {
          setViewMargin(
            ivQrCode,
            w * position[0].toFloat() / 100f,
            h * position[1].toFloat() / 100f
          )
        }
        // Returning false lets Glide still put the loaded image into the view.
        return false
      }
    })
  }

  /**
   * Replaces the view's layout params with new wrap-content RelativeLayout params, so any earlier
   * params are dropped. The offsets are cut toward zero by toInt.
   */
  internal fun setViewMargin(imageView: ImageView, left: Float, top: Float) {
    val params = RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.WRAP_CONTENT,
      RelativeLayout.LayoutParams.WRAP_CONTENT
    )
    params.setMargins(left.toInt(), top.toInt(), 0, 0)
    imageView.layoutParams = params
  }
}
