package com.dranorex.fitness.coach.utill

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Tells the callback whether the device is online each time connectivity changes.
 */
class NetworkChangeReceiver(private val internetCallback: InternetCallback) : BroadcastReceiver() {

    interface InternetCallback {
        fun onInternetConnectionChange(isOnline: Boolean)
    }

    override fun onReceive(context: Context, intent: Intent?) {
        internetCallback.onInternetConnectionChange(DeviceUtil.isNetworkAvailable(context))
    }
}
