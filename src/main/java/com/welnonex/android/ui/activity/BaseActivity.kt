/*
 * Keeps a session-inactivity countdown in step with the activity lifecycle and user input, applies
 * the logged-in user's locale, connects the activity to the shared event bus and hosts a tagged
 * progress dialog. onResume and onUserInteraction work out the time left from stored preferences
 * and post a handler callback that shows a non-cancelable countdown dialog. onPause removes that
 * callback and schedules a system alarm through SessionManager instead. The bus is registered only
 * between onStart and onStop, so subscriber methods here and in subclasses get events only while
 * the activity is started.
 */
package com.welnonex.android.ui.activity

import android.app.Dialog
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.welnonex.android.Commons
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.jacoco_appium.InstrumentActivityListener
import com.welnonex.android.jacoco_appium.JacocoInstrumentation
import com.welnonex.android.ui.dialog.DoneDialogListener
import com.welnonex.android.ui.fragment.SessionInactiveDialogFragment
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.android.utils.AppLogger
import com.welnonex.android.utils.SessionManager

import de.halfbit.tinybus.Bus
import de.halfbit.tinybus.Subscribe
import de.halfbit.tinybus.TinyBus

import java.util.Locale

open class BaseActivity : AppCompatActivity() {

    companion object {
        val TAG = BaseActivity::class.java.simpleName
        val TAG_LIFECYCLE = "ActivityLifecycle"
        val TAG_SESSION = "SESSION_INACTIVITY"
        val FRAGMENT_TAG_DIALOG = "DIALOG_FRAGMENT"
    }

    lateinit var bus: Bus

    /**
     * True from onSaveInstanceState until the next onPostResume; isFragmentTransactionAllowed
     * reports the opposite.
     */
    protected var isSaveInstanceStateCalled: Boolean = false
        private set
    val isFragmentTransactionAllowed: Boolean
        get() = !isSaveInstanceStateCalled

    private var sessionInactiveDialog: SessionInactiveDialogFragment? = null

    private val sessionInactivityHandler = Handler(Looper.getMainLooper())
    private var listener: InstrumentActivityListener? = null

    /**
     * Countdown length passed to the dialog; resetSessionInactivityTimer sets it before each post,
     * and the callback reads it when it runs.
     */
    private var sessionInactivityPromptTime = Commons.SESSIONOUT_DIALOG_TIMER

    protected val isProgressDialogShown: Boolean
        get() = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_DIALOG) != null

    /**
     * Shows the countdown dialog only when the application reports itself in the foreground;
     * otherwise the callback does nothing. Confirming calls onUserInteraction, which records the
     * time and restarts the timer, while cancelling only stops the foreground timer.
     */
    private val sessionInactivityCallback = Runnable {
        AppLogger.d(TAG_SESSION, "Your session will expire")
        val app = GridPointApplication.instance
        if (app.isForeground) {
            SessionInactiveDialogFragment().also { sessionInactiveDialog = it }.apply {
                isCancelable = false
                setListener(object : DoneDialogListener {
                    override fun dialogDone() {
                        this@BaseActivity.onUserInteraction()
                    }

                    override fun dialogCancel() {
                        AppLogger.d(TAG_SESSION, "Logging out because of session inactivity")
                        stopSessionInactivityTimer()
                    }
                })

                val arguments = Bundle().apply {
                    putLong("session_dialog_timer", sessionInactivityPromptTime)
                }
                this.arguments = arguments
                show(supportFragmentManager, "session inactive dialog")
            }
        }
    }

    /**
     * The locale is applied before super.onCreate, so resources already carry it for everything
     * the framework and the subclass do afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        callBroadcastSender()
        Log.d(TAG_LIFECYCLE, "${javaClass.name}.onCreate")
        bus = TinyBus.from(GridPointApplication.instance.applicationContext)
        applyUserLocale()
        super.onCreate(savedInstanceState)
    }

    private fun callBroadcastSender() {
        val intent = Intent()
        intent.action = JacocoInstrumentation.START_COVERAGE_BROADCAST_ACTION_NAME
        sendBroadcast(intent)
    }

    private fun callActivityFunction() {
        // Does nothing unless setInstrumentActivityListener was called.
        this.listener?.onActivityEnd()
    }

    open fun setInstrumentActivityListener(listener: InstrumentActivityListener) {
        this.listener = listener
    }

    override fun onStart() {
        Log.d(TAG_LIFECYCLE, "${javaClass.name}.onStart")
        super.onStart()
        // Registered after super.onStart and unregistered in onStop, so @Subscribe handlers fire
        // only while the activity is started.
        bus.register(this)
    }

    override fun onResume() {
        Log.d(TAG_LIFECYCLE, "${javaClass.name}.onResume")
        // On returning to the foreground, the background alarm and notification 101 are cleared
        // and the in-process handler timer takes over.
        SessionManager.cancelSessionInactivityAlarm(this)
        val mNotifyMgr = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        mNotifyMgr.cancel(101)
        resetSessionInactivityTimer()
        super.onResume()
    }

    override fun onPostResume() {
        super.onPostResume()
        isSaveInstanceStateCalled = false
    }

    override fun onPause() {
        Log.d(TAG_LIFECYCLE, "${javaClass.name}.onPause")

        stopSessionInactivityTimer()
        SessionManager.cancelSessionInactivityAlarm(this)
        sessionInactiveDialog?.dismiss()

        // Time left before expiry is the configured inactivity time minus the time since the last
        // recorded activity. The alarm fires that amount less the dialog timer, which is when the
        // dialog would have appeared in the foreground, and its message states the dialog timer's
        // length.
        val sessionTimerInBackgroundWithDialog = PreferencesUtils.getSessionInactivityTime(
            this
        ) - (System.currentTimeMillis() - PreferencesUtils.getLastActiveSessionDateTime(this))

        val isLoggedIn = GridPointProvider.getInstance().isLoggedin
        // Skipped when logged out, or when the inactivity time does not exceed the dialog timer;
        // resetSessionInactivityTimer uses the same guard.
        if (isLoggedIn && PreferencesUtils.getSessionInactivityTime(this) > Commons.SESSIONOUT_DIALOG_TIMER) {
            AppLogger.d(TAG_SESSION, "Scheduling local notification for session inactivity")
            SessionManager.scheduleSessionInactivityAlarm(
                this,
                sessionTimerInBackgroundWithDialog - Commons.SESSIONOUT_DIALOG_TIMER,
                getNotificationMessage(Commons.SESSIONOUT_DIALOG_TIMER)
            )
        }

        super.onPause()
    }

    override fun onStop() {
        Log.d(TAG_LIFECYCLE, "${javaClass.name}.onStop")
        bus.unregister(this)
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        isSaveInstanceStateCalled = true
    }

    override fun onDestroy() {
        Log.d(TAG_LIFECYCLE, "${javaClass.name}.onDestroy")
        callActivityFunction()
        super.onDestroy()
    }

    /**
     * recreate reruns onCreate, which applies the user's locale again.
     */
    @Subscribe
    fun onLocaleChange(locale: LocaleChangeEvent) {
        recreate()
    }


    /**
     * Spinner dialog whose message survives recreation because it is kept in the fragment
     * arguments; with no message it shows R.string.loading.
     */
    class ProgressDialogFragment : DialogFragment() {
        companion object {
            val ARG_MESSAGE = "progresss_message"
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            isCancelable = true
        }

        fun setMessage(message: String) {
            // Reuses the existing arguments or attaches a new bundle. Call it before show, because
            // setting arguments on an added fragment whose state is saved throws.
            val arguments = this.arguments ?: Bundle().also { this.arguments = it }
            arguments.putString(ARG_MESSAGE, message)
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val message = arguments?.getString(ARG_MESSAGE, null) ?: run { getString(R.string.loading) }

            val pDialog = ProgressDialog(activity, theme).apply {
                setMessage(message)
                isIndeterminate = true
                setProgressStyle(ProgressDialog.STYLE_SPINNER)
            }
            return pDialog
        }
    }

    /**
     * Every overload shows the dialog under FRAGMENT_TAG_DIALOG, the tag that
     * isProgressDialogShown and hideProgressDialog look up.
     */
    fun showProgressDialog() {
        ProgressDialogFragment().show(supportFragmentManager, FRAGMENT_TAG_DIALOG)
    }

    fun showProgressDialog(message: String) {
        val progressFragment = ProgressDialogFragment().apply {
            setMessage(message)
        }
        progressFragment.show(supportFragmentManager, FRAGMENT_TAG_DIALOG)
    }

    fun showProgressDialog(message: Int) {
        val progressFragment = ProgressDialogFragment().apply {
            setMessage(this@BaseActivity.getString(message))
        }
        progressFragment.show(supportFragmentManager, FRAGMENT_TAG_DIALOG)
    }

    fun hideProgressDialog() {
        // Does nothing if no fragment has the tag; an IllegalStateException from the transaction
        // is ignored.
        if (isProgressDialogShown) {
            try {
                // Commits allowing state loss so the dialog is removed even after state was saved.
                supportFragmentManager.beginTransaction().remove(supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_DIALOG)!!).commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
            }
        }
    }


    /**
     * Acts only when the user is logged in and has a locale. It changes the process-wide default
     * and this activity's resource configuration. Any exception is logged and leaves the locale as
     * it was.
     */
    fun applyUserLocale() {
        val isLoggedin = GridPointProvider.getInstance().isLoggedin
        if (isLoggedin) {
            try {

                val userLocaleString = GridPointProvider.getInstance().currentUser.locale

                if (userLocaleString != null) {
                    /* Supports both forms:
                     * "en_GB" (language and country)
                     * "en" (language only)
                     */
                    val languageArr = userLocaleString.split("_")
                    // Parts after the second are ignored, so "en_GB_x" still gives language en and
                    // country GB.
                    val localeToSwitchTo = if (languageArr.size > 1) {
                        Locale(languageArr[0], languageArr[1])
                    } else {
                        Locale(languageArr[0])
                    }
                    with(localeToSwitchTo) {
                        Locale.setDefault(this)
                        val config = Configuration().apply {
                            locale = this@with
                        }
                        resources.updateConfiguration(config, resources.displayMetrics)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Cannot change locale", e)
            }
        }

    }

    /**
     * Called for user touch, key and trackball events. When logged in, it stores now as the last
     * active time and then restarts the countdown from the full inactivity time. When logged out,
     * it clears both the handler callback and the alarm.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        Log.d(TAG_SESSION, "resetTimerInOnInteraction")
        val isLoggedIn = GridPointProvider.getInstance().isLoggedin
        if (isLoggedIn) {
            PreferencesUtils.setLastActiveSessionDateTime(
                this@BaseActivity,
                System.currentTimeMillis()
            )
            resetSessionInactivityTimer()

        } else {
            stopSessionInactivityTimer()
            SessionManager.cancelSessionInactivityAlarm(this)

        }
    }

    /**
     * Cancels any pending callback and alarm, then works out the remaining time R as onPause does
     * and picks when to prompt. If R exceeds the dialog timer, the prompt appears after R minus
     * that timer and counts down the full dialog timer. Otherwise, with R = 8000, it appears after
     * 2000 with a 6000 countdown, so expiry still lands at R. With R = 3000, which is not above
     * 5000, it appears after 500 with a 1000 countdown.
     */
    protected fun resetSessionInactivityTimer() {

        sessionInactivityHandler.removeCallbacks(sessionInactivityCallback)

        stopSessionInactivityTimer()
        SessionManager.cancelSessionInactivityAlarm(this)

        val sessionInactivityTimeWithDialog = PreferencesUtils.getSessionInactivityTime(
            this
        ) - (System.currentTimeMillis() - PreferencesUtils.getLastActiveSessionDateTime(this))

        val isLoggedIn = GridPointProvider.getInstance().isLoggedin
        if (isLoggedIn && PreferencesUtils.getSessionInactivityTime(this) > Commons.SESSIONOUT_DIALOG_TIMER) {

            if (Commons.SESSIONOUT_DIALOG_TIMER < sessionInactivityTimeWithDialog) {
                sessionInactivityPromptTime = Commons.SESSIONOUT_DIALOG_TIMER
                sessionInactivityHandler.postDelayed(
                    sessionInactivityCallback,
                    sessionInactivityTimeWithDialog - Commons.SESSIONOUT_DIALOG_TIMER
                )
            } else if (sessionInactivityTimeWithDialog > 5000) {
                sessionInactivityPromptTime = sessionInactivityTimeWithDialog - 2000
                sessionInactivityHandler.postDelayed(sessionInactivityCallback, 2000)
            } else {
                sessionInactivityPromptTime = 1000
                sessionInactivityHandler.postDelayed(sessionInactivityCallback, 500)
            }
        }

    }

     /**
      * Removes only the foreground handler callback; any alarm is left in place.
      */
     fun stopSessionInactivityTimer() {
        AppLogger.d(TAG_SESSION, "foreground scheduler is stopped")
        sessionInactivityHandler.removeCallbacks(sessionInactivityCallback)
    }

    /**
     * Picks the unit from whole seconds. 150000 gives 2 minutes with the remainder dropped, 30000
     * gives 30 seconds, and anything up to 1999 gives the singular seconds form filled with 0. The
     * result is inserted into R.string.session_inactivity_notification_msg.
     */
    private fun getNotificationMessage(interval: Long): String {
        val seconds = interval / 1000
        val message: String
        if (seconds > 60) {
            val min = seconds / 60
            message = String.format(resources.getQuantityText(R.plurals.minute, min.toInt()).toString(), min.toInt())
        } else if (seconds > 1) {
            message = String.format(resources.getQuantityText(R.plurals.seconds, seconds.toInt()).toString(), seconds.toInt())
        } else {
            message = String.format(resources.getQuantityText(R.plurals.seconds, 1).toString(), 0)
        }
        return getString(R.string.session_inactivity_notification_msg, message)
    }

    /**
     * Inflates R.layout.custom_toast_layout with the view's toast_layout_root as parent, writes
     * the message into tv_custom_text and shows it for a long duration at the bottom, using the
     * view's context.
     */
    protected fun showCustomToast(message: String, view: View) {
        val inflater = layoutInflater
        val layout = inflater.inflate(
            R.layout.custom_toast_layout,
            view.findViewById(R.id.toast_layout_root)
        )

        val text = layout.findViewById<TextView>(R.id.tv_custom_text)
        text.text = message

        Toast(view.context).apply {
            setGravity(Gravity.BOTTOM, 0, 0)
            duration = Toast.LENGTH_LONG
            setView(layout)
            show()
        }
    }

}
