/*
 * Carries a nullable flag saying whether HVAC data needs reloading.
 */
package com.welnonex.android.api.events

class ReloadHvacDataEvent(val needToReload: Boolean?)
