package com.welnonex.android.identityservice.browser

/**
 * Accepts every browser.
 */
enum class AnyBrowserMatcher : BrowserMatcher {
    INSTANCE;

    override fun matches(packageName: String): Boolean {
        return true
    }
}
