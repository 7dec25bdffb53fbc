// Stand-in for the Datadog v1 SDK (com.datadog.android), which no registry serves: holds the
// process-wide RUM monitor.
package com.datadog.android.rum

object GlobalRum {
    private var monitor: RumMonitor? = null

    /** Registers the monitor unless one is already registered; returns whether it was. */
    @JvmStatic
    @Synchronized
    fun registerIfAbsent(monitor: RumMonitor): Boolean {
        if (this.monitor != null) return false
        this.monitor = monitor
        return true
    }
}
