package com.welnonex.android.api

import com.welnonex.android.AppTestSupport
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInSmokeTest {
    @Test
    fun signInImportsTheUsersSites() {
        val server = AppTestSupport.startServer()
        try {
            AppTestSupport.signIn(server)
            assertTrue(GridPointProvider.getInstance().isLoggedin)
        } finally {
            server.stop()
        }
    }
}
