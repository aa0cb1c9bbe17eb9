// Stand-in for XUpdate's _XUpdate.startInstallApk: opens the apk with an ACTION_VIEW intent (the
// system installer); it installs nothing itself. The uri comes from utilcodex's file provider.
package com.xuexiang.xupdate

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.UriUtils
import java.io.File

object _XUpdate {
    @JvmStatic
    fun startInstallApk(context: Context, file: File) {
        context.startActivity(
            Intent(Intent.ACTION_VIEW)
                .setDataAndType(UriUtils.file2Uri(file), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }
}
