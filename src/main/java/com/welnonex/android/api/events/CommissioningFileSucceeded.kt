/*
 * Success outcome forwarding its non-null report list to the sealed base.
 */
package com.welnonex.android.api.events

import com.welnonex.android.api.dto.CommissioningFile

class CommissioningFileSucceeded(reports: List<CommissioningFile>): CommissioningFileEvent(reports)
