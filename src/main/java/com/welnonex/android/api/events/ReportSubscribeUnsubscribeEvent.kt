/*
 * Sealed root, so a when over report subscription results can be exhaustive.
 */
package com.welnonex.android.api.events

sealed class ReportSubscribeUnsubscribeEvent
