/*
 * Sealed email report status result; reports stays null unless success supplies it.
 */
package com.welnonex.android.api.events

import com.welnonex.android.api.dto.Reports

sealed class EmailReportStatusEvent(val reports: List<Reports>? = null)
