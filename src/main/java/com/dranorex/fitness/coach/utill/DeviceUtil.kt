package com.dranorex.fitness.coach.utill

import android.content.Context
import android.net.ConnectivityManager
import com.dranorex.fitness.coach.config.Config
import java.util.UUID

object DeviceUtil {

    /**
     * A random id made on first use and kept in Config, which keeps it across log out.
     */
    @JvmStatic
    fun getUniqueID(): String = Config.getDeviceUniqueId()
        ?: UUID.randomUUID().toString().also { Config.saveDeviceUniqueId(it) }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
