/*
 * Holds one channel's aggregated values (max, min, val) over a start to end span, with measured
 * and expected milliseconds and DST flags for both ends. startDate turns the local start text into
 * a Date.
 */
package com.welnonex.android.api.dto

import android.util.Log
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class ChannelGraphData {

    val channelId: Long = 0
    private val channelUuid: String? = null
    val start: Long = 0
    var startLocal: String? = null
        private set
    var endLocal: String? = null
        private set
    val end: Long = 0
    val max: Double = 0.toDouble()
    val min: Double = 0.toDouble()
    val `val`: Double = 0.toDouble()
    val measuredMs: Long = 0
    val expectedMs: Long = 0
    val isStartInDst: Boolean = false
    val isEndInDst: Boolean = false

    // parses startLocal, falling back to the current date if it can't be parsed
    val startDate: Date
        get() {
            try {
                // On null startLocal the elvis return exits with the current date before parse is
                // reached.
                return dateFormat.parse(startLocal ?: return Date())
            } catch (e: ParseException) {
                Log.e(TAG, e.message, e)
                return Date()
            }

        }

    companion object {
        /**
         * One formatter is shared by all instances and parses with the default time zone and
         * locale.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        private val TAG = ChannelGraphData::class.java.simpleName
    }
}
