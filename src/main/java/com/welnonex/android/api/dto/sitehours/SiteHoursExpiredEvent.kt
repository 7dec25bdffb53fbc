package com.welnonex.android.api.dto.sitehours

/**
 * Event for expired site hours.
 */

class SiteHoursExpiredEvent
