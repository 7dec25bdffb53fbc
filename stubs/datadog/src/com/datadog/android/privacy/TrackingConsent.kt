// Stand-in for the Datadog v1 SDK (com.datadog.android), which no registry serves: the user's
// tracking consent.
package com.datadog.android.privacy

enum class TrackingConsent {
    GRANTED
}
