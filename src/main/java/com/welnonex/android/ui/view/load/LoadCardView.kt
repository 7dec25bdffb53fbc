/*
 * Shows one lighting load as a card: it inflates its layout once, keeps the child views, and
 * restyles them from data that callers hand in through setters. The setters only store values,
 * apart from setLoad, which also resets the icons. Nothing is redrawn until invalidate() runs.
 * invalidate() works out the bulb colour, sensor icons, card border, schedule text, override
 * countdown and progress spinner from whichever values are set at that moment. setSite must be
 * called before an invalidate() that has override status set, because mSite is read there.
 */
package com.welnonex.android.ui.view.load

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.iwgang.countdownview.CountdownView
import com.welnonex.android.R
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.load.Load
import com.welnonex.android.api.dto.load.LoadOverrideStatus
import com.welnonex.android.api.dto.load.LoadWeekly
import com.welnonex.android.api.dto.load.LoadsSchedule
import com.welnonex.android.ui.fragment.site.SiteLoadsGridFragment
import com.welnonex.android.utils.GridPointUtils

class LoadCardView : FrameLayout {

    private lateinit var timeRemaining: CountdownView
    private lateinit var zonename: TextView
    private lateinit var schedule: TextView
    private lateinit var lightSensor: TextView
    private lateinit var bulb: TextView
    private lateinit var motionSensor: TextView
    private lateinit var progress: View
    /**
     * Late-initialised, so it is not read until setSite has run; invalidate only reads it inside
     * the override-status branch.
     */
    private lateinit var mSite: Site
    /**
     * Each nullable field below is null until its setter is called, and invalidate treats null as
     * data that has not arrived yet.
     */
    private var mLoad: Load? = null
    private var mLoadSchedule: LoadsSchedule? = null
    private var mLoadWeekly: List<LoadWeekly>? = null
    private var mLoadRtd: SiteLoadsGridFragment.LoadRtd? = null
    private var mLoadOverrideStatus: LoadOverrideStatus? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    /**
     * All three constructors call this, so every lateinit view is bound before any setter or
     * invalidate touches it.
     */
    private fun init(context: Context) {
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.view_load_card, this, true)

        schedule = v.findViewById(R.id.schedule)
        timeRemaining = v.findViewById(R.id.time_remaining)
        zonename = v.findViewById(R.id.zonename)
        bulb = v.findViewById(R.id.bulb)
        lightSensor = v.findViewById(R.id.light_sensor)
        motionSensor = v.findViewById(R.id.motion_sensor)
        progress = v.findViewById(R.id.progress)
        GridPointUtils.applyRegularFont(bulb)
        GridPointUtils.applyRegularFont(lightSensor)
        GridPointUtils.applyRegularFont(motionSensor)

        // getDimension returns a float that toInt truncates, and the padding on every side is
        // twice that value: for example, 6.7 becomes 6, giving 12px.
        val pxOne25 = context.resources.getDimension(R.dimen.load_card_side_padding).toInt()
        setPadding(pxOne25 * 2, pxOne25 * 2, pxOne25 * 2, pxOne25 * 2)
    }

    override fun invalidate() {
        // The bulb is only shown when the real-time data, load and override status are all set. If
        // any is missing, a let returns null and the run block below hides it. The innermost block
        // ends in an assignment, so it yields Unit and not null.
        var on = false
        mLoadRtd?.let { loadRtd ->
            mLoad?.let { load ->
                mLoadOverrideStatus?.let { loadOverrideStatus ->
                    on = loadRtd.isRelayStatus || loadRtd.outputPerc > 0
                    // An active override can only turn the bulb off here, never on. With
                    // outputPerc 40 and override currentLevel 0, the bulb shows as off.
                    if (on && loadOverrideStatus.isOverriden) {
                        on = loadOverrideStatus.currentLevel > 0
                    }
                    val color = if (on) R.color.lighting_yellow_dark else R.color.lighting_inactive_grey
                    bulb.setTextColor(ContextCompat.getColor(context, color))
                    bulb.visibility = View.VISIBLE
                }
            }
        } ?: run { bulb.visibility = View.INVISIBLE }

        mLoadOverrideStatus?.let {
            if (it.isOverriden && it.isLoadOverrideAllowed) {
                // The thick border is used only on a tablet when the card is selected. The
                // override border is used only when an override is both active and allowed.
                getChildAt(0).setBackgroundResource(if (GridPointUtils.isTablet(context) && isSelected) R.drawable.card_border_override_thick else R.drawable.card_border_override)
            } else {
                getChildAt(0).setBackgroundResource(if (GridPointUtils.isTablet(context) && isSelected) R.drawable.card_border_thick else R.drawable.card_border)
            }
            var lightColor = R.color.lighting_inactive_grey
            // A sensor icon is yellow only when that sensor is active and no override is in
            // effect. Otherwise it is grey.
            if (it.isPhotoSensorActive) {
                lightColor = if (it.isOverriden) R.color.lighting_inactive_grey else R.color.lighting_yellow_dark
            }
            lightSensor.setTextColor(ContextCompat.getColor(context, lightColor))
            var motionColor = R.color.lighting_inactive_grey
            if (it.isMotionSensorActive) {
                motionColor = if (it.isOverriden) R.color.lighting_inactive_grey else R.color.lighting_yellow_dark
            }
            motionSensor.setTextColor(ContextCompat.getColor(context, motionColor))
            val onOffViewText = Load.getOnOffViewText(mSite, context, mLoad, mLoadOverrideStatus, mLoadWeekly)
            var showTimer = Load.isOnOffViewVisible(mSite, mLoad, mLoadOverrideStatus, mLoadWeekly)
            // The schedule text stays shown when it matches the bulb state or an allowed override is active
            if (showTimer) {
                // The empty branches keep showTimer true. For example, a bulb that is on with
                // "always off" text falls through to the override test, and is hidden unless an
                // allowed override is active.
                if (on && (onOffViewText == context.resources.getString(R.string.text_always_on) ||
                                onOffViewText.contains(context.getString(R.string.ON_until)))
                ) {
                } else if (!on && (onOffViewText == context.resources.getString(R.string.text_always_off) ||
                                onOffViewText.contains(context.getString(R.string.OFF_until)))
                ) {
                } else if (it.isOverriden && it.isLoadOverrideAllowed) {
                } else {
                    showTimer = false
                }
            }
            // The text is set whether or not real-time data exists, but it stays hidden until
            // mLoadRtd is present.
            schedule.visibility = if (showTimer && mLoadRtd != null) View.VISIBLE else View.GONE
            schedule.text = if (showTimer) onOffViewText else ""

            if (onOffViewText.contains(context.getString(R.string.text_time_remaining_in_override)) && it.isOverriden) {
                val current = System.currentTimeMillis()
                // The time left is the expected override end minus the current time. An end 90000
                // ms from now starts a 90-second countdown and replaces the schedule text with the
                // override label.
                val time: Long = it.loadOverrideExpectedEnd - current
                if (time > 0) {
                    schedule.text = context.getString(R.string.text_time_remaining_in_override)
                    timeRemaining.visibility = View.VISIBLE
                    timeRemaining.start(time)
                } else {
                    timeRemaining.visibility = View.GONE
                }
            } else {
                timeRemaining.visibility = View.GONE
            }

            // The spinner stays visible until weekly data, real-time data and the load have all
            // been set.
            progress.visibility = if (mLoadWeekly == null || mLoadRtd == null || mLoad == null) View.VISIBLE else View.GONE
        } ?: {
            getChildAt(0).setBackgroundResource(if (GridPointUtils.isTablet(context) && isSelected) R.drawable.card_border_thick else R.drawable.card_border)
            lightSensor.setTextColor(ContextCompat.getColor(context, R.color.lighting_inactive_grey))
            motionSensor.setTextColor(ContextCompat.getColor(context, R.color.lighting_inactive_grey))
            schedule.text = ""
            schedule.visibility = View.GONE
        }()

        // Sensor icon visibility depends only on the load's flags and is independent of the
        // override status.
        lightSensor.visibility = if (mLoad?.let { it.hasAssociatedPhotoSensor!! } == true) View.VISIBLE else View.INVISIBLE
        motionSensor.visibility = if (mLoad?.let { it.hasAssociatedMotionSensor!! } == true) View.VISIBLE else View.INVISIBLE

        // Called last, so the redraw happens after every child view has been updated.
        super.invalidate()
    }

    fun setSite(site: Site) {
        mSite = site
    }

    /**
     * Resets the icons and shows the spinner until the next invalidate has the data it needs.
     */
    fun setLoad(load: Load) {
        mLoad = load
        zonename.text = load.zoneName
        bulb.visibility = View.INVISIBLE
        lightSensor.visibility = View.INVISIBLE
        motionSensor.visibility = View.INVISIBLE
        progress.visibility = View.VISIBLE
    }

    /**
     * These setters only store their value. The caller must call invalidate() for the card to
     * reflect it.
     */
    fun setOverrideStatus(overrideStatus: LoadOverrideStatus) {
        mLoadOverrideStatus = overrideStatus
    }

    fun setSchedule(schedule: LoadsSchedule) {
        mLoadSchedule = schedule
    }

    fun setWeekly(loadWeekly: List<LoadWeekly>) {
        mLoadWeekly = loadWeekly
    }

    fun setLoadRtd(loadRtd: SiteLoadsGridFragment.LoadRtd) {
        mLoadRtd = loadRtd
    }
}
