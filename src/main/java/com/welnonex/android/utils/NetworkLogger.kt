/*
 * Forwards debug, info and error messages to the network logger held by GridPointProvider, and
 * only after Datadog has been initialized. Each method reads the current settings from the
 * GridPointProvider instance at call time. Debug messages need the server log level to be DEBUG,
 * info messages need isInfoEnable, and error messages need isErrorEnable on the current user
 * preferences. When those preferences are null, the comparison with true fails and the message is
 * dropped without any notice.
 */
package com.welnonex.android.utils

import com.datadog.android.Datadog
import com.datadog.android.log.Logger
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.ServerLogLevel
import com.welnonex.android.api.dto.UserPreferences

object NetworkLogger {

    /**
     * Unlike the other methods, debug output is gated by the server-side log level rather than a
     * user preference flag, so it is dropped for every level except DEBUG.
     */
    fun d(tag: String, message: String) {
        if (Datadog.isInitialized()) {
            if (ServerLogLevel.DEBUG == GridPointProvider.getInstance().currentLogLevel) {
                GridPointProvider.getNetworkLogger().d(message)
            }
        }
    }

    /**
     * JvmStatic lets Java callers write NetworkLogger.i directly instead of going through
     * INSTANCE.
     */
    @JvmStatic
    fun i(tag: String, message: String) {
        if (Datadog.isInitialized()) {
            val userPreferences: UserPreferences? = GridPointProvider.getInstance().currentUserPreferences
            if (userPreferences?.isInfoEnable == true) {
                GridPointProvider.getNetworkLogger().i(message)
            }
        }
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        if (Datadog.isInitialized()) {
            val userPreferences: UserPreferences? = GridPointProvider.getInstance().currentUserPreferences
            // Error messages go out only when isErrorEnable is true.
            if (userPreferences?.isErrorEnable == true) {
                GridPointProvider.getNetworkLogger().e(message.toString())
            }
        }
    }

    /**
     * The Throwable may be null here and is passed through unchanged to the logger.
     */
    @JvmStatic
    fun e(message: String, t: Throwable?) {
        if (Datadog.isInitialized()) {
            val userPreferences: UserPreferences? = GridPointProvider.getInstance().currentUserPreferences
            if (userPreferences?.isErrorEnable == true) {
                GridPointProvider.getNetworkLogger().e(message, t)
            }
        }
    }

    /**
     * The message is typed Any and turned into a String with toString before sending, so any
     * object can be logged.
     */
    fun e(tag: String, message: Any, t: Throwable) {
        if (Datadog.isInitialized()) {
            val userPreferences: UserPreferences? = GridPointProvider.getInstance().currentUserPreferences
            if (userPreferences?.isErrorEnable == true) {
                GridPointProvider.getNetworkLogger().e(message.toString(), t)
            }
        }
    }

    fun e(message: String) {
        if (Datadog.isInitialized()) {
            val userPreferences: UserPreferences? = GridPointProvider.getInstance().currentUserPreferences
            if (userPreferences?.isErrorEnable == true) {
                GridPointProvider.getNetworkLogger().e(message)
            }
        }
    }

    fun e(tag: String, message: String, throwable: Throwable) {
        if (Datadog.isInitialized()) {
            val userPreferences: UserPreferences? = GridPointProvider.getInstance().currentUserPreferences
            if (userPreferences?.isErrorEnable == true) {
                GridPointProvider.getNetworkLogger().e(message, throwable)
            }
        }
    }
}
