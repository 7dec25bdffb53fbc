// Stand-in for the Datadog v1 SDK (com.datadog.android), which no registry serves: the client
// token, environment, variant and RUM application id given at initialization.
package com.datadog.android.core.configuration

class Credentials(
    val clientToken: String,
    val envName: String,
    val variant: String,
    val rumApplicationId: String?
)
