/*
 * Immutable value holding one load's override level, duration in minutes and source id.
 */
package com.welnonex.android.api.dto.load

data class LoadOverride(private val loadId: String,
                        private val overrideLevel: Float?,
                        private val overrideDurationMins: Long?,
                        private val overrideSourceId: String?)
