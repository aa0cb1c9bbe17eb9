/*
 * Serves as the player's control layer. attach hands it a ControlWrapper, a tap asks that wrapper
 * to toggle play, and play-state callbacks drive what is visible.
 */
package com.gartetix.lib_base.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.VideoView

/**
 * 短视频页的控制层: a tap plays or pauses; a play sign shows while paused. Its XML children
 * (e.g. the cover image) show until the video plays.
 */
class TikTokView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), IControlComponent {

    private var controlWrapper: ControlWrapper? = null
    private val playIv = ImageView(context).apply {
        setImageResource(android.R.drawable.ic_media_play)
        visibility = GONE
    }

    init {
        addView(playIv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setOnClickListener { controlWrapper?.togglePlay() }
    }

    override fun attach(controlWrapper: ControlWrapper) {
        this.controlWrapper = controlWrapper
    }

    override fun getView(): View = this

    override fun onPlayStateChanged(playState: Int) {
        // Only the paused state shows the play sign; every other state hides it.
        playIv.visibility = if (playState == VideoView.STATE_PAUSED) VISIBLE else GONE
        // The other children change only on IDLE (shown) and PLAYING (hidden). In any other state,
        // such as PAUSED, they keep their last visibility, so the cover stays hidden after a
        // pause.
        if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_PLAYING) {
            val cover = if (playState == VideoView.STATE_IDLE) VISIBLE else GONE
            for (i in 0 until childCount) getChildAt(i).takeIf { it != playIv }?.visibility = cover
        }
    }

    /**
     * This and the callbacks below are required by IControlComponent and do nothing here.
     */
    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}
}
