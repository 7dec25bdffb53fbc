/*
 * Holds an editable deep copy of a site's HVAC schedule next to the untouched original, so changed
 * can tell whether edits were made. getInstance keeps one model per activity in a
 * ViewModelFragment. validate checks every period's cool and heat setpoints against a deadband.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import com.welnonex.android.R
import com.welnonex.android.api.dto.hvac.HvacOverridePolicy
import com.welnonex.android.api.dto.hvac.HvacSchedulePeriod
import com.welnonex.android.api.dto.hvac.SiteHvacPeriods
import com.welnonex.android.ui.BaseViewModel
import com.welnonex.android.ui.ViewModelFragment
import com.welnonex.android.ui.activity.BaseLoggedInActivity
import kotlin.math.abs

class HvacScheduleEditActivityModel
internal constructor(
    context: Context,
    val originalHvacSchedule: SiteHvacPeriods
) : BaseViewModel(context) {

    companion object {
        val TAG = HvacScheduleEditActivityModel::class.java.name

        fun getInstance(activity: BaseLoggedInActivity, hvacSchedule: SiteHvacPeriods): HvacScheduleEditActivityModel {
            val modelFragment = ViewModelFragment.getInstance<HvacScheduleEditActivityModel>(activity, TAG)
            // Only the first call creates the model; later calls return the stored one and ignore
            // hvacSchedule.
            if (modelFragment.model == null) {
                modelFragment.model = HvacScheduleEditActivityModel(activity, hvacSchedule)
            }
            return modelFragment.model as HvacScheduleEditActivityModel
        }

        fun deepCopy(original: SiteHvacPeriods): SiteHvacPeriods {
            val siteInfo = original.siteInfo?.copy()
            // Periods and policies are copied item by item, so editing them cannot change the
            // original elements.
            val periods = original.periods?.map { p -> p.deepCopy() }
            val overridePolicies = original.overridePolicy?.map { op -> op.deepCopy() }
            return SiteHvacPeriods(siteInfo, periods, overridePolicies)
        }
    }

    var editHvacSchedule: SiteHvacPeriods
    var deadband: Double? = null

    // A period whose isOccupied is null falls in neither list.
    val occupiedPeriods: List<HvacSchedulePeriod>
        get() = editHvacSchedule.periods?.filter{ p -> p.isOccupied ?: false } ?: emptyList()

    val unoccupiedPeriods: List<HvacSchedulePeriod>
        get() = editHvacSchedule.periods?.filter{ p -> !(p.isOccupied ?: true) } ?: emptyList()

    val overridePolicies: List<HvacOverridePolicy>
        get() = editHvacSchedule.overridePolicy ?: emptyList()

    // Compares with equals, so this becomes false again if edits restore the original values.
    val changed: Boolean
        get() = editHvacSchedule != originalHvacSchedule

    init {
        editHvacSchedule = deepCopy(originalHvacSchedule)
    }

    /**
     * checks for rule conflict of cool/heat setpoint difference in each period
     */
    fun validate(context: Context) {
        editHvacSchedule.periods?.let { periods ->
            for (period in periods) {
                // The deadband field wins when set; otherwise each period gets the default for its
                // cool setpoint unit.
                val deadband = deadband ?: HvacConst.getDefaultDeadband(period.coolSetpoint?.unit)
                // A missing setpoint counts as 0.0, and the first period whose gap is below the
                // deadband throws. For example, cool 72 and heat 70 with a deadband of 3 fail,
                // while a gap equal to the deadband passes.
                if (abs((period.coolSetpoint?.value ?: 0.0) - (period.heatSetpoint?.value ?: 0.0)) < deadband) {
                    throw Exception(context.getString(R.string.error_override_deadband_violation))
                }
            }
        }
    }
}
