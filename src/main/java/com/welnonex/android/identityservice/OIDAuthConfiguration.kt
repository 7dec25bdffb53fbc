package com.welnonex.android.identityservice

import com.welnonex.android.identityservice.browser.AnyBrowserMatcher
import com.welnonex.android.identityservice.browser.BrowserMatcher

/**
 * Settings of an [AuthorizationService].
 */
class OIDAuthConfiguration private constructor(val browserMatcher: BrowserMatcher) {

    class Builder {
        private var mBrowserMatcher: BrowserMatcher = AnyBrowserMatcher.INSTANCE

        fun setBrowserMatcher(browserMatcher: BrowserMatcher): Builder {
            mBrowserMatcher = Preconditions.checkNotNull(browserMatcher, "browserMatcher cannot be null")
            return this
        }

        fun build(): OIDAuthConfiguration {
            return OIDAuthConfiguration(mBrowserMatcher)
        }
    }
}
