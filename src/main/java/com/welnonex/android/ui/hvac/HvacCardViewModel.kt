/*
 * Holds the display state of one HVAC card, derived from live readings, override status and issue
 * records that are assigned from outside. Assigning hvacRtd re-notifies every bindable computed
 * from it, so the bound layout re-reads temperatures, set points and status colors. Issue and
 * override inputs update observable fields instead: hvacHealthFailureVisibility, hvacIssueIcon
 * and, through the isSelected and isOverridden callbacks, cardBorderBg, which HvacCardView
 * watches. Theme colors are resolved once from the context at construction.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt

import com.welnonex.android.BR
import com.welnonex.android.R
import com.welnonex.android.api.dto.hvac.Hvac
import com.welnonex.android.api.dto.hvac.HvacIssue
import com.welnonex.android.api.dto.hvac.HvacIssueDate
import com.welnonex.android.api.dto.hvac.HvacOverrideStatus
import com.welnonex.android.api.dto.hvac.HvacRtd
import com.welnonex.android.api.dto.hvac.SiteHvacPeriods
import com.welnonex.android.utils.CheckHvacHealthIssueReportName
import com.welnonex.android.utils.DateTimeUtils

import java.util.Calendar
import java.util.TimeZone

class HvacCardViewModel(context: Context, val hvac: Hvac) : BaseObservable() {

    /**
     * True only when a reading is present and its temperature, csp and hsp are all non-null; the
     * value is recomputed on each read.
     */
    @Bindable
    var dataAvailable: Boolean = false
        get() = ready &&
                hvacRtd?.temperature != null &&
                hvacRtd?.csp != null &&
                hvacRtd?.hsp != null

    var hvacRtd: HvacRtd? = null
        set(value) {
            // Every bindable whose getter reads hvacRtd is listed here; a new derived property
            // must be added too, or the layout will keep a stale value.
            field = value
            notifyPropertyChanged(BR.ready)
            notifyPropertyChanged(BR.dataAvailable)
            notifyPropertyChanged(BR.temperature)
            notifyPropertyChanged(BR.coolSetPoint)
            notifyPropertyChanged(BR.heatSetPoint)
            notifyPropertyChanged(BR.heatStatusColor)
            notifyPropertyChanged(BR.heatSetPointColor)
            notifyPropertyChanged(BR.coolStatusColor)
            notifyPropertyChanged(BR.coolSetPointColor)
            notifyPropertyChanged(BR.fanStatusColor)
        }

    var lastIssueDate: HvacIssueDate? = null
        set(value) {
            // Both this setter and previousDayIssue write hvacHealthFailureVisibility, so
            // whichever was assigned last decides it.
            if (value != field) {
                field = value

                value?.lastIssueDate?.let {
                    val now = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                    DateTimeUtils.resetTime(now)
                    // The threshold is one day before the time left by resetTime. In UTC there are
                    // no daylight shifts, so that is exactly 86,400,000 ms earlier. An issue
                    // timestamp at or after the threshold shows the failure marker; an older
                    // timestamp or a missing date hides it.
                    now.add(Calendar.DAY_OF_YEAR, -1)

                    val hasFailureVisibility = if (now.timeInMillis <= it) View.VISIBLE else View.GONE
                    hvacHealthFailureVisibility.set(hasFailureVisibility)
                } ?: run {
                    hvacHealthFailureVisibility.set(View.GONE)
                }
            }
        }

    var overrideStatus: HvacOverrideStatus? = null
        set(value) {
            field = value

            // A null status counts as not overridden; isOverridden notifies, and so redraws the
            // border, only when its value changes.
            isOverridden.set(value?.isOverridden == true)
        }

    var schedule: SiteHvacPeriods? = null

    var previousDayIssue: HvacIssue? = null
        set(value) {
            if (value != field) {
                field = value

                if (value != null) {
                    hvacHealthFailureVisibility.set(View.VISIBLE)

                } else {
                    hvacHealthFailureVisibility.set(View.GONE)
                }
                // A cleared issue is looked up with an empty report name.
                hvacIssueIcon.set(fetchHvacIssueIcon(value?.reportName ?: ""))
            }
        }

    @Bindable
    var ready: Boolean = false
        get() = hvacRtd != null

    private val lightGrayColor: Int = ContextCompat.getColor(context, R.color.light_gray_corp)
    private val darkGrayColor: Int = ContextCompat.getColor(context, R.color.darkGray)
    private val flameColor: Int = ContextCompat.getColor(context, R.color.flame)
    private val snowflakeColor: Int = ContextCompat.getColor(context, R.color.snowflake)

    @Bindable
    var temperature: String = ""
        get() = temperatureToStr(hvacRtd?.temperature)

    @Bindable
    var coolSetPoint: String = ""
        get() = temperatureToStr(hvacRtd?.csp)

    @Bindable
    var heatSetPoint: String = ""
        get() = temperatureToStr(hvacRtd?.hsp)

    @Bindable
    var heatStatusColor: Int = lightGrayColor
        get() = when (hvacRtd?.hvacStatus) {
            2 -> flameColor
            else -> lightGrayColor
        }

    @Bindable
    var heatSetPointColor: Int = lightGrayColor
        get() = when (hvacRtd?.hvacStatus) {
            2 -> darkGrayColor
            else -> lightGrayColor
        }

    @Bindable
    var coolStatusColor: Int = lightGrayColor
        get() = when (hvacRtd?.hvacStatus) {
            1 -> snowflakeColor
            else -> lightGrayColor
        }

    @Bindable
    var coolSetPointColor: Int = lightGrayColor
        get() = when (hvacRtd?.hvacStatus) {
            1 -> darkGrayColor
            else -> lightGrayColor
        }

    @Bindable
    var fanStatusColor: Int = lightGrayColor
        get() = if (hvacRtd?.isFanOn == true) darkGrayColor else lightGrayColor

    var hvacHealthFailureVisibility: ObservableInt = ObservableInt(View.GONE)
    var cardBorderBg: ObservableInt = ObservableInt(R.drawable.card_border)
    var hvacIssueIcon: ObservableInt = ObservableInt(R.drawable.accent_color_circle_bg)

    var isSelected = ObservableBoolean(false)
    private val isOverridden = ObservableBoolean(false)

    private fun temperatureToStr(temp: Float?): String {
        // Null and NaN both give an empty string; other values round to one decimal in the default
        // locale, e.g. 21.46 becomes 21.5.
        return if (temp != null && !temp.isNaN()) String.format("%.1f", temp) else ""
    }

    /**
     * This runs after isSelected and isOverridden are initialized, since Kotlin runs initializers
     * in declaration order; a change to either flag recomputes the border.
     */
    init {
        isSelected.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
               updateCardBoarder()
            }
        })
        isOverridden.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                updateCardBoarder()
            }
        })
    }

    private fun updateCardBoarder() {
        // Each of the four selected/overridden combinations maps to its own drawable: selection
        // picks the thick variant, and override picks the override variant.
        cardBorderBg.set(
            if (isSelected.get() && isOverridden.get())
                R.drawable.card_border_override_thick
            else if (isSelected.get() && !isOverridden.get())
                R.drawable.card_border_thick
            else if (!isSelected.get() && isOverridden.get())
                R.drawable.card_border_override
            else
                R.drawable.card_border
        )
    }

    private fun fetchHvacIssueIcon(reportName: String): Int {
        // Checks run in order and the first match wins, so a name that matches several checks gets
        // the earliest icon. No match gives the default circle that is also used at start.
        return if (CheckHvacHealthIssueReportName.isUnitNotDrawingOrCooling(reportName)) {
            R.drawable.diamondexclaimred
        } else if (CheckHvacHealthIssueReportName.isUnitNotDrawingOrHeating(reportName)) {
            R.drawable.diamondexclaimblue
        } else if (CheckHvacHealthIssueReportName.isUnitNotCooling(reportName)) {
            R.drawable.triangleupexclaimred
        } else if (CheckHvacHealthIssueReportName.isUnitNotHeating(reportName)) {
            R.drawable.triangleupexclaimblue
        } else if (CheckHvacHealthIssueReportName.isUnitCoolingButNotReachingSetpoint(reportName)) {
            R.drawable.redcircle
        } else if (CheckHvacHealthIssueReportName.isUnitHeatingButNotReachingSetpoint(reportName)) {
            R.drawable.bluecircle
        } else if (CheckHvacHealthIssueReportName.isZoneTempAboveCoolingSetPoint(reportName)) {
            R.drawable.redtriangledown
        } else if (CheckHvacHealthIssueReportName.isZoneTempBelowHeatingSetPoint(reportName)) {
            R.drawable.bluetriangledown
        } else {
            R.drawable.accent_color_circle_bg
        }
    }
}
