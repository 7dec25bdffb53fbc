/*
 * String keys, loader ids, an external-storage screenshot path and millisecond time limits, all
 * held as shared constants in one singleton object.
 */
package com.welnonex.android

import android.os.Environment

/**
 * Universal strings
 *
 */
object Commons {
    val STATE_SEARCH_STRING = "search_string"
    val STATE_KEYBOAD_IS_SHOWN = "keyboard_is_shown"
    val STATE_SEACH_IS_EXPANDED = "search_is_expanded"

    val STATE_FRAGMENT_BEFORE_CHART = "fragment_before_chart"

    val STATE_SIDE_DRAWER = "side_drawer"

    val STATE_IS_FULLSCREEN = "is_fullscreen"

    val STATE_SCTEEN_TITLE = "screen_title"

    val STATE_SCTEEN_PREVIOUS_TITLE = "screen_previous_title"

    val STATE_SITE = "site"

    val STATE_SITE_ID = "site_id"

    val STATE_SITE_UUID = "site_uuid"

    val STATE_CURRENT_ENDPOINT_ID = "endpoint_id"

    val STATE_CURRENT_TABLE_ID = "table_id"

    val STATE_CHART_ID = "chart_id"

    val STATE_IS_CHART_ACTIVE = "is_chart_active"

    val STATE_VALUES = "values"

    val STATE_WORKING_HOURS_ENABLED = "working_hours_enabled"

    val STATE_DATES_ENABLED = "dates_enabled"

    val STATE_TAB_ID = "tab_id"

    val STATE_STATUS_NOTIFICATION_SHOWN = "status_notification_shown"

    val STATE_LAUNCHING = "launching"

    /**
     * Built once, when Commons is first accessed, by appending a subfolder and file name to the
     * external storage root.
     */
    val SCREENSHOT_FILENAME = Environment.getExternalStorageDirectory().toString() + "/gridPoint/screen.jpg"

    /**
     * The two loader ids are distinct values, so each can be told apart.
     */
    val LOADER_ACTIVE_SITE = 1000
    val LOADER_CHARTS = 2000

    val STATE_ENDPOINT_ACTUALID = "site_endpoint_actualid"
    /**
     * 365 * 2 * 24 * 60 * 60 * 1000 = 63,072,000,000 ms, beyond Int's 2,147,483,647, so the 365L
     * keeps the whole product in Long.
     */
    val DASHBOARD_DAYS_LIMIT = (365L * 2 * 24 * 60 * 60 * 1000) // two years
    /**
     * 45 days is 3,888,000,000 ms, which would also overflow Int without the 45L.
     */
    val DASHBOARD_INTERVAL_LIMIT = (45L * 24 * 60 * 60 * 1000) // one month and a half
    /**
     * 5 * 60 * 1000 = 300,000 fits in an Int, so it is multiplied as Int and only then widened.
     */
    val SESSIONOUT_DIALOG_TIMER = (5 * 60 * 1000).toLong() // five minutes

}
