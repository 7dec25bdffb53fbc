package com.welnonex.android.identityservice.browser

/**
 * Decides which installed browsers may open the authorization request.
 */
interface BrowserMatcher {
    fun matches(packageName: String): Boolean
}
