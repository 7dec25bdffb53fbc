package com.welnonex.android.api

import com.welnonex.android.api.events.HvacOverrideRequestEvent

/**
 * Identity comparison, not equals, so a newer request that is equal in value stays pending.
 */
internal class GridPointProviderOverrideHvacErrorHandler(private val provider: GridPointProvider): (HvacOverrideRequestEvent) -> Unit {
    override fun invoke(eventRequest: HvacOverrideRequestEvent) {
        if (eventRequest === provider.hvacOverrideRequestEvent) {
            // clear the pending request only if it is still the current one
            provider.hvacOverrideRequestEvent = null
        }
    }
}
