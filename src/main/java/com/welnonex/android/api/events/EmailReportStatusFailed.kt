/*
 * Failure outcome with optional error; inherited reports remains null.
 */
package com.welnonex.android.api.events

class EmailReportStatusFailed(val error: Throwable? = null): EmailReportStatusEvent()
