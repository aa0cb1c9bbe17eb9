/*
 * Ends an export: on success it offers the exported file through a share chooser, and on failure
 * it shows a toast. Either way the loading dialog is closed.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import java.io.File
import kotlin.jvm.internal.Ref

internal fun showExportResult(
    status: Boolean,
    activity: EnterpriseOperationActivity,
    externalDocumentsPath: Ref.ObjectRef<String>
) {
    if (status) {
        if (activity.mContext != null) {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(
                Intent.EXTRA_STREAM,
                UriUtils.file2Uri(File(externalDocumentsPath.element))
            )
            intent.type = "*/*"
            val intent4 = Intent.createChooser(intent, "分享到")
            activity.startActivity(intent4)
        }
    } else {
        ToastUtils.showShort("导出失败")
    }
    activity.dismissLoadingDialog()
}
