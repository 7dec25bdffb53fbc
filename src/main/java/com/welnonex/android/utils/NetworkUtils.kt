package com.welnonex.android.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    /**
     * True when the active network is connected; no active network gives false.
     */
    fun networkIsActive(context: Context): Boolean {
        val networkInfo = connectivityManager(context).activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    /**
     * True only when the connected active network is Wi-Fi.
     */
    fun hasWifiConnection(context: Context): Boolean {
        val networkInfo = connectivityManager(context).activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected && networkInfo.type == ConnectivityManager.TYPE_WIFI
    }

    private fun connectivityManager(context: Context) =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}
