// Stand-in for the Datadog v1 SDK (com.datadog.android), which no registry serves: the OkHttp
// event listener factory; the listeners it makes record nothing.
package com.datadog.android

import okhttp3.Call
import okhttp3.EventListener

class DatadogEventListener private constructor() : EventListener() {
    class Factory : EventListener.Factory {
        override fun create(call: Call): EventListener = DatadogEventListener()
    }
}
