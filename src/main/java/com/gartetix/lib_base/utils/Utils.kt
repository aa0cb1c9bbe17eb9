package com.gartetix.lib_base.utils

import android.view.View
import android.view.ViewGroup

object Utils {

    /** Detaches view from its parent, if any, so it can be added elsewhere. */
    @JvmStatic
    fun removeViewFormParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
