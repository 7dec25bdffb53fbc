/*
 * Holds one HVAC issue report as a parcelable data class, and derives a Date from dateDesc and
 * whole-number zone temperature deltas. The derived values return fallbacks instead of throwing.
 */
package com.welnonex.android.api.dto.hvac

import android.annotation.SuppressLint
import com.welnonex.android.api.dto.Temperature
import paperparcel.PaperParcel
import paperparcel.PaperParcelable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

@PaperParcel
data class HvacIssue(val hvacIssueId: String?,
                     val premisesUUID: String?,
                     val siteDisplayName: String?,
                     val unitName: String?,
                     var dateDesc: String?,
                     val zoneTemp_SP_Delta: Temperature?,
                     val reportName: String?,
                     val modifiedOn: String?,
                     val setPoint: Temperature?,
                     val rtStage1: String?,
                     val rtStage2: String?,
                     val zoneKw: Double?,
                     val ductTemp: Temperature?,
                     val avgOutdoorTemp: Temperature?,
                     val outlier: Int?) : PaperParcelable {
    companion object {
        @JvmField val CREATOR = PaperParcelHvacIssue.CREATOR

        @SuppressLint("ConstantLocale")
        var dateParse: SimpleDateFormat = SimpleDateFormat("dd MMM yyyy", Locale.US)
    }

    var maxXAxisValue = -1   // init value
    /**
     * Recomputed on each read, and null when dateDesc is null or fails to parse.
     */
    val date: Date?
        get() = try {
                    if (dateDesc != null) {
                        dateParse.parse(dateDesc)
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    null
                }

    val zoneTempRound: Long? get() {
        return if (zoneTemp_SP_Delta != null) {
            // A null value inside the delta falls back to 1.0; for example, 2.5 rounds to 3 and
            // -2.5 rounds to -2.
            Math.round(zoneTemp_SP_Delta.value ?: 1.0)
        } else {
            Math.round(1.0)
        }
    }

    val zoneTempRoundWithFirstAbs: Long get() {
        return if (zoneTemp_SP_Delta != null) {
            // Rounds the absolute value, so -2.5 gives 3; a missing delta or value still yields 1.
            Math.round(abs(zoneTemp_SP_Delta.value ?: 1.0))
        } else {
            Math.round(1.0)
        }
    }
}
