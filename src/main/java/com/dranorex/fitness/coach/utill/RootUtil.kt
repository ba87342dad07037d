package com.dranorex.fitness.coach.utill

import android.os.Build
import java.io.File

object RootUtil {
    private val SU_PATHS = arrayOf(
        "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
        "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/su/bin/su"
    )

    /**
     * Rooted when the build is signed with test keys or an su binary is present.
     */
    @JvmStatic
    fun isDeviceRooted(): Boolean =
        Build.TAGS?.contains("test-keys") == true || SU_PATHS.any { File(it).exists() }
}
