// Stand-in for the Datadog v1 SDK (com.datadog.android), which no registry serves: the RUM
// monitor type and its builder; the monitor built here records nothing.
package com.datadog.android.rum

interface RumMonitor {
    class Builder {
        fun build(): RumMonitor = LocalRumMonitor()
    }
}

private class LocalRumMonitor : RumMonitor
