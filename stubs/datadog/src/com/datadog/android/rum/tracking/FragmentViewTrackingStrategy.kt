// Stand-in for the Datadog v1 SDK (com.datadog.android), which no registry serves: the option to
// track fragments as RUM views (with or without their arguments).
package com.datadog.android.rum.tracking

class FragmentViewTrackingStrategy(val trackArguments: Boolean) : ViewTrackingStrategy
