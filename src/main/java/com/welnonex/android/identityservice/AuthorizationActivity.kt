package com.welnonex.android.identityservice

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import org.json.JSONObject

/**
 * Started for result by [AuthorizationService.getAuthorizationRequestIntent]: opens the browser at
 * the request's URI and, once [RedirectReceiverActivity] hands it the redirect URI, returns the
 * [AuthorizationResponse] under [AuthorizationResponse.EXTRA_RESPONSE]. Coming back without a
 * redirect (the user left the browser) returns RESULT_CANCELED.
 */
class AuthorizationActivity : Activity() {
    private var authorizationStarted = false
    private lateinit var authIntent: Intent
    private lateinit var authRequest: AuthorizationRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val state = savedInstanceState ?: intent.extras!!
        authIntent = state.getParcelable(KEY_AUTH_INTENT)!!
        authRequest = AuthorizationRequest.jsonDeserialize(JSONObject(state.getString(KEY_AUTH_REQUEST)!!))
        authorizationStarted = state.getBoolean(KEY_AUTHORIZATION_STARTED, false)
    }

    /**
     * The redirect arrives here because RedirectReceiverActivity starts this activity with
     * CLEAR_TOP and SINGLE_TOP.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // The first resume opens the browser; every later one ends this activity.
        if (!authorizationStarted) {
            authorizationStarted = true
            startActivity(authIntent)
            return
        }
        val responseUri = intent.data
        if (responseUri != null) {
            val response = AuthorizationResponse.fromUri(authRequest, responseUri)
            setResult(RESULT_OK, Intent().putExtra(AuthorizationResponse.EXTRA_RESPONSE, response.jsonSerialize().toString()))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_AUTHORIZATION_STARTED, authorizationStarted)
        outState.putParcelable(KEY_AUTH_INTENT, authIntent)
        outState.putString(KEY_AUTH_REQUEST, authRequest.jsonSerialize().toString())
    }

    companion object {
        private const val KEY_AUTH_INTENT = "authIntent"
        private const val KEY_AUTH_REQUEST = "authRequest"
        private const val KEY_AUTHORIZATION_STARTED = "authStarted"

        fun createStartIntent(context: Context, request: AuthorizationRequest, authIntent: Intent): Intent {
            return Intent(context, AuthorizationActivity::class.java)
                .putExtra(KEY_AUTH_INTENT, authIntent)
                .putExtra(KEY_AUTH_REQUEST, request.jsonSerialize().toString())
        }

        fun createResponseIntent(context: Context, responseUri: Uri?): Intent {
            return Intent(context, AuthorizationActivity::class.java)
                .setData(responseUri)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
    }
}
