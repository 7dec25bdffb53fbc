// Stand-in for the Datadog v1 SDK (com.datadog.android), which no registry serves: a logger that
// writes each message, with its attributes and the Datadog user info, to android.util.Log.
package com.datadog.android.log

import android.util.Log
import com.datadog.android.Datadog

class Logger private constructor(
    private val tag: String,
    private val serviceName: String?,
    private val logcatLogsEnabled: Boolean
) {
    @JvmOverloads
    fun d(message: String, throwable: Throwable? = null, attributes: Map<String, Any?> = emptyMap()) {
        write(Log.DEBUG, message, throwable, attributes)
    }

    @JvmOverloads
    fun i(message: String, throwable: Throwable? = null, attributes: Map<String, Any?> = emptyMap()) {
        write(Log.INFO, message, throwable, attributes)
    }

    @JvmOverloads
    fun e(message: String, throwable: Throwable? = null, attributes: Map<String, Any?> = emptyMap()) {
        write(Log.ERROR, message, throwable, attributes)
    }

    private fun write(priority: Int, message: String, throwable: Throwable?, attributes: Map<String, Any?>) {
        // With logcat output off the message is dropped, whereas the real Logger still sends it to
        // Datadog.
        if (!logcatLogsEnabled) return
        val all = LinkedHashMap<String, Any?>()
        if (serviceName != null) all["service"] = serviceName
        all.putAll(Datadog.userInfo)
        all.putAll(attributes)
        val text = StringBuilder(message)
        if (all.isNotEmpty()) text.append(' ').append(all)
        if (throwable != null) text.append('\n').append(Log.getStackTraceString(throwable))
        Log.println(priority, tag, text.toString())
    }

    class Builder {
        private var loggerName: String = "Datadog"
        private var serviceName: String? = null
        /**
         * Logcat output is on by default here; the real Builder leaves it off until
         * setLogcatLogsEnabled(true) is called.
         */
        private var logcatLogsEnabled = true

        fun setLoggerName(name: String): Builder {
            loggerName = name
            return this
        }

        fun setServiceName(serviceName: String): Builder {
            this.serviceName = serviceName
            return this
        }

        fun setLogcatLogsEnabled(enabled: Boolean): Builder {
            logcatLogsEnabled = enabled
            return this
        }

        fun build(): Logger = Logger(loggerName, serviceName, logcatLogsEnabled)
    }
}
