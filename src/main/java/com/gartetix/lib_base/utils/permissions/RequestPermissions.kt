/*
 * Turns the runtime permission dialog into a suspending call. requestPermissionsForResult keeps
 * only the permissions not yet granted, suspends, and adds a PermissionFragment that carries the
 * continuation. The fragment makes the request when it is created. On the result, it removes
 * itself and resumes the caller, either normally or with InlineRequestPermissionException listing
 * the refused permissions.
 */
package com.gartetix.lib_base.utils.permissions

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Asks for the permissions not granted yet and returns once all are granted; throws
 * InlineRequestPermissionException when any is refused.
 */
suspend fun requestPermissionsForResult(activity: FragmentActivity, vararg permissions: String) {
    val missing = permissions.filter {
        ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
    }
    // When all are granted, no fragment is added and the call returns without suspending.
    if (missing.isEmpty()) return
    suspendCoroutine<Unit> { continuation ->
        activity.supportFragmentManager.beginTransaction()
            .add(PermissionFragment(missing.toTypedArray(), continuation), "InlinePermission")
            .commitNowAllowingStateLoss()
    }
}

@JvmName("requestPermissionsForResultOf")
suspend fun FragmentActivity.requestPermissionsForResult(vararg permissions: String) =
    requestPermissionsForResult(this, *permissions)

@JvmName("requestPermissionsForResultOf")
suspend fun Fragment.requestPermissionsForResult(vararg permissions: String) =
    requestPermissionsForResult(requireActivity(), *permissions)

/**
 * A headless fragment that makes the request and resumes the caller with its result.
 */
class PermissionFragment() : Fragment() {
    private var permissions: Array<String> = emptyArray()
    private var continuation: Continuation<Unit>? = null

    // The constructor the request uses; the no-argument one leaves the list empty and the
    // continuation null.
    constructor(permissions: Array<String>, continuation: Continuation<Unit>) : this() {
        this.permissions = permissions
        this.continuation = continuation
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        requestPermissions(permissions, 1)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty grantResults counts every asked permission as refused. Otherwise the
        // permissions whose result is not GRANTED are kept, e.g. [CAMERA, RECORD_AUDIO] with [0,
        // -1] gives [RECORD_AUDIO].
        val denied = if (grantResults.isEmpty()) this.permissions.toList()
        else permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        val c = continuation ?: return
        // Cleared before resuming, so a second result cannot resume the same continuation twice.
        continuation = null
        if (denied.isEmpty()) c.resume(Unit) else c.resumeWithException(InlineRequestPermissionException(denied))
    }
}
