/*
 * Sealed commissioning file result; reports stays null unless success supplies it.
 */
package com.welnonex.android.api.events

import com.welnonex.android.api.dto.CommissioningFile

sealed class CommissioningFileEvent(val reports: List<CommissioningFile>? = null)
