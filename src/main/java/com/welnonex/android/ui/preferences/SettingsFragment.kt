/*
 * Builds the settings screen: a Wi-Fi-only switch stored through PreferencesUtils, the app version
 * label, and two entries that open PreferencesFragment or ReportsFragment on top of the container.
 * When an entry is tapped, it rewrites views in the host activity's custom action bar (title, back
 * button, refresh checkbox, number overlay). The support action bar title is saved in onCreateView
 * and restored in onDetach. The host must implement SettingsCallback, because onAttach casts to
 * it. An options menu exists only on non-tablets, and it is emptied in onPrepareOptionsMenu.
 */
package com.welnonex.android.ui.preferences

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.ui.fragment.BaseFragment
import com.welnonex.android.ui.menu.DrawerItemFragment
import com.welnonex.android.ui.view.VectorCompatCheckBox
import com.welnonex.android.utils.SessionManager
import java.util.Calendar

class SettingsFragment : BaseFragment(), DrawerItemFragment {
    override fun isPermanent() = false
    /**
     * Set in onAttach and cleared in onDetach.
     */
    private var callback: SettingsCallback? = null
    private lateinit var mWiFiOnlySwitch: Switch
    /**
     * Looked up in the activity's layout, not this fragment's; it stays null if the activity has
     * no such view.
     */
    var actionbarNumberOverlay: RelativeLayout? = null
    private var mActionBarTitle: CharSequence? = null
    private var actionbarTitle: TextView? = null



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Passing false on tablets means the menu callbacks below are not called there.
        setHasOptionsMenu(!GridPointApplication.isTablet())



        val root = inflater.inflate(R.layout.fragment_settings, container, false) as ScrollView
        if (activity is Activity) {
            Analytics.settingsView(activity as Activity)
        }
        mWiFiOnlySwitch = root.findViewById<View>(R.id.wifi_only_switch) as Switch
        // These views belong to the activity, so the fragment must be attached; the click
        // listeners later use them without checking for null.
        actionbarTitle = activity!!.findViewById<TextView>(R.id.tv_bar_title)
       actionbarNumberOverlay = activity!!.findViewById<RelativeLayout>(R.id.appbar_number_overlay)

        val actionbarBack = activity!!.findViewById<ImageButton>(R.id.actionbar_back)
        val actionbarBackTxt = activity!!.findViewById<TextView>(R.id.actionbar_back_txt)
        val userPreferenceTxt: TextView = root.findViewById<View>(R.id.tv_user_preference_txt) as TextView

        val title = getString(R.string.menu_preferences)
        // toUpperCase uses the default locale, so the heading's case follows the device language.
        val upper = title.toUpperCase()
        userPreferenceTxt.text = upper

        try {
            // Looking up the app's own package; if it fails, the version label keeps its layout
            // text.
            val packageInfo = activity!!.packageManager.getPackageInfo(activity!!.packageName, 0)
            val version = "v. " + packageInfo.versionName
            (root.findViewById<View>(R.id.app_version_name) as TextView).text = version
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        val actionBar: ActionBar? = (activity as AppCompatActivity).supportActionBar
        if (actionBar != null) {
            // The current title is kept so onDetach can put it back.
            mActionBarTitle = actionBar.title
            actionBar.setTitle(R.string.title_activity_settings)
        }

        // The switch is set before its listener is attached, so loading the stored value does not
        // write it back.
        mWiFiOnlySwitch.isChecked = PreferencesUtils.getWifiOnly((activity as AppCompatActivity?)!!)
        // Each toggle is saved at once, with no confirm step.
        mWiFiOnlySwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            PreferencesUtils.setWifiOnly(activity!!, isChecked)
        }

        val ll_email_reports = root.findViewById<LinearLayout>(R.id.ll_email_reports)
        val preferencesLabel: TextView = root.findViewById(R.id.preferences_label)
        val reportLabel: TextView = root.findViewById(R.id.report_label)
        val actionbarRefreshCb = activity!!.findViewById<VectorCompatCheckBox>(R.id.actionbar_menu)


        preferencesLabel.setOnClickListener{

            actionbarTitle!!.text = getText(R.string.menu_preferences)
            actionbarBack.visibility = View.VISIBLE
            actionbarBackTxt.visibility = View.VISIBLE
            // The !! throws if the activity layout has no actionbar_menu view.
            actionbarRefreshCb!!.visibility = View.INVISIBLE
            actionbarNumberOverlay?.visibility = View.GONE

            // add rather than replace leaves the settings view underneath, and the back-stack
            // entry lets Back pop the child screen.
            fragmentManager!!.beginTransaction()
                    .add(R.id.container, PreferencesFragment(), PreferencesFragment::class.java.getSimpleName())
                    .addToBackStack(null)
                    .commit()
        }

        reportLabel.setOnClickListener {

            actionbarTitle!!.text = getText(R.string.reports)
            actionbarBack.visibility = View.VISIBLE
            actionbarBackTxt.visibility = View.VISIBLE
            actionbarRefreshCb!!.visibility = View.INVISIBLE
            actionbarNumberOverlay?.visibility = View.GONE

            fragmentManager!!.beginTransaction()
                    .add(R.id.container, ReportsFragment(), ReportsFragment::class.java.getSimpleName())
                    .addToBackStack(null)
                    .commit()
        }

        // The email-reports section is shown only when the current user's canSubscribeReports is
        // true.
        if(GridPointProvider.getInstance().currentUser.canSubscribeReports){
            ll_email_reports.visibility = View.VISIBLE
        } else {
            ll_email_reports.visibility = View.GONE
        }

        return root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action-bar home button acts like the system Back button.
        if (item.itemId == android.R.id.home) {
            (activity as AppCompatActivity).onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement SettingsCallback throws ClassCastException here.
        callback = context as SettingsCallback
    }

    override fun onDetach() {
        super.onDetach()

        // Restores the title saved in onCreateView; if none was saved, the title becomes null.
        val actionBar: ActionBar? = (activity as AppCompatActivity).supportActionBar
        if (actionBar != null) {
            actionBar.title = mActionBarTitle
        }

        callback = null
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Hide all menu items
        menu.clear()
    }

    private fun scheduleSessionExpiration() {
        val sessionInterval = PreferencesUtils.getSessionInterval(activity!!)
        val sessionExpirationTime = Calendar.getInstance().clone() as Calendar
        // Calendar is lenient by default, so minute overflow rolls into the hour: at minute 50
        // with an interval of 15, the time becomes the next hour at minute 05.
        sessionExpirationTime.set(Calendar.MINUTE, sessionExpirationTime.get(Calendar.MINUTE) + sessionInterval)
        val context = activity!!.applicationContext

        // The interval is treated as minutes and passed times 60, so 15 becomes 900.
        SessionManager.scheduleLogout(context, sessionInterval * 60)
    }


    interface SettingsCallback {
        fun onPreferencesClick()
        fun onChangePasswordClick()
    }
}
