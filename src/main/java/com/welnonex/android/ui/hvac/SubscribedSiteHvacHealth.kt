package com.welnonex.android.ui.hvac

/**
 * Posted on the bus after the site's HVAC health subscription changes; subscribed is true while
 * the site's issues are notified.
 */
class SubscribedSiteHvacHealth(val subscribed: Boolean)
