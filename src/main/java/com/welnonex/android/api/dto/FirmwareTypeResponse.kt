/*
 * JSON wrapper whose result holds the firmware type list.
 */
package com.welnonex.android.api.dto

data class FirmwareTypeResponse(var result: FirmwareTypes? = null)
