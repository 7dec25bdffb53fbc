/*
 * Forwards a site-hours click from the schedule pager to the edit activity, passing the open flag,
 * index and period unchanged.
 */
package com.welnonex.android.ui.hvac

import com.welnonex.android.api.dto.hvac.HvacSchedulePeriod

class HvacScheduleEditSiteHoursListener(private val activity: HvacScheduleEditActivity) : HvacSchedulePagerView.HvacSiteHoursClickListener {

    override fun onSiteHoursClicked(siteOpen: Boolean, index: Int, schedule: HvacSchedulePeriod) {
        activity.editSchedulePeriod(siteOpen, index, schedule)
    }

}
