/*
 * Failure outcome with optional error; inherited reports remains null.
 */
package com.welnonex.android.api.events

class EmailReportsFailed(val error: Throwable? = null): EmailReportsEvent()
