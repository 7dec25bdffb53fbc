/*
 * Sealed email reports result; reports stays null unless success supplies it.
 */
package com.welnonex.android.api.events

import com.welnonex.android.api.dto.Reports

sealed class EmailReportsEvent(val reports: List<Reports>? = null)
