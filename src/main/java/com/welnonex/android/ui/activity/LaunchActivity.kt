/*
 * Shows a splash for a fixed delay, then lets the user into the login flow only after the terms
 * are accepted, a network is active, location and storage permissions are granted and any
 * Wi-Fi-only preference is met. onResume registers a login-result receiver and posts
 * checkTermsRunnable, and onPause undoes both, so the delay restarts on every resume. appFlow
 * makes every decision and is called again from the terms button, from onRequestPermissionsResult
 * and from the terms check; each pass stops at the first condition that is not met. Confirmation
 * dialogs are told apart by their fragment tags, which both stop duplicates and pick the click
 * action. Login results arrive by broadcast and site results by a bus event, and either one may
 * start MainActivity, guarded by a shared flag.
 */
package com.welnonex.android.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.welnonex.android.BuildConfig
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.events.SitesEvent
import com.welnonex.android.service.FetchPremisesIntentService
import com.welnonex.android.service.UserLoginIntentService
import com.welnonex.android.ui.activity.util.SystemUiHider
import com.welnonex.android.ui.fragment.ConfirmationDialogFragment
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.android.utils.AppLogger
import com.welnonex.android.utils.NetworkUtils

import de.halfbit.tinybus.Subscribe

/**
 * Splash screen that asks for the terms of service, checks the network and the
 * required permissions and then starts the login flow.
 */
class LaunchActivity : BaseActivity(), ConfirmationDialogFragment.ConfirmationDialogListener {

    /**
     * Shared by the login receiver and onGetSitesEvent, so whichever of the two starts
     * MainActivity first sets it and the other skips the start.
     */
    private var mainActivityStarted: Boolean = false

    private var systemUiHider: SystemUiHider? = null
    private var userLoginBroadcastReceiver: UserLoginBroadcastReceiver? = null
    /**
     * Main-looper handler, so the terms check runs on the UI thread; the only work posted to it is
     * checkTermsRunnable.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Runs after the splash delay: if the terms were never accepted it swaps the splash image for
     * the terms layout and waits for the button, otherwise it goes straight to appFlow.
     */
    private val checkTermsRunnable = Runnable {
        if (!PreferencesUtils.getTermsAccepted(this@LaunchActivity)) {
            findViewById<View>(R.id.splash_img).visibility = View.GONE
            findViewById<View>(R.id.terms_of_service_layout).visibility = View.VISIBLE
            // Accepting saves the flag before continuing, so later launches skip the terms layout
            // and take the same path as the accepted branch.
            findViewById<Button>(R.id.accept_terms).setOnClickListener {
                PreferencesUtils.setTermsAccepted(this@LaunchActivity, true)
                appFlow()
            }
        } else {
            appFlow()
        }
    }

    @SuppressLint("InlinedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_launch)

        val contentView = findViewById<View>(R.id.launch_root)
        if (contentView != null) {
            systemUiHider = SystemUiHider.getInstance(this, contentView, HIDER_FLAGS)
            systemUiHider!!.setOnVisibilityChangeListener(object : SystemUiHider.OnVisibilityChangeListener {
                // Cached values.
                var shortAnimTime: Int = 0

                override fun onVisibilityChange(visible: Boolean) {
                    if (shortAnimTime == 0) {
                        shortAnimTime =
                            resources.getInteger(android.R.integer.config_shortAnimTime)
                    }
                }
            })
        }
        // receive change password link
        if (Intent.ACTION_VIEW == intent.action) {
            // A VIEW intent whose host matches the change-password host only sets a preference
            // flag here; nothing else in this activity reads it.
            val uri = intent.data!!
            val host = uri.host
            if ("gridpoint.changepassword" == host) {
                PreferencesUtils.setChangePasswordDialog(this, true)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The receiver object is kept across pauses and reused, and each registration in onResume
        // is paired with this unregistration.
        val receiver = userLoginBroadcastReceiver
        if (receiver != null)
            unregisterReceiver(receiver)
        // Cancelling the pending terms check keeps it from firing while the activity is in the
        // background; onResume posts it again with the full delay.
        handler.removeCallbacks(checkTermsRunnable)
    }

    override fun onResume() {
        super.onResume()
        if (userLoginBroadcastReceiver == null)
            userLoginBroadcastReceiver = UserLoginBroadcastReceiver()
        val filter = IntentFilter(UserLoginIntentService.ACTION_USER_LOGIN)
        filter.addCategory(Intent.CATEGORY_DEFAULT)
        registerReceiver(userLoginBroadcastReceiver, filter)
        // Example: with the dev flavor the terms check runs 500 ms after each resume, otherwise
        // after 3000 ms.
        handler.postDelayed(checkTermsRunnable, SCREEN_DELAY_MILLIS.toLong())
    }

    /**
     * Order matters: with no network it shows the network dialog and stops; with a missing
     * permission it requests it or shows a rationale dialog and stops; only when every permission
     * is granted does it check the Wi-Fi-only preference before goToApp.
     */
    private fun appFlow() {
        try {
            if (!NetworkUtils.networkIsActive(this)) {
                showNetworkAlert()
            } else if (checkAllPermissionsGranted()) {
                if (PreferencesUtils.getWifiOnly(this@LaunchActivity) && !NetworkUtils.hasWifiConnection(this@LaunchActivity)) {
                    showWifiAlert()
                } else {
                    goToApp()
                }
            }
        } catch (e: Throwable) {
            // Any exception is logged and swallowed, leaving the screen as it was, with no dialog
            // and no navigation.
            AppLogger.e(TAG, "In appFlow", e)
        }

    }

    /**
     * The tag lookup skips showing the dialog if one with this tag is already attached, so
     * repeated appFlow calls do not stack copies; the click handlers match on the same tag.
     */
    private fun showWifiAlert() {
        if (supportFragmentManager.findFragmentByTag(DIALOG_WIFI_CONNECTION_ERROR) == null) {
            val builder = ConfirmationDialogFragment()
            val bundle = Bundle()
            bundle.putString(ConfirmationDialogFragment.PARAM_MESSAGE, getString(R.string.wifi_connection_error))
            bundle.putString(ConfirmationDialogFragment.PARAM_POS_BTN_TEXT, getString(android.R.string.ok))
            bundle.putString(ConfirmationDialogFragment.PARAM_NEG_BTN_TEXT, getString(android.R.string.cancel))
            builder.arguments = bundle
            builder.show(supportFragmentManager, DIALOG_WIFI_CONNECTION_ERROR)
        }
    }

    /**
     * Same dedup-by-tag pattern; its OK button finishes the activity, and onDialogNegativeClick
     * has no branch for its tag.
     */
    private fun showNetworkAlert(){
        if (supportFragmentManager.findFragmentByTag(DIALOG_NETWORK_CONNECTION_ERROR) == null) {
            val builder = ConfirmationDialogFragment()
            val bundle = Bundle()
            bundle.putString(ConfirmationDialogFragment.PARAM_MESSAGE, getString(R.string.network_alert))
            bundle.putString(ConfirmationDialogFragment.PARAM_POS_BTN_TEXT, getString(android.R.string.ok))
            bundle.putString(ConfirmationDialogFragment.PARAM_NEG_BTN_TEXT, getString(android.R.string.cancel))
            builder.arguments = bundle
            builder.show(supportFragmentManager, DIALOG_NETWORK_CONNECTION_ERROR)
        }
    }

    /**
     * Shown when the system says a rationale is due for location; OK requests both location
     * permissions again and Cancel finishes.
     */
    private fun showLocationPermissionAlert(){
        if (supportFragmentManager.findFragmentByTag(DIALOG_LOCATION_PERMISSION_ERROR) == null) {
            val builder = ConfirmationDialogFragment()
            val bundle = Bundle()
            bundle.putString(ConfirmationDialogFragment.PARAM_MESSAGE, getString(R.string.location_permission_alert))
            bundle.putString(ConfirmationDialogFragment.PARAM_POS_BTN_TEXT, getString(android.R.string.ok))
            bundle.putString(ConfirmationDialogFragment.PARAM_NEG_BTN_TEXT, getString(android.R.string.cancel))
            builder.arguments = bundle
            builder.show(supportFragmentManager, DIALOG_LOCATION_PERMISSION_ERROR)
        }
    }

    /**
     * Storage counterpart of the location alert; OK requests read and write storage again and
     * Cancel finishes.
     */
    private fun showStoragePermissionAlert(){
        if (supportFragmentManager.findFragmentByTag(DIALOG_EXTERNAL_STORAGE_PERMISSION_ERROR) == null) {
            val builder = ConfirmationDialogFragment()
            val bundle = Bundle()
            bundle.putString(ConfirmationDialogFragment.PARAM_MESSAGE, getString(R.string.external_storage_permission_alert))
            bundle.putString(ConfirmationDialogFragment.PARAM_POS_BTN_TEXT, getString(android.R.string.ok))
            bundle.putString(ConfirmationDialogFragment.PARAM_NEG_BTN_TEXT, getString(android.R.string.cancel))
            builder.arguments = bundle
            builder.show(supportFragmentManager, DIALOG_EXTERNAL_STORAGE_PERMISSION_ERROR)
        }
    }

    /**
     * Hands off to the application's login entry; the Wi-Fi dialog's OK also comes here, bypassing
     * the Wi-Fi check.
     */
    private fun goToApp(){
        GridPointApplication.getInstance().startLoginActivity(this, false)
    }

    /**
     * Returns true only when all four permissions are granted; otherwise it starts a request or
     * shows a rationale dialog and returns false. Location is checked before storage, so one call
     * deals with at most one group: with both denied, the first pass requests location, and
     * storage is requested only when appFlow runs again after the location result.
     */
    private fun checkAllPermissionsGranted(): Boolean{
        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // The system prompt is used only when no rationale is due for either location
                // permission; if either one needs a rationale, the explanatory alert is shown
                // instead.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    CODE_REQUEST_LOCATION_PERMISSIONS
                )
            } else {
                showLocationPermissionAlert()
            }
        }else if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED  ||
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    CODE_REQUEST_EXTERNAL_STORAGE_PERMISSIONS
                )
            } else {
                showStoragePermissionAlert()
            }
        }else{
            return true
        }
        // Reached after a request or a dialog was started, so the caller must wait for the
        // callback.
        return false
    }

    /**
     * Both request codes are handled alike: any denied entry finishes the activity, otherwise
     * appFlow runs again and moves on to the next check.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            CODE_REQUEST_LOCATION_PERMISSIONS, CODE_REQUEST_EXTERNAL_STORAGE_PERMISSIONS -> {
                // An empty grantResults array passes this loop and falls through to appFlow.
                for(result in grantResults){
                    if(result != PackageManager.PERMISSION_GRANTED){
                        finish()
                        return
                    }
                }
                var continueLogin = true
                // isSaveInstanceStateCalled comes from BaseActivity; when it is set, appFlow is
                // not run, so no dialog fragment is committed after state is saved. The next
                // onResume posts the terms check, which calls appFlow again.
                if(isSaveInstanceStateCalled){
                    continueLogin = false
                }
                if(continueLogin){
                    appFlow()
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode,permissions,grantResults)
            }
        }
    }

    /**
     * The tag decides the action: Wi-Fi OK goes on to login without Wi-Fi, network OK closes the
     * activity, and each permission alert requests its group again, with the result coming back
     * through onRequestPermissionsResult.
     */
    override fun onDialogPositiveClick(dialog: DialogFragment) {
        when {
            dialog.tag == DIALOG_WIFI_CONNECTION_ERROR -> goToApp()
            dialog.tag == DIALOG_NETWORK_CONNECTION_ERROR -> finish()
            dialog.tag == DIALOG_LOCATION_PERMISSION_ERROR -> {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    CODE_REQUEST_LOCATION_PERMISSIONS
                )
            }
            dialog.tag == DIALOG_EXTERNAL_STORAGE_PERMISSION_ERROR -> {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    CODE_REQUEST_EXTERNAL_STORAGE_PERMISSIONS
                )
            }
        }
    }

    /**
     * Cancel finishes the activity for the Wi-Fi dialog and both permission dialogs; any other
     * tag, including the network dialog's, does nothing.
     */
    override fun onDialogNegativeClick(dialog: DialogFragment) {
        when {
            dialog.tag == DIALOG_WIFI_CONNECTION_ERROR -> finish()
            dialog.tag == DIALOG_LOCATION_PERMISSION_ERROR -> finish()
            dialog.tag == DIALOG_EXTERNAL_STORAGE_PERMISSION_ERROR -> finish()
        }
    }

    /**
     * Registered only between onResume and onPause, so login results are handled only while this
     * activity is in the foreground.
     */
    inner class UserLoginBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val result = intent.getBooleanExtra(UserLoginIntentService.EXTRA_KEY_RESULT, false)
            val username = intent.getStringExtra(UserLoginIntentService.EXTRA_KEY_RESULT_USERNAME)
            val isUserNew =
                intent.getBooleanExtra(UserLoginIntentService.EXTRA_KEY_RESULT_IS_USER_NEW, false)
            if (result) {
                AppLogger.d(TAG, "Logged in")
                Analytics.onLogIn("Username " + username)
                val isFirstRun = PreferencesUtils.getFirstRun(this@LaunchActivity)
                val i = Intent(this@LaunchActivity, FetchPremisesIntentService::class.java)
                startService(i)
                // After a successful login FetchPremisesIntentService is always started. On a
                // first run or for a new user this only clears the first-run flag and does not
                // start MainActivity here, which leaves onGetSitesEvent as the only path to it.
                if (isFirstRun || isUserNew) {
                    PreferencesUtils.setFirstRun(this@LaunchActivity, false)
                } else {
                    if (!mainActivityStarted) {
                        GridPointApplication.startMainActivity(this@LaunchActivity)
                        mainActivityStarted = true
                    }
                }
            } else {
                // A failed login, including a broadcast with no result extra (which defaults to
                // false), sends the user to the login screen.
                GridPointApplication.getInstance().startLoginActivity(this@LaunchActivity, false)
            }
        }
    }

    /**
     * Bus subscriber: a successful sites event starts MainActivity once, guarded by the same flag
     * as the login receiver.
     */
    @Subscribe
    fun onGetSitesEvent(e: SitesEvent) {
        if (e.isSuccessful) {
            if (!mainActivityStarted) {
                GridPointApplication.startMainActivity(this@LaunchActivity)
                mainActivityStarted = true
            }
        } else {
            val error = e.error
            // Message fallback: the error's localized message, else its toString, else a fixed
            // text when the event carries no error.
            val errorMessage = error?.localizedMessage ?: error?.toString() ?: "Sites fetch failed"
            Log.e(TAG, errorMessage)
            Toast.makeText(this@LaunchActivity, errorMessage, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        private val LOG_TAG = LaunchActivity::class.java.simpleName
        /**
         * Splash delay in milliseconds chosen by build flavor: 500 for "dev", 3000 for any other
         * flavor.
         */
        private val SCREEN_DELAY_MILLIS = if (BuildConfig.FLAVOR == "dev") 500 else 3000

        /**
         * Tags for the four confirmation dialogs; each tag is used both to find a dialog already
         * shown and to choose the click action.
         */
        private val DIALOG_WIFI_CONNECTION_ERROR = "dialog_wifi_connection_error"
        private val DIALOG_NETWORK_CONNECTION_ERROR = "dialog_network_connection_error"
        private val DIALOG_LOCATION_PERMISSION_ERROR = "dialog_location_permission_error"
        private val DIALOG_EXTERNAL_STORAGE_PERMISSION_ERROR = "dialog_external_storage_permission_error"

        private val TAG = LaunchActivity::class.java.simpleName
        private val HIDER_FLAGS = SystemUiHider.FLAG_HIDE_NAVIGATION
        /**
         * Request codes passed to requestPermissions and matched in onRequestPermissionsResult,
         * where both are handled by the same branch.
         */
        private val CODE_REQUEST_LOCATION_PERMISSIONS = 1000
        private val CODE_REQUEST_EXTERNAL_STORAGE_PERMISSIONS = 1001
    }
}
