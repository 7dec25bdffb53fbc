/*
 * Always built with an exception, so isSuccessful is always false.
 */
package com.welnonex.android.api.events

class ServerMaintenanceEvent(ex: Exception) : RequestEvent(ex)
