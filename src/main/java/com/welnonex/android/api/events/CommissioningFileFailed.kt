/*
 * Failure outcome with optional error; inherited reports remains null.
 */
package com.welnonex.android.api.events

class CommissioningFileFailed(val error: Throwable? = null): CommissioningFileEvent()
