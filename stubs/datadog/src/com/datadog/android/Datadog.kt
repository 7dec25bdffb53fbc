// Stand-in for the Datadog v1 SDK (com.datadog.android), which no registry serves. Keeps the
// SDK's state (initialized, consent, user info, verbosity) locally; nothing is sent anywhere.
package com.datadog.android

import android.content.Context
import android.util.Log
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.privacy.TrackingConsent

object Datadog {
    private const val TAG = "Datadog"

    @Volatile
    private var initialized = false

    // SDK messages below this android.util.Log level are not written to logcat.
    @Volatile
    private var verbosity = Int.MAX_VALUE

    @Volatile
    internal var userInfo: Map<String, String> = emptyMap()
        private set

    @JvmStatic
    fun initialize(
        context: Context,
        credentials: Credentials,
        configuration: Configuration,
        trackingConsent: TrackingConsent
    ) {
        if (initialized) {
            sdkLog(Log.WARN, "The SDK is already initialized; this call is ignored.")
            return
        }
        initialized = true
        // Only logs the settings: the client token and RUM application id are not read here,
        // whereas the real SDK uses the token to upload data and the id to tag RUM events.
        sdkLog(
            Log.INFO,
            "Initialized for ${context.packageName}, env=${credentials.envName}, " +
                "variant=${credentials.variant}, consent=$trackingConsent, " +
                "logs=${configuration.logsEnabled}, traces=${configuration.tracesEnabled}, " +
                "crashReports=${configuration.crashReportsEnabled}, rum=${configuration.rumEnabled}"
        )
    }

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun setVerbosity(level: Int) {
        verbosity = level
    }

    @JvmStatic
    fun setUserInfo(id: String? = null, name: String? = null, email: String? = null) {
        val info = LinkedHashMap<String, String>()
        if (id != null) info["usr.id"] = id
        if (name != null) info["usr.name"] = name
        if (email != null) info["usr.email"] = email
        userInfo = info
    }

    internal fun sdkLog(priority: Int, message: String) {
        if (priority >= verbosity) Log.println(priority, TAG, message)
    }
}
