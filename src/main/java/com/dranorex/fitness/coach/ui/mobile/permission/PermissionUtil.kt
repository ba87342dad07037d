package com.dranorex.fitness.coach.ui.mobile.permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

import com.dranorex.fitness.coach.utill.AppLog

/**
 * Helpers for checking runtime permissions and reading grant results.
 */
object PermissionUtil {
    fun verifyPermissions(grantResults: IntArray): Boolean {
        // An empty result array counts as not granted, because the system can return an empty
        // array when a request is interrupted.
        if (grantResults.isEmpty()) {
            return false
        }

        // check for all permissions -- if any one of them is not granted, then we return false
        for (element in grantResults) {
            if (element != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    fun hasPermissions(context: Context, perms: Array<String>): Boolean {
        // Always return true for SDK < M
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AppLog.w("PermissionUtil", "hasPermissions: API version < M, returning true by default")
            return true
        }

        // check for all permissions -- if any one of them is not granted, then we return false
        for (perm in perms) {
            // An empty perms array skips this loop and returns true.
            val hasPerm = ContextCompat.checkSelfPermission(context, perm)
            if (hasPerm != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }

        return true
    }
}
