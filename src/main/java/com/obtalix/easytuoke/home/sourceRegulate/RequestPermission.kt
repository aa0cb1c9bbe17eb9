package com.obtalix.easytuoke.home.sourceRegulate

import com.gartetix.lib_base.callback.HintListener
import com.lxj.xpopup.XPopup
import com.obtalix.easytuoke.HintPopup

/**
 * 导出表格: tells what the storage permission is for (content); on confirm recheckPermissions asks
 * for it and exports the rows to Downloads.
 */
fun requestPermission(activity: SourceRegulateOperationActivity, content: String) {
    XPopup.Builder(activity).isDestroyOnDismiss(true)
        .asCustom(HintPopup(activity, "", content, object : HintListener {
            override fun setConfirmListener(data: Any?) = activity.recheckPermissions()
            override fun setCancelListener(data: Any?) {}
        })).show()
}
