/*
 * Runs the signed-in user's settings screen. It binds the layout, fills in the user name, email
 * and Wi-Fi-only switch, and turns a group of checkboxes into menu entries. Only one entry stays
 * selected at a time: unSelectAllCheckBoxesExceptOne greys every other box and the label stored in
 * its tag. Terms of service, password policy and app info share one multiline panel, which the
 * toggle methods fill and slide in or out; onAnimationEnd hides it after a closing slide. Panel
 * flags go through the saved-instance Bundle and are replayed in onResume. Subscribed bus events
 * refresh the email, drive the progress dialog and finish logout.
 */
package com.welnonex.android.ui.preferences

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.events.PasswordChangeEvent
import com.welnonex.android.api.events.UpdateUserPreferencesSucceeded
import com.welnonex.android.api.events.UserLogoutEvent
import com.welnonex.android.databinding.ActivitySettingsBinding
import com.welnonex.android.ui.activity.AppInfoActivity
import com.welnonex.android.ui.activity.BaseLoggedInActivity
import com.welnonex.android.ui.activity.TutorialActivity
import com.welnonex.android.ui.fragment.ChangePasswordDialogFragment
import com.welnonex.android.ui.fragment.LogOutDialogFragment
import com.welnonex.android.ui.fragment.ReportsDialogFragment
import com.welnonex.android.ui.fragment.UpdateEmailDialogFragment
import com.welnonex.android.utils.SessionManager

import de.halfbit.tinybus.Subscribe

/**
 * Implements AnimationListener so slide() can register this activity and hide the panels once a
 * closing slide ends.
 */
class SettingsActivity : BaseLoggedInActivity(), Animation.AnimationListener {

    companion object {
        val LOG_OUT = 1010

        /**
         * Extra key put into the result intent with the value true whenever the screen is closed
         * by the close image or the back key.
         */
        val SETTINGS_CLOSE_DIALOG = "settings_close_dialog"

        /**
         * Bundle keys under which the panel flags below are saved and restored.
         */
        private val APP_INFO_VISIBLE = "app_info_visible"
        private val TERMS_OF_SERVICE_VISIBLE = "terms_of_service_visible"
        private val PASSWORD_POLICY_VISIBLE = "password_policy_visible"
        private val REPORT_LIST_VISIBLE = "report_list_visible"
    }

    private lateinit var binding: ActivitySettingsBinding

    /**
     * Record which panel is open so onResume can rebuild it after the activity is recreated or
     * resumed.
     */
    private var appInfoIsVisible: Boolean = false
    private var termsOfServiceIsVisible: Boolean = false
    private var passwordPolicyIsVisible: Boolean = false
    private var reportListVisible: Boolean = false

    /**
     * Entries reset by unSelectAllCheckBoxesExceptOne; buttonReports is not among them and is
     * unchecked on its own in its click handler.
     */
    private lateinit var mCheckBoxes: Array<CheckBox>

    private var mLightGrayColor: Int = 0
    private var mRedCorpColor: Int = 0
    /**
     * True while the panel is sliding up to close, so onAnimationEnd makes it GONE; false while
     * opening, so a finished slide-down leaves it shown.
     */
    private var mShouldHideMultilineText: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Analytics.settingsView(this)

        binding  = DataBindingUtil.setContentView(this, R.layout.activity_settings)

        binding.preferences = PreferenceViewModel.obtainInstance(this)

        val locale = GridPointProvider.getInstance().currentUser.locale

        // Each entry's tag holds its label TextView, so unSelectAllCheckBoxesExceptOne can grey
        // the label together with the box.
        binding.buttonTutorial.tag = binding.labelTutorial
        binding.buttonAppInfo.tag = binding.labelAppInfo
        binding.buttonLogout.tag = binding.labelLogout
        binding.buttonChangePassword.tag = binding.labelChangePassword
        binding.measurementTemperatreText.tag = binding.measurementTemperatreText
        binding.localeText.tag = binding.localeText

        mCheckBoxes = arrayOf(binding.buttonTutorial, binding.buttonAppInfo, binding.buttonLogout, binding.appInfoHelp,
                              binding.passwordPolicyCheckbox, binding.termsOfServiceCheckbox, binding.buttonChangePassword)

        mLightGrayColor = ContextCompat.getColor(this, R.color.lightGray)
        mRedCorpColor = ContextCompat.getColor(this, R.color.colorAccent)

        val settingsTitleTV = findViewById<TextView>(R.id.settings_username)
        settingsTitleTV.text = PreferencesUtils.getUser(this)

        // LinkMovementMethod makes links inside the panel text tappable, which matters for the
        // HTML password policy body.
        binding.multilineTextView.movementMethod = LinkMovementMethod()

        // Underline text on various subviews
        val termsOfService = SpannableString(getString(R.string.app_info_terms_of_service_underlined))
        // The span runs from 0 to length, so the whole string is underlined.
        termsOfService.setSpan(UnderlineSpan(), 0, termsOfService.length, 0)
        binding.termsOfServiceCheckbox.text = termsOfService

        val passwordPolicy = SpannableString(getString(R.string.app_info_password_policy_underlined))
        passwordPolicy.setSpan(UnderlineSpan(), 0, passwordPolicy.length, 0)
        binding.passwordPolicyCheckbox.text = passwordPolicy

        val appInfoHelp = SpannableString(getString(R.string.app_info_help))
        appInfoHelp.setSpan(UnderlineSpan(), 0, appInfoHelp.length, 0)
        binding.appInfoHelp.text = appInfoHelp

        // Wi-Fi only switch backed by the stored preference
        binding.wifiOnlySwitch.isChecked = PreferencesUtils.getWifiOnly(this)
        // Every change is written to the stored preference at once, with no save step.
        binding.wifiOnlySwitch.setOnCheckedChangeListener { _, isChecked ->
            PreferencesUtils.setWifiOnly(this, isChecked)
        }

        binding.buttonTutorial.setOnClickListener { v ->
            val checkView: Int = if ((v as CheckBox).isChecked) mRedCorpColor else mLightGrayColor
            unSelectAllCheckBoxesExceptOne(v)
            binding.labelTutorial.setTextColor(checkView)

            startActivity(Intent(this, TutorialActivity::class.java))
        }

        // The dialog is shown first, then the entry and its label are recoloured the same way as
        // the tutorial entry.
        binding.buttonChangePassword.setOnClickListener { v ->
            ChangePasswordDialogFragment.newInstance(this)
                .show(supportFragmentManager, "change password dialog")

            val checkView: Int = if ((v as CheckBox).isChecked) mRedCorpColor else mLightGrayColor
            unSelectAllCheckBoxesExceptOne(v)
            binding.labelChangePassword.setTextColor(checkView)
        }

        Log.v("locale_Current", "CurrentLocale$locale")

        // Compares the whole locale string against "fr_CA"; a null locale takes the else branch.
        if (locale != null && locale == "fr_CA") {
            binding.measurementTemperatreText.text = getString(R.string.temperature_unit)
            binding.localeText.text = getString(R.string.locale_caps)
        } else {
            binding.measurementTemperatreText.text = getString(R.string.temperature_unit)
            binding.localeText.text = getString(R.string.locale_caps)
        }

        // Only opens the confirmation dialog; the actual sign-out happens in onUserLogoutEvent.
        binding.buttonLogout.setOnClickListener { v ->
            logout()

            val checkView: Int = if ((v as CheckBox).isChecked) mRedCorpColor else mLightGrayColor
            unSelectAllCheckBoxesExceptOne(v)
            binding.labelLogout.setTextColor(checkView)
        }

        binding.buttonAppInfo.setOnClickListener { startActivity(Intent(this@SettingsActivity, AppInfoActivity::class.java)) }

        binding.buttonAppInfo.setOnClickListener { startActivity(Intent(this@SettingsActivity, AppInfoActivity::class.java)) }

        // Opens the help link through ACTION_VIEW and clears the app info, report and password
        // policy flags, so onResume does not reopen those panels on return;
        // termsOfServiceIsVisible is left as it is.
        binding.appInfoHelp.setOnClickListener {
            appInfoIsVisible = false
            reportListVisible = false
            passwordPolicyIsVisible = false
            val help = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.help_link)))
            startActivity(help)
        }

        binding.termsOfServiceCheckbox.setOnClickListener { v ->
            termsOfServiceToggle(v as CheckBox)
            if (appInfoIsVisible)
                appInfoIsVisible = false
            passwordPolicyIsVisible = false

            termsOfServiceIsVisible = !termsOfServiceIsVisible
            // Analytics is sent only when the panel is opened.
            if (v.isChecked) {
                Analytics.termsOfServiceView(this)
            }
        }

        binding.passwordPolicyCheckbox.setOnClickListener { v ->
            passwordPolicyToggle(v as CheckBox)
            // The other flags are cleared so that only the password policy panel can be replayed
            // in onResume.
            appInfoIsVisible = false
            termsOfServiceIsVisible = false
            reportListVisible = false
            passwordPolicyIsVisible = !passwordPolicyIsVisible
            if (v.isChecked) {
                Analytics.passwordPolicyView(this)
            }
        }

        binding.buttonReports.setOnClickListener {
            // Passing null unchecks every entry in mCheckBoxes, and the reports box is then
            // unchecked itself, so it acts as a plain button that opens the dialog.
            unSelectAllCheckBoxesExceptOne(null)
            binding.buttonReports.isChecked = false

            ReportsDialogFragment.newInstance(this@SettingsActivity)
                .show(supportFragmentManager, "reports dialog")
        }

        val settingsClose = findViewById<ImageView>(R.id.settings_close_image)
        // Gives the same result as onBackPressed, so callers see one close path.
        settingsClose.setOnClickListener {
            val intent = Intent()
            intent.putExtra(SETTINGS_CLOSE_DIALOG, true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // The entry is shown only when ssoEnabled is exactly false; a null or true value hides it.
        binding.passwordPolicyCheckbox.visibility = if (GridPointProvider.getInstance().currentUser.ssoEnabled == false) View.VISIBLE else View.GONE
        binding.buttonChangePassword.visibility = if (GridPointProvider.getInstance().currentUser.ssoEnabled == false) View.VISIBLE else View.GONE
        binding.labelChangePassword.visibility = if (GridPointProvider.getInstance().currentUser.ssoEnabled == false) View.VISIBLE else View.GONE

        handleEmailView()
        handleReportsView()
    }

    /**
     * Refreshes the email shown after a preferences update succeeds, for example one made through
     * UpdateEmailDialogFragment.
     */
    @Subscribe
    fun onUserPreferenceUpdateEvent(event: UpdateUserPreferencesSucceeded) {
        binding.userEmail.text = GridPointProvider.getInstance().currentUser.email
    }

    private fun handleEmailView() {
        binding.userEmail.text = GridPointProvider.getInstance().currentUser.email

        val isSso = GridPointProvider.getInstance().currentUser.ssoEnabled
        // The edit icon appears only for an explicit false; a null ssoEnabled is treated like SSO
        // and hides it.
        if (isSso != null && isSso == false) {
            binding.ivEmailEdit.visibility = View.VISIBLE
        } else {
            binding.ivEmailEdit.visibility = View.GONE
        }
        binding.ivEmailEdit.setOnClickListener {
            UpdateEmailDialogFragment.newInstance(this@SettingsActivity).show(supportFragmentManager, "update email dialog")

        }
    }

    private fun handleReportsView() {
        val canSubscribeReports = GridPointProvider.getInstance().currentUser.canSubscribeReports
        if (canSubscribeReports)
            binding.settingsButtonReports.visibility = View.VISIBLE
        else
            binding.settingsButtonReports.visibility = View.GONE
    }

    /**
     * Header and body come from resources, and scrolling back to 0,0 keeps an old scroll position
     * from carrying into the new text.
     */
    private fun termsOfServiceToggle(cb: CheckBox) {
        val checkView = if (cb.isChecked) mRedCorpColor else mLightGrayColor
        unSelectAllCheckBoxesExceptOne(cb)
        binding.termsOfServiceCheckbox.setTextColor(checkView)
        binding.multilineTextHeader.setText(R.string.terms_of_service_capital)
        binding.multilineTextView.setText(R.string.terms_of_service_text)
        binding.multilineTextView.scrollTo(0, 0)
        toggleMultilineTextVisiblity(cb)
    }

    private fun passwordPolicyToggle(cb: CheckBox) {
        val checkView = if (cb.isChecked) mRedCorpColor else mLightGrayColor
        unSelectAllCheckBoxesExceptOne(cb)
        binding.passwordPolicyCheckbox.setTextColor(checkView)
        binding.multilineTextHeader.setText(R.string.password_policy_capital)

        // The minimum length is formatted into the string resource as text, so 8 becomes "8", and
        // the result is parsed as HTML.
        val passLength = PreferencesUtils.getMinPasswordLength(applicationContext).toString()
        val message = getString(R.string.password_policy_text, passLength)

        // API 24 and up uses the flag-taking fromHtml in compact mode; older releases use the
        // one-argument form.
        binding.multilineTextView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(message)
        }
        binding.multilineTextView.scrollTo(0, 0)
        toggleMultilineTextVisiblity(cb)
    }

    /**
     * Builds the header as the version label plus versionName. If the package lookup throws, the
     * header keeps its previous text. In this class it is reached from onResume.
     */
    private fun appInfoToggle(cb: CheckBox) {
        val checkView = if (cb.isChecked) mRedCorpColor else mLightGrayColor
        unSelectAllCheckBoxesExceptOne(cb)
        binding.labelAppInfo.setTextColor(checkView)

        var packageInfo: PackageInfo? = null
        try {
            packageInfo = this@SettingsActivity.packageManager.getPackageInfo(this@SettingsActivity.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        if (packageInfo != null) {
            val versionString = getString(R.string.app_info_version) + packageInfo.versionName
            binding.multilineTextHeader.text = versionString
        }
        binding.multilineTextView.setText(R.string.about_info_text)
        binding.multilineTextView.scrollTo(0, 0)
        toggleMultilineTextVisiblity(cb)
    }

    /**
     * Returns the same RESULT_OK intent as the close image instead of the default back handling.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra(SETTINGS_CLOSE_DIALOG, true)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun logout() {
        val dialog = LogOutDialogFragment()
        dialog.show(supportFragmentManager, "log out dialog")
    }

    override fun onResume() {
        super.onResume()
        // Starts from no selection and reopens each flagged panel. Each toggle unselects the
        // others, so if several flags were true, the last one replayed (password policy) ends up
        // selected.
        unSelectAllCheckBoxesExceptOne(null)
        if (appInfoIsVisible && binding.buttonAppInfo != null) {
            binding.buttonAppInfo.isChecked = true
            appInfoToggle(binding.buttonAppInfo)
        }

        if (termsOfServiceIsVisible && binding.termsOfServiceCheckbox != null) {
            binding.termsOfServiceCheckbox.isChecked = true
            termsOfServiceToggle(binding.termsOfServiceCheckbox)
        }

        if (passwordPolicyIsVisible && binding.passwordPolicyCheckbox != null) {
            binding.passwordPolicyCheckbox.isChecked = true
            passwordPolicyToggle(binding.passwordPolicyCheckbox)
        }
    }

    /**
     * The report list flag is saved alongside the three panel flags.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putBoolean(APP_INFO_VISIBLE, appInfoIsVisible)
        savedInstanceState.putBoolean(TERMS_OF_SERVICE_VISIBLE, termsOfServiceIsVisible)
        savedInstanceState.putBoolean(PASSWORD_POLICY_VISIBLE, passwordPolicyIsVisible)
        savedInstanceState.putBoolean(REPORT_LIST_VISIBLE, reportListVisible)
    }

    @Subscribe
    fun onPasswordChangeEvent(e: PasswordChangeEvent) {
        // The dialog is hidden on every password change event, and on success it is shown again.
        hideProgressDialog()
        if (e.isSuccessful) {
            showProgressDialog()
        }
    }

    @Subscribe
    fun onUserLogoutEvent(@Suppress("UNUSED_PARAMETER") e: UserLogoutEvent) {
        hideProgressDialog()
        // The session is cleared before the login activity starts; false is passed through to
        // startLoginActivity as given.
        SessionManager.logout(applicationContext)
        GridPointApplication.getInstance().startLoginActivity(applicationContext, false)
    }

    /**
     * Android calls this after onStart and before onResume, so onResume sees the restored flags.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        appInfoIsVisible = savedInstanceState.getBoolean(APP_INFO_VISIBLE)
        termsOfServiceIsVisible = savedInstanceState.getBoolean(TERMS_OF_SERVICE_VISIBLE)
        passwordPolicyIsVisible = savedInstanceState.getBoolean(PASSWORD_POLICY_VISIBLE)
        reportListVisible = savedInstanceState.getBoolean(REPORT_LIST_VISIBLE)
    }

    override fun onAnimationEnd(animation: Animation) {
        // Only a closing slide hides the panel and the report list; an opening slide leaves them
        // visible.
        if (mShouldHideMultilineText) {
            binding.multilineTextLayout.visibility = View.GONE
            binding.reportListLayout.visibility = View.GONE
        }
    }

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationStart(animation: Animation) {}

    /**
     * Compares by identity, so null resets every entry. The safe cast skips label colouring for a
     * box whose tag is not a TextView.
     */
    private fun unSelectAllCheckBoxesExceptOne(exceptMe: CheckBox?) {
        mCheckBoxes.forEach { cb ->
            if (exceptMe != cb) {
                cb.isChecked = false
                cb.setTextColor(mLightGrayColor)
                val labelTextView = cb.tag as? TextView
                labelTextView?.setTextColor(mLightGrayColor)
            }
        }
    }

    private fun slide(isUp: Boolean, animateMe: View?) {
        // A null view returns at once without animating.
        if (animateMe == null) return

        val animId = if (isUp) R.anim.slide_up else R.anim.slide_down
        // clearAnimation stops a slide that is still running before the new one starts, and this
        // activity is set as the listener on each call.
        AnimationUtils.loadAnimation(this, animId)?.apply {
            setAnimationListener(this@SettingsActivity)
            reset()
            animateMe.clearAnimation()
            animateMe.startAnimation(this)
        }
    }

    /**
     * Changes the root layout params in place. A visible report list is first slid up and made
     * GONE, then the panel opens or closes based on the checkbox.
     */
    private fun toggleMultilineTextVisiblity(checkBox: CheckBox) {
        val params = binding.settingsRootLayout.getLayoutParams()

        if (binding.reportListLayout.visibility == View.VISIBLE) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            slide(true, binding.reportListLayout)
            binding.reportListLayout.visibility = View.GONE
        }

        // Checked: the panel becomes visible, the root fills its parent, and the panel slides
        // down. Unchecked: the hide flag is set and the panel slides up until onAnimationEnd hides
        // it.
        if (checkBox.isChecked) {
            binding.multilineTextLayout.visibility = View.VISIBLE
            mShouldHideMultilineText = false
            params.height = ViewGroup.LayoutParams.FILL_PARENT
            slide(false, binding.multilineTextLayout)
        } else {
            mShouldHideMultilineText = true
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            slide(true, binding.multilineTextLayout)
        }
    }
}
