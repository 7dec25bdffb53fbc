// Stand-in for the Datadog v1 SDK (com.datadog.android), which no registry serves: the type of
// the RUM view tracking option.
package com.datadog.android.rum.tracking

interface ViewTrackingStrategy
