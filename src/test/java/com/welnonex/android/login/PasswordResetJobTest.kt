/*
 * Tests the forgot-password flow on LoginActivity against a StubServer that the test starts and
 * stops itself in try/finally. It fills in the reset dialog without an email and checks that the
 * positive button shows a toast naming the missing field and leaves the dialog open. It then adds
 * the email and waits for the success toast.
 */
package com.welnonex.android.login

import android.app.AlertDialog
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.ui.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PasswordResetJobTest {

    @Test
    fun resetRequestIsAcceptedAndAMissingFieldIsNamed() {
        val server = AppTestSupport.startServer()
        try {
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            login.findViewById<android.view.View>(R.id.forgotPasswordText).performClick()
            // The dialog is added asynchronously after the click, so the test polls for its tag.
            AppTestSupport.waitUntil { login.supportFragmentManager.findFragmentByTag("reset password dialog") != null }
            val dialog = (login.supportFragmentManager.findFragmentByTag("reset password dialog") as DialogFragment).dialog as AlertDialog
            dialog.findViewById<EditText>(R.id.usernameText).setText("jsmith")
            dialog.findViewById<EditText>(R.id.firstNameText).setText("John")
            dialog.findViewById<EditText>(R.id.lastNameText).setText("Smith")
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // The comparison is exact: the message resource followed by a single space.
            assertEquals(login.getString(R.string.email_must_not_be_empty) + " ", ShadowToast.getTextOfLatestToast())
            // The dialog stays open after a failed check, so the same instance is completed and
            // submitted again below.
            assertTrue(dialog.isShowing)

            dialog.findViewById<EditText>(R.id.emailText).setText("jsmith@northwind.example")
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // The success toast only appears after the server answers, which is why the test polls
            // instead of asserting at once.
            AppTestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == login.getString(R.string.reset_password_success) }
        } finally {
            server.stop()
        }
    }
}
