package com.gartetix.lib_base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils
import de.hdodenhof.circleimageview.CircleImageView

/**
 * 访客头像: a row of five round avatar slots; setAvatarListListener hands them to the caller to fill.
 */
class AvatarListLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val avatars: List<View> = List(5) {
        CircleImageView(context).also { addView(it, LayoutParams(SizeUtils.dp2px(32f), SizeUtils.dp2px(32f)).apply { marginEnd = SizeUtils.dp2px(4f) }) }
    }

    fun setAvatarListListener(listener: (List<View>) -> Unit) = listener(avatars)
}
