package com.welnonex.android.identityservice

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection

/**
 * Opens authorization requests in a Custom Tab of the first installed browser the configuration's
 * matcher accepts. Binds to that browser's Custom Tabs service until [dispose].
 */
class AuthorizationService(private val context: Context, configuration: OIDAuthConfiguration) {
    private var disposed = false
    private var customTabsClient: CustomTabsClient? = null

    /**
     * Null when no accepted browser is installed; the intent is then left to the system to
     * resolve.
     */
    private val browserPackage: String? = context.packageManager
        .queryIntentActivities(
            Intent(Intent.ACTION_VIEW, Uri.parse("http://")).addCategory(Intent.CATEGORY_BROWSABLE),
            PackageManager.MATCH_DEFAULT_ONLY
        )
        .map { it.activityInfo.packageName }
        .firstOrNull { configuration.browserMatcher.matches(it) }

    private val connection = object : CustomTabsServiceConnection() {
        override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
            client.warmup(0)
            customTabsClient = client
        }

        override fun onServiceDisconnected(name: ComponentName) {
            customTabsClient = null
        }
    }

    private val bound = browserPackage != null &&
            CustomTabsClient.bindCustomTabsService(context, browserPackage, connection)

    /**
     * While the browser's service is connected, the tab is tied to a session that is told the URI
     * may be opened, so the browser can start loading it early.
     */
    fun createCustomTabsIntentBuilder(uri: Uri): CustomTabsIntent.Builder {
        checkNotDisposed()
        val session = customTabsClient?.newSession(null)
        session?.mayLaunchUrl(uri, null, null)
        return CustomTabsIntent.Builder(session)
    }

    /**
     * The intent to start for result; the result carries the [AuthorizationResponse] under
     * [AuthorizationResponse.EXTRA_RESPONSE].
     */
    fun getAuthorizationRequestIntent(request: AuthorizationRequest, customTabsIntent: CustomTabsIntent): Intent {
        checkNotDisposed()
        val authIntent = customTabsIntent.intent
        authIntent.data = request.toUri()
        if (browserPackage != null) {
            authIntent.setPackage(browserPackage)
        }
        return AuthorizationActivity.createStartIntent(context, request, authIntent)
    }

    fun dispose() {
        if (disposed) {
            return
        }
        if (bound) {
            context.unbindService(connection)
        }
        customTabsClient = null
        disposed = true
    }

    private fun checkNotDisposed() {
        check(!disposed) { "Service has been disposed and rendered inoperable" }
    }
}
