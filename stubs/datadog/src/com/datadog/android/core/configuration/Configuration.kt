// Stand-in for the Datadog v1 SDK (com.datadog.android), which no registry serves: the SDK
// configuration, built from the features to enable and the RUM tracking options.
package com.datadog.android.core.configuration

import com.datadog.android.rum.tracking.ViewTrackingStrategy

class Configuration internal constructor(
    val logsEnabled: Boolean,
    val tracesEnabled: Boolean,
    val crashReportsEnabled: Boolean,
    val rumEnabled: Boolean,
    val viewTrackingStrategy: ViewTrackingStrategy?,
    val longTaskThresholdMs: Long?
) {
    class Builder(
        private val logsEnabled: Boolean,
        private val tracesEnabled: Boolean,
        private val crashReportsEnabled: Boolean,
        private val rumEnabled: Boolean
    ) {
        private var viewTrackingStrategy: ViewTrackingStrategy? = null
        private var longTaskThresholdMs: Long? = null

        fun useViewTrackingStrategy(strategy: ViewTrackingStrategy): Builder {
            viewTrackingStrategy = strategy
            return this
        }

        fun trackLongTasks(longTaskThresholdMs: Long): Builder {
            this.longTaskThresholdMs = longTaskThresholdMs
            return this
        }

        fun build(): Configuration = Configuration(
            logsEnabled, tracesEnabled, crashReportsEnabled, rumEnabled,
            viewTrackingStrategy, longTaskThresholdMs
        )
    }
}
