/*
 * Runs the login screen, turning a typed username into a signed-in session through a chain of
 * asynchronous steps. A login click clears the session and saves the username. It then asks
 * GridPointProvider for tenant info, or runs reCAPTCHA first after two failed lookups. The
 * @Subscribe handlers get each result: tenant info builds an AuthorizationRequest and opens it in
 * a Custom Tab. The browser result is swapped for tokens, and the tokens start
 * UserLoginIntentService, whose broadcast the inner receiver handles. failedLoginCount,
 * startMainActivityWhenPremisesComplete and the two AtomicReference holders carry state between
 * these callbacks. createAuthorizationService and createAuthRequest must run before doAuth.
 */
package com.welnonex.android.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import com.github.javiersantos.appupdater.AppUpdater
import com.github.javiersantos.appupdater.enums.Display
import com.github.javiersantos.appupdater.enums.UpdateFrom
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNet
import com.google.firebase.crashlytics.internal.common.CommonUtils
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.events.GetAccessTokenEventFailed
import com.welnonex.android.api.events.GetAccessTokenEventSucceeded
import com.welnonex.android.api.events.PasswordResetEvent
import com.welnonex.android.api.events.SitesEvent
import com.welnonex.android.api.events.UserTenantInfoEventFailed
import com.welnonex.android.api.events.UserTenantInfoEventSucceeded
import com.welnonex.android.api.events.VerifyReCaptchaFailed
import com.welnonex.android.api.events.VerifyReCaptchaSucceeded
import com.welnonex.android.identityservice.AuthorizationRequest
import com.welnonex.android.identityservice.AuthorizationResponse
import com.welnonex.android.identityservice.AuthorizationService
import com.welnonex.android.identityservice.AuthorizationServiceConfiguration
import com.welnonex.android.identityservice.OIDAuthConfiguration
import com.welnonex.android.identityservice.browser.AnyBrowserMatcher
import com.welnonex.android.service.FetchPremisesIntentService
import com.welnonex.android.service.UserLoginIntentService
import com.welnonex.android.ui.dialog.AlertDialogFragment
import com.welnonex.android.ui.fragment.ConfirmationDialogFragment
import com.welnonex.android.ui.fragment.ResetPasswordDialogFragment
import com.welnonex.android.ui.fragment.RootedMessageDialogFragment
import com.welnonex.android.ui.fragment.ServerMaintenanceDialogFragment
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.android.utils.AppLogger
import com.welnonex.android.utils.GridPointUtils
import com.welnonex.android.utils.SessionManager
import com.scottyab.rootbeer.RootBeer

import de.halfbit.tinybus.Subscribe

import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds the login UI and all callbacks of the login chain; the receiver is registered in onResume
 * and removed in onPause, so login broadcasts reach it only while the activity is resumed.
 */
class LoginActivity : BaseActivity() {
    private lateinit var usernameText: EditText
    private var userLoginBroadcastReceiver: UserLoginBroadcastReceiver? = null
    private lateinit var ibClearText: ImageButton
    private lateinit var loginButton: TextView
    /**
     * Counts failed tenant-info lookups that were not maintenance errors. It is raised only in the
     * UserTenantInfoEventFailed handler and reset to 0 after a reCAPTCHA check succeeds. For
     * example, after two failures it reads 2, and the next click goes through reCAPTCHA.
     */
    private var failedLoginCount = 0
    /**
     * Set only for a first run or a new user. Once true, any later successful SitesEvent opens the
     * main screen, because the receiver deliberately does not open it in that case.
     */
    private var startMainActivityWhenPremisesComplete = false
    /**
     * Created in onCreate and disposed in onDestroy; doAuth dereferences it with !!, so it must
     * not be called before onCreate.
     */
    private var mAuthService: AuthorizationService? = null
    /**
     * Written by createAuthRequest and read twice by doAuth; a null value there would throw at the
     * !! dereference.
     */
    private val mAuthRequest = AtomicReference<AuthorizationRequest>()
    /**
     * Holds the Custom Tabs intent built in doAuth, which passes it on with the request when
     * asking for the authorization intent.
     */
    private val mAuthIntent = AtomicReference<CustomTabsIntent>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        Analytics.onLogInView(this)
        createAuthorizationService()

        // Emulators are excluded so they are not reported as rooted; the dialog is only shown, and
        // the rest of onCreate carries on as normal.
        val isDeviceRooted = RootBeer(this).isRooted && !CommonUtils.isEmulator(this)
        if (isDeviceRooted) {
            showRootedMessageDialog()
        }

        loginButton = findViewById(R.id.loginButton)

        ibClearText = findViewById(R.id.ib_clear_text)

        usernameText = findViewById(R.id.usernameText)
        if (PreferencesUtils.isRememberMeChecked(this)) {
            usernameText.setText(PreferencesUtils.getUserCredentialsLogin(this))
        }

        resources.getBoolean(R.bool.debug)
        // Puts the cursor after any restored text so typing continues at the end.
        usernameText.setSelection(usernameText.text.toString().length)
        // Matches the watcher below: empty text disables login and hides the clear button. GONE is
        // used here (no layout space), while the watcher later uses INVISIBLE (space kept).
        loginButton.isEnabled = if (usernameText.text.toString().length == 0) false else true
        if (usernameText.text.toString().length == 0) {
            ibClearText.visibility = View.GONE
        } else {
            ibClearText.visibility = View.VISIBLE
        }
        usernameText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Runs after every edit, including the clear button's setText(""), so clearing also
            // disables the login button.
            override fun afterTextChanged(s: Editable) {
                loginButton.isEnabled = if (usernameText.text.toString().length == 0) false else true
                if (usernameText.text.toString().length == 0) {
                    ibClearText.visibility = View.INVISIBLE
                } else {
                    ibClearText.visibility = View.VISIBLE
                }
            }
        })

        ibClearText.setOnClickListener {
            usernameText.setText("")
        }
        findViewById<View>(R.id.forgotPasswordText).setOnClickListener {
            ResetPasswordDialogFragment().show(supportFragmentManager, "reset password dialog")
        }

        // The keyboard's Done action runs the same click listener. Returning false leaves the
        // action unconsumed.
        usernameText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE)
                loginButton.performClick()
            false
        }

        loginButton.setOnClickListener {
            // The session is cleared before the network check, so even an offline attempt drops
            // the current session.
            SessionManager.clearApplicationSession(this@LoginActivity)

            if (!GridPointUtils.isOnline(this@LoginActivity)) {
                showNoInternetDialog()
                return@setOnClickListener
            }

            usernameText.clearFocus()

            // Hides the keyboard using the username field's window token. The focused view is
            // checked next because clearFocus may have moved focus to another view.
            val v = usernameText.windowToken
            if (v != null) {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(v, 0)
            }
            val focusedView = window.currentFocus
            if (focusedView != null && focusedView.windowToken != null) {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(focusedView.windowToken, 0)
            }

            PreferencesUtils.setRememberMeChecked(this@LoginActivity, true)
            // Only the username is kept; the password slot is stored as an empty string.
            PreferencesUtils.setUserCredentials(
                this@LoginActivity,
                usernameText.text.toString(),
                ""
            )

            // With a count of 0 or 1 the lookup runs at once. At 2 or more, a reCAPTCHA token must
            // first be verified, and onVerifyReCaptchaEvent then resets the count and starts the
            // same lookup.
            if (2 <= failedLoginCount) {
                showReCaptchaDialog(usernameText.text.toString())
            } else {
                showProgressDialog()
                // The outcome arrives as UserTenantInfoEventSucceeded or UserTenantInfoEventFailed
                // in the @Subscribe handlers further down.
                GridPointProvider.getInstance().getUserTenantInfo(usernameText.text.toString())
            }
        }

        if (intent.getExtras() != null) {
            val extras = intent.getExtras()
            if (extras != null) {
                // A launching intent can ask for the maintenance dialog to be shown right away via
                // the is_show_maintenance extra; it defaults to false when absent.
                if (extras.getBoolean("is_show_maintenance", false)) {
                    showServerMaintenanceDialog()
                }
            }
        }
    }

    private fun showRootedMessageDialog() {
        RootedMessageDialogFragment().show(supportFragmentManager, "rooted message dialog")
    }

    private fun showServerMaintenanceDialog() {
        // This is also reached from bus events and broadcasts, which can arrive after the activity
        // is destroyed; showing a fragment then is skipped.
        if (!isDestroyed) {
            val fragment = ServerMaintenanceDialogFragment()
            fragment.isCancelable = true
            fragment.show(supportFragmentManager, "server maintenance dialog")
        }
    }

    private fun showReCaptchaDialog(username: String) {
        // Both listeners are registered with the activity, which scopes them to its lifecycle, so
        // callbacks after the activity stops are dropped.
        SafetyNet.getClient(this).verifyWithRecaptcha(getString(R.string.google_recaptch_key))
            .addOnSuccessListener(
                this
            ) { response ->
                // Indicates communication with reCAPTCHA service was
                // successful.

                if (response.tokenResult?.isNotEmpty() == true) {
                    // Only a non-null, non-empty token is sent for server verification; any other
                    // token shows the invalid-reCAPTCHA toast and no progress dialog.
                    AppLogger.d(TAG, "ReCaptcha token received")
                    showProgressDialog()
                    // The verdict comes back as VerifyReCaptchaSucceeded or VerifyReCaptchaFailed,
                    // and the progress dialog shown above stays up until then.
                    GridPointProvider.getInstance().getVerifyReCaptcha(response.tokenResult, username)
                } else {
                    Toast.makeText(
                        this@LoginActivity,
                        getString(R.string.error_invalid_recaptcha),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }.addOnFailureListener(
                this
            ) { e ->
                // An error occurred when communicating with the
                // reCAPTCHA service. Refer to the status code to
                // handle the error appropriately.
                Toast.makeText(this@LoginActivity, e.message, Toast.LENGTH_LONG).show()
                // ApiException carries a Play services status code, which is logged by its
                // readable name; other exceptions log only their message.
                if (e is ApiException) {
                    AppLogger.d(
                        TAG,
                        "Error: " + CommonStatusCodes.getStatusCodeString(e.statusCode)
                    )
                } else {
                    AppLogger.d(TAG, "Error: " + e.message)
                }
            }
    }

    private fun showNoInternetDialog() {
        // The dialog gets only a title, a message and a dismiss button, with no positive action;
        // the user must tap login again once online.
        val dialogFragment = ConfirmationDialogFragment()

        val bundle = Bundle()
        bundle.putString(ConfirmationDialogFragment.PARAM_TITLE, getString(R.string.error))
        bundle.putString(ConfirmationDialogFragment.PARAM_MESSAGE, getString(R.string.no_internet_msg))
        bundle.putString(
            ConfirmationDialogFragment.PARAM_NEG_BTN_TEXT,
            getString(R.string.dismiss)
        )
        dialogFragment.arguments = bundle
        dialogFragment.show(supportFragmentManager, DIALOG_NETWORK_CONNECTION_ERROR)

        AppLogger.e("Failed to process: " + getString(R.string.no_internet_msg))
    }

    override fun onStart() {
        super.onStart()

        // The first-run flag is only read here. It is cleared in the login receiver, and only when
        // a first-run login succeeds.
        if (PreferencesUtils.getFirstRun(this)) {
            Analytics.onFirstLaunch()
        }

        // Runs on every start; the matching stop happens in onStop.
        checkUpdate()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the authorization service created in onCreate.
        if (mAuthService != null) {
            mAuthService!!.dispose()
        }
    }

    private var appUpdater: AppUpdater? = null
    private fun checkUpdate() {
        // A fresh AppUpdater replaces the previous reference on each start; onStop stops whichever
        // one was created last.
        appUpdater = AppUpdater(this)
        appUpdater?.apply {
            setDisplay(Display.DIALOG)
            setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
            setContentOnUpdateAvailable(R.string.check_update_dialog_body)
            setButtonUpdate(R.string.check_update_dialog_upgrade_btn_text)
            setButtonDismiss(R.string.check_update_dialog_continue_btn_text)
            setButtonDoNotShowAgain(R.string.check_update_dialog_contactSupport_btn_text)
            // The third button uses the contact-support text, and its click opens a chooser for
            // sending an email to the support address resource.
            setButtonDoNotShowAgainClickListener(DialogInterface.OnClickListener { di, i ->
                run {
                    val sendIntent = Intent(Intent.ACTION_SEND)
                    sendIntent.type = "text/html"
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.support_email)))
                    startActivity(
                        Intent.createChooser(
                            sendIntent,
                            ""
                        )
                    )
                }
            })
            // Not cancelable, so the update dialog closes only through one of its buttons.
            setCancelable(false)
            start()
        }
    }

    override fun onStop() {
        super.onStop()

        if (appUpdater != null) {
            appUpdater?.stop()
        }
    }

    override fun onPause() {
        super.onPause()

        // Pairs with the registration in onResume; the field stays non-null afterwards, so the
        // same receiver instance is registered again on the next resume.
        if (userLoginBroadcastReceiver != null) {
            unregisterReceiver(userLoginBroadcastReceiver!!)
        }
    }

    override fun onResume() {
        super.onResume()

        if (userLoginBroadcastReceiver == null) {
            userLoginBroadcastReceiver = UserLoginBroadcastReceiver()
        }
        // The filter matches the login action in the DEFAULT category. RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts sent from within this app.
        val intentFilter = IntentFilter(UserLoginIntentService.ACTION_USER_LOGIN)
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT)
        ContextCompat.registerReceiver(
            this,
            userLoginBroadcastReceiver,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * An inner class, so it can reach the activity's fields, dialogs and preference calls through
     * this@LoginActivity.
     */
    inner class UserLoginBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the login action is handled; other actions that match the filter are ignored.
            if (UserLoginIntentService.ACTION_USER_LOGIN == intent.action) {
                processUserLoginResult(intent)
            }
        }

        /**
         * Success needs both a true result flag and a non-blank username. For example, result=true
         * with a null username falls through to the failure path, and an error is shown only if an
         * error message extra is present.
         */
        private fun processUserLoginResult(intent: Intent) {
            val result =
                intent.getBooleanExtra(UserLoginIntentService.EXTRA_KEY_RESULT, false)
            val resultErrorMessage =
                intent.getStringExtra(UserLoginIntentService.EXTRA_KEY_RESULT_ERROR)
            if (result) {
                val username =
                    intent.getStringExtra(UserLoginIntentService.EXTRA_KEY_RESULT_USERNAME)
                if (username != null && !username.isBlank()) {
                    AppLogger.d(LOG_TAG, "Logged in")
                    // The session time is recorded before the inactivity timer is reset.
                    PreferencesUtils.setLastActiveSessionDateTime(
                        this@LoginActivity,
                        System.currentTimeMillis()
                    )
                    // do session inactivity task, since user logged in
                    this@LoginActivity.resetSessionInactivityTimer()

                    Analytics.onLogIn(username)

                    // Read before any change, because setFirstRun(false) below would otherwise
                    // hide the first-run case.
                    val isUserFirsRun = PreferencesUtils.getFirstRun(this@LoginActivity)
                    PreferencesUtils.setUser(this@LoginActivity, username)
                    // start Intent Service to download additional about user data
                    val intentSites =
                        Intent(this@LoginActivity, FetchPremisesIntentService::class.java)
                    // Premises are fetched in both branches; the result comes back as a SitesEvent
                    // to onGetSitesEvent.
                    this@LoginActivity.startService(intentSites)
                    val isNewUser =
                        intent.getBooleanExtra(
                            UserLoginIntentService.EXTRA_KEY_RESULT_IS_USER_NEW,
                            false
                        )

                    // wait on completion of Intent Service & Broadcast Message date
                    if (!isUserFirsRun && !isNewUser) {
                        // A returning, existing user goes straight to the main screen without
                        // waiting for premises. In the else branch the progress dialog stays up
                        // until onGetSitesEvent handles the premises result.
                        this@LoginActivity.hideProgressDialog()
                        GridPointApplication.startMainActivity(this@LoginActivity)
                    } else {
                        PreferencesUtils.setFirstRun(this@LoginActivity, false)
                        this@LoginActivity.startMainActivityWhenPremisesComplete = true
                    }
                    return
                }
            }
            // Every path that did not return above lands here: credentials are saved again with an
            // empty password and the progress dialog is hidden.
            PreferencesUtils.setUserCredentials(
                this@LoginActivity,
                this@LoginActivity.usernameText.text.toString(),
                ""
            )
            this@LoginActivity.hideProgressDialog()
            // With no error message, nothing is shown beyond hiding the progress dialog.
            if (resultErrorMessage != null) {
                val isMaintenance = intent.getBooleanExtra(
                    UserLoginIntentService.EXTRA_KEY_RESULT_IS_MAINTENANCE,
                    false
                )
                // The maintenance flag switches to the maintenance dialog instead of the generic
                // error alert.
                if (isMaintenance) {
                    this@LoginActivity.showServerMaintenanceDialog()
                } else {
                    onError(
                        resultErrorMessage,
                        getString(if (isMaintenance) R.string.Notification else R.string.error)
                    )
                }
            }
        }
    }

    /**
     * Builds the request that doAuth sends and stores it in mAuthRequest; it must run before
     * doAuth.
     */
    private fun createAuthRequest(
        username: String,
        idpID: String,
        locale: String,
        authorizationServiceConfiguration: AuthorizationServiceConfiguration
    ) {
        // The redirect URI uses the lowercased package name as its scheme, with identity-service
        // as its host. Locale.US keeps the lowercasing the same on every device locale.
        val applicationId = "com.welnonex.android".lowercase(Locale.US)
        val redirectUri = "$applicationId://identity-service"

        val builder = AuthorizationRequest.Builder(
            authorizationServiceConfiguration,
            redirectUri,
            username,
            idpID,
            locale
        )
        mAuthRequest.set(builder.build())
    }

    private fun doAuth() {
        // Builds a Custom Tab for the request URI in the primary colour. The tab is then launched
        // under BROWSER_REQUEST_CODE, and its answer arrives in onActivityResult.
        val builder = mAuthService!!.createCustomTabsIntentBuilder(mAuthRequest.get()!!.toUri())
        builder.setToolbarColor(getColorCompat(R.color.colorPrimary))
        mAuthIntent.set(builder.build())

        startActivityForResult(
            mAuthService!!.getAuthorizationRequestIntent(mAuthRequest.get()!!, mAuthIntent.get()),
            BROWSER_REQUEST_CODE
        )
    }

    private fun createAuthorizationService() {
        // Called once from onCreate; doAuth and onDestroy both depend on mAuthService being set
        // here.
        val builder = OIDAuthConfiguration.Builder()
        builder.setBrowserMatcher(AnyBrowserMatcher.INSTANCE)
        mAuthService = AuthorizationService(
            this,
            builder.build()
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any cancelled result shows the login-failed toast. Other results are acted on only when
        // they carry the serialized AuthorizationResponse extra.
        if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this@LoginActivity, R.string.login_failed, Toast.LENGTH_LONG).show()
        } else {
            if (data != null && data.hasExtra("com.welnonex.android.identityservice.AuthorizationResponse")) {
                val jsonString =
                    data.getStringExtra("com.welnonex.android.identityservice.AuthorizationResponse")
                // The JSON extra is turned back into a response. An error message there ends the
                // attempt with a toast; otherwise the code, app id and client verifier are
                // exchanged for tokens.
                val response = AuthorizationResponse.jsonDeserialize(jsonString!!)

                if (response.errorMessage != null) {
                    Toast.makeText(this@LoginActivity, response.errorMessage, Toast.LENGTH_LONG)
                        .show()
                } else {
                    AppLogger.d(TAG, "Authorization code received")
                    showProgressDialog()
                    // The exchange reports back as GetAccessTokenEventSucceeded or
                    // GetAccessTokenEventFailed; the progress dialog shown above stays up until
                    // one of them is handled.
                    GridPointProvider.getInstance().getAccessToken(
                        response.authorizationCode!!,
                        response.request.appId,
                        response.request.clientVerifier!!
                    )
                }
            }
        }
    }

    private fun getColorCompat(color: Int): Int {
        // Context.getColor exists from API 23 (M); older versions fall back to Resources.getColor.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) getColor(color) else resources.getColor(
            color
        )
    }

    @Subscribe
    fun onGetSitesEvent(sitesEvent: SitesEvent) {
        // A successful fetch opens the main screen only when the receiver deferred it, and the
        // activity's own launch extras are passed along.
        if (sitesEvent.isSuccessful) {
            if (startMainActivityWhenPremisesComplete) {
                GridPointApplication.startMainActivity(this, intent.extras)
            }
        } else {
            // On failure the progress dialog is hidden, but an error dialog appears only when the
            // error and its localized message are both non-null.
            hideProgressDialog()
            val error = sitesEvent.error
            if (error != null) {
                val errorString = error.localizedMessage
                if (errorString != null) {
                    AppLogger.e(
                        "Failed to download sites for the user " + GridPointProvider.getInstance().currentUser.username,
                        error.cause
                    )
                    this.onError(errorString)
                }
            }
        }
    }

    @Subscribe
    fun onPasswordResetEvent(passwordResetEvent: PasswordResetEvent) {
        // Any PasswordResetEvent shows a toast; its success flag chooses between the success and
        // failure text.
        Toast.makeText(
            this, if (passwordResetEvent.isSuccessful) R.string.reset_password_success else R.string.reset_password_failed,
            Toast.LENGTH_LONG
        ).show()
    }

    @Subscribe
    fun onUserTenantInfoEvent(event: UserTenantInfoEventSucceeded) {
        // The progress dialog is hidden before the browser opens. A null locale falls back to
        // "en", and the identity provider URL is parsed into the service configuration.
        hideProgressDialog()

        // create AuthRequest
        createAuthRequest(
            event.userTenantInfo!!.username!!,
            event.userTenantInfo!!.identityProviderId!!,
            (event.userTenantInfo!!.locale ?: "en"),
            AuthorizationServiceConfiguration(Uri.parse(event.userTenantInfo!!.identityProviderUrl))
        )

        // sending authentication request
        doAuth()
    }


    @Subscribe
    fun onUserTenantInfoEvent(event: UserTenantInfoEventFailed) {
        hideProgressDialog()

        // Maintenance is recognised only when the error message exactly equals the localized
        // maintenance string; any other failure counts toward the reCAPTCHA threshold.
        if (event.error.message == getString(R.string.System_unavailable_during_maintenance)) {
            showServerMaintenanceDialog()
        } else {
            val message = event.error.message
            AppLogger.e("Failed to get UserTenantInfo: $message")

            failedLoginCount++

            val dialogFragment = ConfirmationDialogFragment()

            val bundle = Bundle()
            bundle.putString(ConfirmationDialogFragment.PARAM_TITLE, this.getString(R.string.error))
            bundle.putString(ConfirmationDialogFragment.PARAM_MESSAGE, message)
            bundle.putString(
                ConfirmationDialogFragment.PARAM_NEG_BTN_TEXT,
                this.getString(R.string.dismiss)
            )
            dialogFragment.arguments = bundle
            // Shown with a dismiss button only; the user retries by tapping login again.
            dialogFragment.show(supportFragmentManager, DIALOG_USER_LOGIN)
        }
    }

    @Subscribe
    fun onGetAccessTokenEvent(event: GetAccessTokenEventSucceeded) {

        // Each token that is present is saved on its own. The login service starts only when both
        // are present, with the username taken from the field and the access token read back from
        // preferences.
        if (event.oAuth2Token?.access_token != null) {
            PreferencesUtils.setAccessToken(this, event.oAuth2Token!!.access_token!!)
        }

        if (event.oAuth2Token?.refresh_token != null) {
            PreferencesUtils.setRefreshToken(this, event.oAuth2Token!!.refresh_token!!)
        }

        if (event.oAuth2Token?.access_token != null && event.oAuth2Token!!.refresh_token != null) {
            PreferencesUtils.setAccessToken(this, event.oAuth2Token!!.access_token!!)
            PreferencesUtils.setRefreshToken(this, event.oAuth2Token!!.refresh_token!!)

            // do user login services
            val loginIntent = Intent(this, UserLoginIntentService::class.java)
            loginIntent.action = UserLoginIntentService.ACTION_USER_LOGIN
            loginIntent.putExtra(
                UserLoginIntentService.EXTRA_PARAM_USERNAME,
                usernameText.text.toString()
            )
            loginIntent.putExtra(
                UserLoginIntentService.EXTRA_PARAM_ACCESS_TOKEN, PreferencesUtils.getAccessToken(
                    this
                )
            )
            // The login outcome returns as an ACTION_USER_LOGIN broadcast to
            // UserLoginBroadcastReceiver, which hides the progress dialog or moves on.
            startService(loginIntent)
        }
    }

    @Subscribe
    fun onGetAccessTokenEvent(event: GetAccessTokenEventFailed) {
        // Ends the attempt: the dialog is hidden and the error message is shown as a toast.
        hideProgressDialog()
        val error = event.error.message
        Toast.makeText(this@LoginActivity, error, Toast.LENGTH_LONG).show()
    }

    @Subscribe
    fun onVerifyReCaptchaEvent(event: VerifyReCaptchaSucceeded) {
        // A verified user starts with a clean count, so the next two lookup failures are allowed
        // again before another reCAPTCHA.
        failedLoginCount = 0
        GridPointProvider.getInstance().getUserTenantInfo(usernameText.text.toString())
    }

    @Subscribe
    fun onVerifyReCaptchaEvent(event: VerifyReCaptchaFailed) {
        hideProgressDialog()
        // When the event carries no error, the generic invalid-reCAPTCHA text is shown instead.
        Toast.makeText(
            this@LoginActivity,
            if (event.error == null) getString(R.string.error_invalid_recaptcha) else event.error!!.message,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Shows a single-button alert. The title defaults to the error string, and every error uses
     * the same user_disabled_dialog tag.
     */
    private fun onError(errorMessage: String, title: String = getString(R.string.error)) {
        val userDisabledDialog =
            AlertDialogFragment.createInstance(
                "user_disabled_dialog", title,
                errorMessage, AlertDialogFragment.BUTTON_CLOSE
            )
        userDisabledDialog.show(supportFragmentManager)
    }

    companion object {
        private val LOG_TAG = LoginActivity::class.java.simpleName
        private const val DIALOG_USER_LOGIN = "dialog_user_login"
        private const val DIALOG_NETWORK_CONNECTION_ERROR = "dialog_network_connection_error"
        /**
         * Identifies the Custom Tabs authorization launch started in doAuth.
         */
        private const val BROWSER_REQUEST_CODE = 100
    }
}
