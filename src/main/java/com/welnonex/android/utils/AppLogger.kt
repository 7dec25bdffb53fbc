/*
 * Sends log messages to the logger returned by GridPointProvider.getAppLogger(), but only after
 * Datadog is initialized and only when the matching level is switched on. Debug output depends on
 * the provider's current log level, while info and error output depend on flags in the user
 * preferences. Every tag parameter is accepted but never used.
 */
package com.welnonex.android.utils

import com.datadog.android.Datadog
import com.datadog.android.log.Logger
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.ServerLogLevel

object AppLogger {

    @JvmStatic
    fun d(tag: String, message: String) {
        // Only an exact match with ServerLogLevel.DEBUG lets the message through, and the Datadog
        // check runs first so the provider is not queried before initialization.
        if (Datadog.isInitialized() && ServerLogLevel.DEBUG == GridPointProvider.getInstance().getCurrentLogLevel()) {
            GridPointProvider.getAppLogger().d(message)
        }
    }

    @JvmStatic
    fun i(tag: String, message: String) {
        // The == true test treats missing preferences or a null flag as disabled.
        if (Datadog.isInitialized() && GridPointProvider.getInstance().currentUserPreferences?.isInfoEnable == true) {
            GridPointProvider.getAppLogger().i(message)
        }
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        if (Datadog.isInitialized() && GridPointProvider.getInstance().currentUserPreferences?.isErrorEnable == true) {
            GridPointProvider.getAppLogger().e(message)
        }
    }

    @JvmStatic
    fun e(message: String, t: Throwable?) {
        // This overload and the error overloads below are gated by isErrorEnable.
        if (Datadog.isInitialized() && GridPointProvider.getInstance().currentUserPreferences?.isErrorEnable == true) {
            GridPointProvider.getAppLogger().e(message, t)
        }
    }

    @JvmStatic
    fun e(tag: String, message: String, throwable: Throwable) {
        if (Datadog.isInitialized() && GridPointProvider.getInstance().currentUserPreferences?.isErrorEnable == true) {
            GridPointProvider.getAppLogger().e(message, throwable)
        }
    }

    fun e(message: String) {
        if (Datadog.isInitialized() && GridPointProvider.getInstance().currentUserPreferences?.isErrorEnable == true) {
            GridPointProvider.getAppLogger().e(message)
        }
    }

    fun e(tag: String, message: Any, t: Throwable) {
        if (Datadog.isInitialized() && GridPointProvider.getInstance().currentUserPreferences?.isErrorEnable == true) {
            // The message may be any object, and its toString() result is what gets logged.
            GridPointProvider.getAppLogger().e(message.toString(), t)
        }
    }
}
