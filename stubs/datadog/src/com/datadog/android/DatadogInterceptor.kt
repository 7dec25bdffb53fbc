// Stand-in for the Datadog v1 SDK (com.datadog.android), which no registry serves: the OkHttp
// interceptor for the first-party hosts; it passes each request on unchanged.
package com.datadog.android

import okhttp3.Interceptor
import okhttp3.Response

class DatadogInterceptor(val firstPartyHosts: List<String>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
