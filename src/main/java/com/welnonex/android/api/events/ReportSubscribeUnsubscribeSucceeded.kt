/*
 * Successful report subscribe or unsubscribe result, carrying no data.
 */
package com.welnonex.android.api.events

class ReportSubscribeUnsubscribeSucceeded : ReportSubscribeUnsubscribeEvent()
