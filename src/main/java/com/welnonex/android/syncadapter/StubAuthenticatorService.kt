/*
 * Creates a StubAuthenticator when the service starts. It returns that authenticator's binder to
 * any client that binds to the service.
 */
package com.welnonex.android.syncadapter

import android.app.Service
import android.content.Intent
import android.os.IBinder

class StubAuthenticatorService : Service() {

    private lateinit var authenticator: StubAuthenticator

    override fun onCreate() {
        super.onCreate()
        authenticator = StubAuthenticator(this)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return authenticator.iBinder
    }
}
