/*
 * Turns one HvacIssue into the values an issue row binds to: a whole-number temperature string, a
 * long-form date, a description and two background drawables. Everything is computed once in the
 * init block, so a changed issue needs a new instance. The drawables are chosen by the sign of
 * zoneTempRound together with the size of zoneTempRoundWithFirstAbs. The description comes from
 * fetchIssueName, which tests the report name against an ordered chain of
 * CheckHvacHealthIssueReportName predicates. Both drawable lookups end in !!, so a missing
 * resource throws during construction.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableField
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.hvac.HvacIssue
import com.welnonex.android.utils.CheckHvacHealthIssueReportName
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Construction reads GridPointProvider's current user, because init calls fetchIssueName, which
 * reads that user's locale.
 */
class HvacHealthIssueViewModel(ctx: Context, issue: HvacIssue) {

    /**
     * Keeping the application context rather than ctx means this object does not keep a passed-in
     * Activity reachable. It is the context used for every string and drawable lookup.
     */
    val context: Context = ctx.applicationContext
    /**
     * Observable, so a bound view picks up the value. It starts empty and is set once from init.
     */
    val description = ObservableField<String>("")
    val temperature: String
    val date: String
    /**
     * Full month name, two-digit day and four-digit year, in the default locale. Each instance
     * holds its own formatter.
     */
    val dateFormatter = SimpleDateFormat("MMMM dd, yyyy")
    /**
     * The initial 1 is overwritten in init with zoneTempRoundWithFirstAbs.
     */
    var delta = 1L
    val indicatorBgDrawable: Drawable
    val valueTextBgDrawable: Drawable

    init {
        // set temperature value
        delta = issue.zoneTempRoundWithFirstAbs
        // sign of the rounded zone temperature picks the drawables; defaults to positive
        val zoneTemp = issue.zoneTempRound ?: 1L

        // With zero fraction digits the text is whole, but grouping still follows the default
        // locale, so 1234 would print as "1,234" under an English locale.
        var format = NumberFormat.getInstance()
        format.maximumFractionDigits = 0
        format.minimumFractionDigits = 0
        // Appends a single character after the number, so 7 becomes "7" followed by that
        // character.
        temperature = format.format(issue.zoneTempRoundWithFirstAbs).plus(0x00B0.toChar())

        // set date
        var calendar = Calendar.getInstance()
        // Formatted via the Calendar in the default time zone.
        calendar.time = issue.date

        date = dateFormatter.format(calendar.time)

        // set description
        description.set(fetchIssueName(issue.reportName?:""))

        // get indicator drawable
        indicatorBgDrawable =
                ContextCompat.getDrawable(
                        context,

                        if (zoneTemp < 0) {
                            // A negative zoneTemp picks the heating-side indicator, and
                            // zoneTempRoundWithFirstAbs picks the size. For example, an absolute
                            // value of 7 fails > 9, passes > 6 and gets the _6_8 indicator.
                            if (issue.zoneTempRoundWithFirstAbs.toLong() > 9)
                                R.drawable.hvac_issue_severity_below_hsp_9_indicator_bg
                            else if(issue.zoneTempRoundWithFirstAbs.toLong() > 6)
                                R.drawable.hvac_issue_severity_below_hsp_6_8_indicator_bg
                            else
                                R.drawable.hvac_issue_severity_below_hsp_0_5_indicator_bg
                        }
                        else {
                            // Zero, positive values and a null that defaulted to 1 land here and
                            // use the same thresholds. An absolute value of 3 falls through to the
                            // _0_5 indicator.
                            if (issue.zoneTempRoundWithFirstAbs.toLong() > 9)
                                R.drawable.hvac_issue_severity_above_csp_9_indicator_bg
                            else if(issue.zoneTempRoundWithFirstAbs.toLong() > 6)
                                R.drawable.hvac_issue_severity_above_csp_6_8_indicator_bg
                            else
                                R.drawable.hvac_issue_severity_above_csp_0_5_indicator_bg
                        }
                )!!

        // get text background drawable
        valueTextBgDrawable = ContextCompat.getDrawable(
                context,
                    when {
                        // Branches on the signed zoneTemp, and the ranges do not overlap. -6..-1
                        // and below -6 are the heating side. Zero, and a null that defaulted to 1,
                        // fall on the cooling side: 0..6 picks _1_5 and above 6 picks _6.
                        zoneTemp in -6..-1 -> R.drawable.hvac_issue_severity_below_hsp_1_5_bg
                        (zoneTemp < -6) -> R.drawable.hvac_issue_severity_below_hsp_6_bg
                        zoneTemp in 0..6 -> R.drawable.hvac_issue_severity_above_csp_1_5_bg
                        else -> R.drawable.hvac_issue_severity_above_csp_6_bg
                    }
                )!!

    }

    /**
     * Tests the predicates top to bottom and returns on the first match, so if two predicates
     * accept one name, the earlier branch decides. With no match, including the empty string from
     * a null report name, it returns "".
     */
    fun fetchIssueName(reportName: String): String {
        // Read on each call from the provider's current user. A null locale keeps the resource
        // text.
        val locale = GridPointProvider.getInstance().currentUser.locale
        return if (CheckHvacHealthIssueReportName.isUnitNotDrawingOrCooling(reportName)) {
                var issueName = context.getString(R.string.hvac_health_issue_calling_for_cooling)
                // Only the exact value "fr_CA" swaps in the hard-coded French text, and "fr_FR"
                // keeps the resource string. The same override repeats in every branch.
                if (locale != null && (locale == "fr_CA")) {
                    issueName = "L'unité ne tire pas d'alimentation ou ne refroidit pas"
                }
                issueName
            } else if (CheckHvacHealthIssueReportName.isUnitNotDrawingOrHeating(reportName)) {
                var issueName = context.getString(R.string.hvac_health_issue_calling_for_heat)
                if (locale != null && (locale == "fr_CA")) {
                    issueName = "L'unité ne tire pas d'électricité ou ne chauffe pas"
                }
                issueName
            }
            else
            if (CheckHvacHealthIssueReportName.isUnitNotCooling(reportName)) {
                var issueName = context.getString(R.string.hvac_health_issue_zone_above_csp_not_cooling)
                if (locale != null && (locale == "fr_CA")) {
                    issueName = "L'unité ne refroidit pas"
                }
                issueName
            }
            else
            if (CheckHvacHealthIssueReportName.isUnitNotHeating(reportName)) {
                var issueName = context.getString(R.string.hvac_health_issue_zone_below_hsp_not_heating)
                if (locale != null && (locale == "fr_CA")) {
                    issueName = "L'appareil ne chauffe pas"
                }
                issueName
            }
            else
                if (CheckHvacHealthIssueReportName.isUnitCoolingButNotReachingSetpoint(reportName)) {
                    var issueName =
                        context.getString(R.string.hvac_health_issue_zone_above_csp_working_properly)
                    if (locale != null && (locale == "fr_CA")) {
                        issueName = "L'unité refroidit mais n'atteint pas le point de consigne"
                    }
                    issueName
                }
                else
                    if (CheckHvacHealthIssueReportName.isUnitHeatingButNotReachingSetpoint(reportName)) {
                        var issueName =
                            context.getString(R.string.hvac_health_issue_zone_below_hsp_working_properly)
                        if (locale != null && (locale == "fr_CA")) {
                            issueName = "L'unité chauffe mais n'atteint pas la consigne"
                        }
                        issueName
                    }
                    else
                if (CheckHvacHealthIssueReportName.isZoneTempAboveCoolingSetPoint(reportName)) {
                    var issueName = context.getString(R.string.hvac_health_issue_zone_above_csp)
                    if (locale != null && (locale == "fr_CA")) {
                        issueName = "Température de la zone au-dessus du point de consigne de refroidissement"
                    }
                    issueName
                }
                else
                    if (CheckHvacHealthIssueReportName.isZoneTempBelowHeatingSetPoint(reportName)) {
                        var issueName = context.getString(R.string.hvac_health_issue_zone_below_hsp)
                        if (locale != null && (locale == "fr_CA")) {
                            issueName = "Température de zone inférieure au point de consigne de chauffage"
                        }
                        issueName
                    }
                else ""
    }

}
