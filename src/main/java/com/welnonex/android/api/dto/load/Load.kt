/*
 * Holds one load's identifiers, zone name and sensor flags as a Gson-mapped, Parcelable object,
 * and builds the on/off status text shown for it. The parcel constructor reads fields in exactly
 * the order writeToParcel writes them, so the two must change together. Loads sort by zone name.
 * getOnOffViewText first checks for a whole week of full-day ON or OFF entries, then gives an
 * active override priority. Otherwise it scans the weekly schedule minute by minute from the
 * current site time to find when the light next changes state.
 */
package com.welnonex.android.api.dto.load

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.welnonex.android.R
import com.welnonex.android.api.dto.Site
import com.welnonex.android.ui.view.load.LoadDayGraphView
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class Load : Parcelable, Comparable<Load> {

    val siteId: Long

    private val siteUuid: String

    val endpointId: String

    private val endpointUuid: String

    val loadId: String?

    val zoneName: String?

    private val maxOverrideDurationMins: String

    private val maxMaxOverrideDurationMins: String

    @SerializedName("hasAssociatedPhotoSensor")
    val hasAssociatedPhotoSensor: Boolean

    @SerializedName("hasAssociatedMotionSensor")
    val hasAssociatedMotionSensor: Boolean

    @SerializedName("occupied")
    private val occupied: Boolean

    /**
     * Reads values in the same order writeToParcel writes them; the !! reads throw if a required
     * string came through as null, while loadId and zoneName may be null.
     */
    protected constructor(parcel: Parcel) {
        siteId = parcel.readLong()
        siteUuid = parcel.readString()!!
        endpointId = parcel.readString()!!
        endpointUuid = parcel.readString()!!
        loadId = parcel.readString()
        zoneName = parcel.readString()
        maxOverrideDurationMins = parcel.readString()!!
        maxMaxOverrideDurationMins = parcel.readString()!!
        hasAssociatedPhotoSensor = parcel.readByte() != 0.toByte()
        hasAssociatedMotionSensor = parcel.readByte() != 0.toByte()
        occupied = parcel.readByte() != 0.toByte()
    }

    /**
     * Booleans go out as single bytes, 1 or 0, which the constructor turns back into booleans with
     * != 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            this.writeLong(siteId)
            this.writeString(siteUuid)
            this.writeString(endpointId)
            this.writeString(endpointUuid)
            this.writeString(loadId)
            this.writeString(zoneName)
            this.writeString(maxOverrideDurationMins)
            this.writeString(maxMaxOverrideDurationMins)
            this.writeByte((if (hasAssociatedPhotoSensor) 1 else 0).toByte())
            this.writeByte((if (hasAssociatedMotionSensor) 1 else 0).toByte())
            this.writeByte((if (occupied) 1 else 0).toByte())
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null zoneName on either side is treated as "", so it sorts before any named zone.
     */
    override operator fun compareTo(l1: Load): Int {
        return (zoneName ?: "").compareTo(l1.zoneName ?: "")
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Load> = object : Parcelable.Creator<Load> {
            override fun createFromParcel(parcel: Parcel): Load {
                return Load(parcel)
            }

            override fun newArray(size: Int): Array<Load?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Only the three nullable inputs decide the result and site is not read; it is true
         * exactly when getOnOffViewText gets past its null check.
         */
        fun isOnOffViewVisible(site: Site, load: Load?, loadOverrideStatus: LoadOverrideStatus?, loadWeeklyList: List<LoadWeekly>?): Boolean {
            return loadWeeklyList != null && load != null && loadOverrideStatus != null
        }

        /**
         * Returns an empty string when any of the three inputs is null or when a schedule entry
         * names a weekday not in the list below.
         */
        fun getOnOffViewText(site: Site, context: Context, load: Load?, loadOverrideStatus: LoadOverrideStatus?, loadWeeklyList: List<LoadWeekly>?): String {
            var onOffViewText = ""
            if (loadWeeklyList != null && load != null && loadOverrideStatus != null) {
                // The shortcut runs only with exactly seven entries, and only entries spanning
                // 00:00 to 24:00 are counted, so a day split into parts counts toward neither
                // total and is left to the minute scan.
                if (loadWeeklyList.size == 7) {
                    //check for always OFF and always ON
                    val lightStatusCounts = intArrayOf(0, 0)
                    for (loadWeekly in loadWeeklyList) {
                        if (loadWeekly.start != "00:00" || loadWeekly.end != "24:00") {
                            continue
                        }
                        // Index 0 counts full-day plain ON entries; any other full-day entry,
                        // including ON with a sensor, counts as off.
                        if (loadWeekly.lightStatus == "ON" && !loadWeekly.isMotionSensor && !loadWeekly.isPhotoSensor) {
                            lightStatusCounts[0]++
                        } else {
                            lightStatusCounts[1]++
                        }
                    }
                    if (lightStatusCounts[0] == 7) {
                        return context.getString(R.string.text_always_on)
                    } else if (lightStatusCounts[1] == 7) {
                        return context.getString(R.string.text_always_off)
                    }
                }

                //handle case of endpoint being overridden
                if (loadOverrideStatus.isOverriden) {
                    // An active override takes priority over the schedule, so no change time is
                    // computed.
                    return "${context.getString(R.string.text_time_remaining_in_override)} ${loadOverrideStatus.timeRemainingInOverride}"
                }

                val weekdays = listOf(
                        "MONDAY",
                        "TUESDAY",
                        "WEDNESDAY",
                        "THURSDAY",
                        "FRIDAY",
                        "SATURDAY",
                        "SUNDAY"
                )
                val c = Calendar.getInstance()
                c.timeZone = TimeZone.getTimeZone(site.timezone)
                // Read in the site's time zone; the table lookup after it turns Calendar's value
                // into an index into weekdays, e.g. Sunday 1 gives 6 and Monday 2 gives 0, with
                // slot 0 unused.
                val todayWeek = c.get(Calendar.DAY_OF_WEEK)    //Sunday = 1 - Saturday = 7
                //converting from Calendar to weekday (weekdays)
                val todayWeekday = intArrayOf(0, 6, 0, 1, 2, 3, 4, 5)[todayWeek]
                // One interval list per weekday, indexed like weekdays; all seven are created up
                // front so the lookups by dayWeek and currDay stay in range.
                val sensorIntervalMaps = ArrayList<ArrayList<LoadDayGraphView.SensorInterval>>()
                for (dayCounter in 0..6) {       //7 days a week
                    sensorIntervalMaps.add(dayCounter, ArrayList())
                }
                for (aLoadWeekly in loadWeeklyList) {
                    val dayWeek = weekdays.indexOf(aLoadWeekly.weekday)
                    // An unknown weekday name aborts the whole result with an empty string instead
                    // of skipping the entry.
                    if (dayWeek == -1)
                        return ""
                    try {
                        // "HH:MM" becomes minutes of the day, e.g. "07:30" gives 450 and "24:00"
                        // gives 1440; text without exactly two parts leaves -1, and non-numeric
                        // parts throw, so the empty catch drops that entry.
                        val start = aLoadWeekly.start.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        var startInterval: Long = -1
                        if (start.size == 2)
                            startInterval = (start[0].toInt() * 60 + start[1].toInt()).toLong()
                        val end = aLoadWeekly.end.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        var endInterval: Long = -1
                        if (end.size == 2)
                            endInterval = (end[0].toInt() * 60 + end[1].toInt()).toLong()
                        //1 = on, 0 = off or sensor controlled
                        val status = if (aLoadWeekly.lightStatus != "OFF" && (!aLoadWeekly.isPhotoSensor && !aLoadWeekly.isMotionSensor))
                            1
                        else
                            0

                        // Here any status other than "OFF" counts as on, whereas the full-day
                        // check above needs exactly "ON"; sensor-controlled entries are 0 in both.
                        val newInterval = LoadDayGraphView.SensorInterval(startInterval, endInterval, status)
                        sensorIntervalMaps[dayWeek].add(newInterval)
                    } catch (e: Exception) {
                    }

                }

                // Counts intervals, not minutes, by status; with no status-1 interval in the week
                // the result is always off, and the 1440 threshold is compared against that same
                // interval count.
                val lightStatusCount = intArrayOf(0, 0)
                for (list in sensorIntervalMaps) {
                    for (sensorInterval in list) {
                        lightStatusCount[sensorInterval.status]++
                    }
                }
                //if always off
                if (lightStatusCount[1] == 0) {
                    return context.getString(R.string.text_always_off)
                } else if (lightStatusCount[1] >= 1440) {
                    return context.getString(R.string.text_always_on)
                }
                //make a minutes array always on(true)/off(false)
                val minuteStatuses = BooleanArray(1440)
                //minutes of day
                val i = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)
                // i is the current minute of the day at the site. The loop starts at today and
                // walks forward day by day, looking for the first minute whose status differs from
                // the status at minute i.
                var hasMatch = false
                var foundDayDiff = 0
                var currDay = todayWeekday
                //minute of the day at which the light status changes
                var minutesChangeMatchDayDiff = 0
                var firstMinuteStatus = -1
                while (!hasMatch) {
                    // The array is reused across days, so it is cleared before each day's ON
                    // intervals are marked.
                    for (j in 0..1439)
                        minuteStatuses[j] = false
                    for (sensorInterval in sensorIntervalMaps[currDay]) {
                        if (sensorInterval.status != 1) {
                            continue
                        }
                        val start = sensorInterval.start.toInt()
                        val end = sensorInterval.end.toInt()
                        // End is exclusive, so 09:00 to 17:00 marks minutes 540 to 1019; indexes
                        // outside 0..1439, such as the -1 from an unparsed time, are skipped, and
                        // only false-to-true writes happen, so overlapping intervals combine as a
                        // union.
                        for (j in start until end) {
                            if (j in 0..1439 && minuteStatuses[j] != (sensorInterval.status == 1)) {
                                if (!minuteStatuses[j])
                                    minuteStatuses[j] = sensorInterval.status == 1
                            }
                        }
                    }
                    //check when the light changes from the original minuteStatus
                    var minute: Int
                    // On the first pass the reference status is taken at minute i and the scan
                    // starts at i + 1; on later days the scan covers the whole day from minute 0.
                    if (firstMinuteStatus == -1) {
                        firstMinuteStatus = if (minuteStatuses[i]) 1 else 0
                        minute = i + 1
                    } else
                        minute = 0
                    while (minute <= 1439) {
                        val newStatus = if (minuteStatuses[minute]) 1 else 0
                        if (firstMinuteStatus != newStatus) {
                            hasMatch = true
                            minutesChangeMatchDayDiff = minute
                            break
                        }
                        ++minute
                    }
                    if (!hasMatch) {
                        // currDay wraps from Sunday (6) to Monday (0); once it is back at today
                        // the search stops, so at most seven passes run and today's minutes before
                        // i are never checked.
                        foundDayDiff++
                        currDay++
                        if (currDay >= 7)
                            currDay = 0    //next day
                        if (currDay == todayWeekday)
                            break
                    }
                }
                //check for always OFF and always ON
                if (hasMatch) {
                    // Converts the change minute to 12-hour time, e.g. 810 gives hour 13, minute
                    // 30, PM and display 01:30; minute 0 gives 12:00 AM and 720 gives 12:00 PM.
                    val hourTime = minutesChangeMatchDayDiff / 60
                    val minTime = minutesChangeMatchDayDiff - hourTime * 60
                    val amPmText = context.getString(if (hourTime >= 12) R.string.PM else R.string.AM)
                    val hourDisplay = if (hourTime > 12) hourTime - 12 else if (hourTime == 0) 12 else hourTime
                    val statusStringId = if (firstMinuteStatus == 1)
                        R.string.ON_until
                    else
                        R.string.OFF_until
                    val untilStr: String
                    // Today shows only the time, one day ahead adds the Tomorrow string, and
                    // further ahead uses the weekday of currDay.
                    if (foundDayDiff == 0)
                        untilStr = String.format("%s %02d:%02d %s", context.getString(statusStringId), hourDisplay, minTime, amPmText)
                    else if (foundDayDiff == 1)
                        untilStr = String.format("%s %s %02d:%02d %s", context.getString(statusStringId), context.getString(R.string.Tomorrow), hourDisplay, minTime, amPmText)
                    else {
                        // Title-cases the upper-case name, e.g. WEDNESDAY becomes Wednesday.
                        val weekdayString = "" + weekdays[currDay].substring(0, 1) + weekdays[currDay].lowercase(Locale.getDefault()).substring(1, weekdays[currDay].length)
                        untilStr = String.format("%s %s %02d:%02d %s", context.getString(statusStringId), weekdayString, hourDisplay, minTime, amPmText)
                    }
                    onOffViewText = untilStr
                } else
                    onOffViewText = if (firstMinuteStatus == 1) context.getString(R.string.text_always_on) else context.getString(R.string.text_always_off)
            }
            // With no change found in the search, the else branch above reports the status at
            // minute i as always on or always off; the initial empty string survives only when an
            // input was null.
            return onOffViewText
        }
    }
}
