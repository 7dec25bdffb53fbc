/*
 * Failed report subscribe or unsubscribe result, with an optional cause that defaults to null.
 */
package com.welnonex.android.api.events

class ReportSubscribeUnsubscribeFailed @JvmOverloads constructor(val error: Throwable? = null) :
    ReportSubscribeUnsubscribeEvent()
