/*
 * Sends user actions and screen views to Firebase Analytics, and also to the provider's analytics
 * logger when the current user's preferences enable info logging. Each public method builds a
 * Bundle of event fields and passes it to logCustomEvent, or passes a screen name to logViewEvent.
 * Both of those clean the name with a regex so that spaces become underscores, and both do nothing
 * while no Firebase instance exists. The instance is created only in onLogIn, where
 * getFirebaseInstance picks Firebase options from the suffix of the stored login, so init must run
 * first and events sent before a login are dropped. onLogOut sends its event and then deletes the
 * Firebase apps.
 */
package com.welnonex.android.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.datadog.android.Datadog
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.hvac.HvacIssue
import com.welnonex.android.api.dto.savings.BillingReport
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.android.ui.savings.BillingEditDialog
import com.welnonex.android.ui.view.DashboardGraphPeriodView
import com.welnonex.android.utils.AppLogger
import java.text.SimpleDateFormat
import org.jsoup.helper.StringUtil

/**
 * Logs user interaction with application.
 */
object Analytics {

    // Application id of this build, used to pick the matching Firebase app
    private const val APPLICATION_ID = "com.welnonex.android"

    /**
     * Set by init and read whenever Firebase apps are created or deleted. Any call that reaches
     * getFirebaseInstance or deleteFirebaseInstance before init throws, because this lateinit
     * property is still unassigned.
     */
    private lateinit var applicationContext: Context
    /**
     * Null until onLogIn finds matching Firebase options. While it is null, logCustomEvent and
     * logViewEvent send nothing at all.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Holds the name passed to onLogIn, which goes into the Login bundle as username, and is
     * cleared again in onLogOut.
     */
    private var loggedUserName: String? = null

    /**
     * Must run before onLogIn or onLogOut, since both reach code that reads applicationContext.
     */
    fun init(context: Context) {
        applicationContext = context
    }

    //First launch event
    fun onFirstLaunch() {
        // Sent without a bundle, so logCustomEvent attaches a value field holding the cleaned name
        // First_launch_of_the_application. If no login has happened yet in this process, the
        // Firebase instance is null and the event is dropped.
        logCustomEvent("First launch of the application", null)
    }

    fun onLogIn(userName: String) {
        loggedUserName = userName
        // The old instance is replaced before the Login event is logged, so the event goes to the
        // Firebase project chosen for this user's login.
        deleteFirebaseInstance()
        firebaseAnalytics = getFirebaseInstance()
        val bundle = Bundle()
        // Any exception while reading the current user counts as no user. The bundle then stays
        // empty, Datadog user info is left as it was, and the Login event is still sent with no
        // fields.
        val user = try {
            GridPointProvider.getInstance().currentUser
        } catch (e: Exception) {
            null
        }
        user?.let {
            // This is the argument given to onLogIn, not the user object's username, which is what
            // Datadog receives as the id below.
            bundle.putString("username", loggedUserName)
            bundle.putString("firstName", it.firstName)
            bundle.putString("lastName", it.lastName)
            bundle.putString("email", it.email)
            bundle.putString("userRole", it.role)

            // Datadog gets the username as id, first and last name joined by one space as the
            // name, and the email.
            Datadog.setUserInfo(it.username, "${it.firstName} ${it.lastName}", it.email)
        }
        logCustomEvent("Login", bundle)
    }

    fun onLogInView(activity: Activity) {
        // The view methods differ only in the screen name. Login View is sent as Login_View, and
        // only once a Firebase instance exists, which needs an earlier onLogIn in this process.
        logViewEvent(activity, "Login View")
    }

    fun allSitesView(activity: Activity) {
        logViewEvent(activity, "All Site View")
    }

    fun siteDetailsView(activity: Activity) {
        logViewEvent(activity, "Site Details View")
    }

    fun favoriteSitesView(activity: Activity) {
        logViewEvent(activity, "Favorite Sites View")
    }

    fun appInfoView(activity: Activity) {
        logViewEvent(activity, "App Info View")
    }

    fun tutorialView(activity: Activity) {
        logViewEvent(activity, "Tutorial View")
    }

    fun settingsView(activity: Activity) {
        logViewEvent(activity, "Settings View")
    }

    fun userPreferencesView(activity: Activity) {
        logViewEvent(activity, "User Preferences View")
    }

    fun reportsView(activity: Activity) {
        logViewEvent(activity, "Reports View")
    }

    fun termsOfServiceView(activity: Activity) {
        logViewEvent(activity, "Terms Of Service View")
    }

    fun passwordPolicyView(activity: Activity) {
        logViewEvent(activity, "Password Policy View")
    }

    fun aboutGridpointView(activity: Activity) {
        logViewEvent(activity, "About GridPoint View")
    }

    fun onLogOut() {
        val bundle = Bundle()
        bundle.putString("user_name", GridPointProvider.getInstance().currentUser.username)

        // The event is logged before the apps are deleted, so it still goes through the instance
        // created at login.
        logCustomEvent("Log out", bundle)
        loggedUserName = null
        deleteFirebaseInstance()
    }

    fun onRtdTab(activity: Activity) {
        logViewEvent(activity, "RTD Tab View")
    }

    // Real time data events
    fun onRtdRequested(site: Site) {
        val bundle = Bundle()
        bundle.putString("site_name", site.name)
        bundle.putString("site_description", site.description)
        // Site events carry only name and description. If either is null, the key still goes to
        // Firebase but is dropped from the second logger's map.
        logCustomEvent("RTD requested", bundle)
    }

    fun onRtdFailed(siteId: Long, error: String) {
        val bundle = Bundle()
        // The site id is stored as a long, unlike the string fields used by the other site events.
        bundle.putLong("site_id", siteId)
        bundle.putString("message", error)
        logCustomEvent("RTD downloading failed", bundle)
    }

    // Dashboard events
    fun onSEDConsumptionTab(activity: Activity) {
        logViewEvent(activity, "Energy Tab View")
    }

    fun onSEDPeakTab(activity: Activity) {
        logViewEvent(activity, "SED Peak Tab")
    }

    // HVAC events
    fun onHVACTab(activity: Activity) {
        logViewEvent(activity, "HVAC Tab View")
    }

    // Refrigerator events
    fun onRefrigeratorTab(activity: Activity) {
        logViewEvent(activity, "Refrigerator Tab View")
    }

    fun onHVACScheduleTab(activity: Activity) {
        logViewEvent(activity, "HVAC Unit HVAC Schedule View")
    }

    fun onHVACOverrideTab(activity: Activity) {
        logViewEvent(activity, "HVAC Unit HVAC Override View")
    }

    fun onHVACHealthTab(activity: Activity) {
        logViewEvent(activity, "HVAC Unit HVAC Health View")
    }

    fun onHVACHealthExport(siteName: String?) {
        val bundle = Bundle()
        bundle.putString("site_name", siteName)
        logCustomEvent("HVAC Unit HVAC Health Share Data", bundle)
    }

    fun onSiteHvacHealth(site: Site) {
        val bundle = Bundle()
        bundle.putString("site_name", site.name)
        bundle.putString("site_description", site.description)
        logCustomEvent("HVAC Site HVAC Health", bundle)
    }

    fun onSiteHvacHealthExport(site: Site) {
        val bundle = Bundle()
        bundle.putString("site_name", site.name)
        bundle.putString("site_description", site.description)
        logCustomEvent("HVAC Site HVAC Health Share Data", bundle)
    }

    fun onSiteHvacHealthSubscribe(site: Site, subscribe: Boolean) {
        val bundle = Bundle()
        bundle.putString("site_name", site.name)
        bundle.putString("site_description", site.description)
        // One method covers both directions. The boolean only picks the event name, and the bundle
        // is the same either way.
        logCustomEvent(if (subscribe) "HVAC Site Health Enable Notifications" else "HVAC Site Health Disable Notifications", bundle)
    }

    fun onSiteHvacHealthNotificationItemView(issue: HvacIssue) {
        val bundle = Bundle()
        bundle.putString("report_name", issue.reportName)
        bundle.putString("issue_id", issue.hvacIssueId)
        bundle.putString("display_name", issue.siteDisplayName)
        bundle.putString("unit_name", issue.unitName)
        logCustomEvent("Notification Tap", bundle)
    }

    fun onHVACOverride() {
        logCustomEvent("HVAC Override", null)
    }

    fun onEditHvacSchedule(hvacId: String?, title: CharSequence) {
        val bundle = Bundle()
        // The title is converted with toString because putString takes a String, while the caller
        // passes a CharSequence.
        bundle.putString("title", title.toString())
        bundle.putString("hvac_id", hvacId)
        logCustomEvent("Edit HVAC Schedule", bundle)
    }

    // Location tab
    fun onLocationTab(activity: Activity) {
        logViewEvent(activity, "Location Tab View")
    }

    fun onLocationViewHours(activity: Activity) {
        logViewEvent(activity, "Location View Hours")
    }

    fun onLocationEditRegularHours(site: Site) {
        val bundle = Bundle()
        bundle.putString("site_name", site.name)
        bundle.putString("site_description", site.description)
        logCustomEvent("Location Edit Regular Hours", bundle)
    }

    fun onLocationEditCustomHours(site: Site) {
        val bundle = Bundle()
        bundle.putString("site_name", site.name)
        bundle.putString("site_description", site.description)
        logCustomEvent("Location Edit Custom Hours", bundle)
    }

    fun onLocationDeleteHours(site: Site) {
        val bundle = Bundle()
        bundle.putString("site_name", site.name)
        bundle.putString("site_description", site.description)
        logCustomEvent("Location Delete Hours", bundle)
    }

    fun onLocationViewDates(activity: Activity) {
        logViewEvent(activity, "Location View Dates")
    }

    // Dashboard events
    fun onEnergyDashboardDateChange(dashboardGraphPeriodView: DashboardGraphPeriodView) {
        // A new SimpleDateFormat is made on each call and uses the default locale and time zone.
        // It is never shared between threads, so it needs no locking.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val bundle = Bundle()

        // If formatting either date throws, the method returns and no SED Edit Time event is sent.
        try {
            bundle.putString("start_date", simpleDateFormat.format(dashboardGraphPeriodView.beginDate))
            bundle.putString("end_date", simpleDateFormat.format(dashboardGraphPeriodView.endDate))
        } catch (e: Exception) {
            return
        }

        logCustomEvent("SED Edit Time", bundle)
    }

    fun onEnergyDashboardExport(beginDate: Long, endDate: Long) {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val bundle = Bundle()
        try {
            // DateFormat.format(Object) accepts a Number and reads it as epoch milliseconds, so
            // each Long becomes a yyyy-MM-dd string. Any failure while formatting skips the event.
            bundle.putString("start_date", simpleDateFormat.format(beginDate))
            bundle.putString("end_date", simpleDateFormat.format(endDate))
        } catch (e: Exception) {
            return
        }

        logCustomEvent("SED Share Data", bundle)
    }

    // RTD events
    fun onRtdExport(site: Site?) {
        val bundle = Bundle()
        // With a null site both values are null. The map conversion leaves out null values.
        bundle.putString("site_name", site?.name)
        bundle.putString("site_description", site?.description)
        // The event is sent even when the site is null, and then carries only null values.
        logCustomEvent("RTD Share Data", bundle)
    }

    // Load events
    fun onLoadScheduleTab(activity: Activity) {
        logViewEvent(activity, "Loads Schedule View")
    }

    fun onLoadOverrideTab(activity: Activity) {
        logViewEvent(activity, "Loads Override View")
    }

    fun onLoadTab(activity: Activity) {
        logViewEvent(activity, "Loads Tab View")
    }

    fun onLoadOverride(lightOn: Boolean, duration: Long) {
        val bundle = Bundle()
        // The boolean is sent as the text On or Off. The duration goes in unchanged as a long
        // under the override_duration_mins key.
        bundle.putString("override_level", if (lightOn) "On" else "Off")
        bundle.putLong("override_duration_mins", duration)
        logCustomEvent("Loads Override", bundle)
    }

    // Trends events
    fun onTrendsTab(activity: Activity) {
        logViewEvent(activity, "Trends Tab View")
    }

    fun onTrendsEditTime() {
        logCustomEvent("Trends Edit Time", null)
    }

    fun onTrendsExport(site: Site?, exportDate: String) {
        val bundle = Bundle()
        // With a null site, only export_date is sent.
        if (site != null) {
            bundle.putString("site_name", site.name)
            bundle.putString("site_description", site.description)
        }
        bundle.putString("export_date", exportDate)

        logCustomEvent("Trends Share Data", bundle)
    }

    fun onTrendsEditChannels() {
        logCustomEvent("Trends Edit Channels", null)
    }

    // Savings events
    fun onSavingsTab(activity: Activity) {
        // The screen name is Saving Tab View, singular, which becomes Saving_Tab_View after
        // cleaning.
        logViewEvent(activity, "Saving Tab View")
    }

    fun onTaskTab(activity: Activity) {
        logViewEvent(activity, "Tasks Tab View")
    }

    fun onSavingsLifetime(activity: Activity) {
        logViewEvent(activity, "Savings Lifetime View")
    }

    fun onSavingsMonthly(activity: Activity) {
        logViewEvent(activity, "Savings Monthly View")
    }

    fun onBilling(activity: Activity) {
        logViewEvent(activity, "Billing Data View")
    }

    fun onAddBill(editEvent: BillingEditDialog.BillingEditDialogEvent) {
        val bundle = Bundle()
        bundle.putString("start_date", editEvent.beginDate)
        bundle.putString("end_date", editEvent.endDateStr)
        // The consumption is stored as a double under billing_value, the same key that
        // onDeleteBill uses.
        bundle.putDouble("billing_value", editEvent.consumption)
        logCustomEvent("Add Bill", bundle)
    }

    fun onEditBill(editEvent: BillingEditDialog.BillingEditDialogEvent) {
        val bundle = Bundle()
        bundle.putString("start_date", editEvent.beginDate)
        bundle.putString("end_date", editEvent.endDateStr)
        bundle.putDouble("billing_value", editEvent.consumption)
        logCustomEvent("Edit Bill", bundle)
    }

    fun onDeleteBill(report: BillingReport) {
        val bundle = Bundle()
        bundle.putString("start_date", report.beginReadDate)
        bundle.putString("end_date", report.endReadDate)
        // When usage is null, the billing_value key is left out rather than sent as zero.
        report.usage?.let { bundle.putDouble("billing_value", it) }
        logCustomEvent("Delete Bill", bundle)
    }

    fun onEditCostRate(siteName: String?, rate: Double) {
        val bundle = Bundle()
        bundle.putDouble("cost_rate", rate)
        bundle.putString("site_name", siteName)
        logCustomEvent("Edit Cost Rate", bundle)
    }

    // Edit home site events
    fun onEditHomeSite(site: Site?, mark: Boolean) {
        val bundle = Bundle()
        if (site != null) {
            bundle.putString("site_name", site.name)
            bundle.putString("site_description", site.description)
        }
        // The flag is sent as the text True or False, not as a boolean value.
        bundle.putString("is_default", if (mark) "True" else "False")

        logCustomEvent("Edit Home Site", bundle)
    }

    fun onAddSiteToFavorites(name: String?, description: String?, favourite: Boolean) {
        val bundle = Bundle()
        bundle.putString("site_name", name)
        bundle.putString("site_description", description)
        // The favourite flag is sent as the text True or False, in the same way as is_default in
        // onEditHomeSite.
        bundle.putString("is_favourite", if (favourite) "True" else "False")

        logCustomEvent("Add Site to Favorites", bundle)
    }

    // Notifications events
    fun onShowNotifications(activity: Activity) {
        logViewEvent(activity, "Notifications Tab View")
    }

    fun onScheduledTasks(activity: Activity) {
        logViewEvent(activity, "Scheduled Tasks View")
    }

    // User properties
    fun onUpdateUserPreferences(name: String, previousValue: String, updatedValue: String) {
        val bundle = Bundle()
        // All three parameters are non-null Strings, so every one of these keys appears in the
        // event.
        bundle.putString("name", name)
        bundle.putString("previous_value", previousValue)
        bundle.putString("updated_value", updatedValue)
        logCustomEvent("Update User Preferences", bundle)
    }

    /**
     * Copies Bundle entries into a Map for the second logger. For example, a bundle with site_name
     * A and site_description null gives a map holding only site_name=A. If reading the bundle
     * throws, the error is logged and the entries copied so far are returned.
     */
    private fun convertResourceBundleToMap(resource: Bundle): Map<String, Any> {
        val map = HashMap<String, Any>()
        val bundleKeys = resource.keySet()
        // A null key set gives an empty map.
        if (bundleKeys != null) {
            try {
                for (key in bundleKeys) {
                    // Entries with a null value are left out of the map.
                    resource.get(key)?.let { map[key] = it }
                }
            } catch (e: Exception) {
                AppLogger.e("", "Failed to convert bundle to Map", e)
            }

        }
        return map
    }

    private fun logCustomEvent(eventName: String, bundle: Bundle?) {
        var safeEventName : String

        if(firebaseAnalytics != null) {
            // Characters outside the regex class become underscores, so Edit Home Site turns into
            // Edit_Home_Site. This matters because Firebase event names do not accept spaces.
            safeEventName = eventName.replace("[^\\\\da-zA-Z]".toRegex(), "_")
            // A null bundle is replaced with one whose value field holds the cleaned name, so both
            // loggers always get at least one field.
            if (bundle == null){
                val tmpBundle = Bundle()
                tmpBundle.putString("value", safeEventName)

                firebaseAnalytics!!.logEvent(safeEventName,tmpBundle)

                // The second logger is used only when the current user's preferences exist and
                // have isInfoEnable set. Otherwise only Firebase receives the event.
                GridPointProvider.getInstance().currentUserPreferences?.let {
                    if (it.isInfoEnable) {
                        GridPointProvider.getGoogleAnalyticsLogger().i(
                            safeEventName,
                            attributes = convertResourceBundleToMap(tmpBundle))
                    }
                }

            } else {
                // The caller's bundle is passed as it is, including any null values, which the map
                // conversion later drops.
                firebaseAnalytics!!.logEvent(safeEventName,bundle)

                GridPointProvider.getInstance().currentUserPreferences?.let {
                    if (it.isInfoEnable) {
                        GridPointProvider.getGoogleAnalyticsLogger().i(
                            safeEventName,
                            attributes = convertResourceBundleToMap(bundle))
                    }
                }
            }
        }
    }

    private fun logViewEvent(activity: Activity, view: String) {
        if(firebaseAnalytics != null) {
            // Uses the same cleaning as event names, so Loads Tab View is recorded as
            // Loads_Tab_View.
            val safeEventName = view.replace("[^\\\\da-zA-Z]".toRegex(), "_")
            // Records the cleaned name as the current screen for this activity, with no class
            // override.
            firebaseAnalytics!!.setCurrentScreen(activity, safeEventName, null)
            GridPointProvider.getInstance().currentUserPreferences?.let {
                if (it.isInfoEnable) {
                    // The attributes map has one entry, keyed by the activity's class name, with
                    // the text activity as its value.
                    val map = mapOf<String, String>(activity.componentName.className    to "activity")
                    GridPointProvider.getGoogleAnalyticsLogger().i(
                        safeEventName,
                        attributes = map )
                }
            }
        }
    }

    // Picks the Firebase project by the suffix of the stored login and the app package
    private fun getFirebaseInstance(): FirebaseAnalytics? {
        // Reads the login saved in preferences, not loggedUserName, so the choice follows whatever
        // account preferences hold at that moment.
        val userName = PreferencesUtils.getUserCredentialsLogin(applicationContext)
        var firebaseOptions: FirebaseOptions.Builder? = null

        // A null or blank login leaves firebaseOptions null. All apps are then deleted and null is
        // returned, which turns analytics off until the next login.
        if (userName != null && !userName.isBlank()) {
            Log.i(this.javaClass.name, "Username: $userName")
            // Suffixes are checked in this order: devf or devm, then qait, qam and sandbox, and
            // any other login falls through to production. For example, a login ending in qait
            // fails the dev check and matches the next branch. Because APPLICATION_ID starts with
            // com.welnonex.android, it then takes the first QA IT application id.
            if (userName.endsWith("devf") || userName.endsWith("devm")) {
                firebaseOptions = FirebaseOptions.Builder()
                    .setApplicationId("YOUR_DEV_FIREBASE_APP_ID")
                    .setApiKey("YOUR_DEV_FIREBASE_API_KEY")
                    .setProjectId("YOUR_DEV_FIREBASE_PROJECT_ID")
            } else if (userName.endsWith("qait")) {

                var applicationId = ""

                // startsWith is case-sensitive, so com.shellEnergy and com.Shell are matched as
                // separate prefixes.
                if (APPLICATION_ID.startsWith("com.welnonex.android")) {
                    applicationId = "YOUR_QA_IT_FIREBASE_APP_ID_1"
                } else if (APPLICATION_ID.startsWith("com.NYPA")) {
                    applicationId = "YOUR_QA_IT_FIREBASE_APP_ID_2"
                } else if (APPLICATION_ID.startsWith("com.shellEnergy")) {
                    applicationId = "YOUR_QA_IT_FIREBASE_APP_ID_3"
                } else if (APPLICATION_ID.startsWith("com.Shell")) {
                    applicationId = "YOUR_QA_IT_FIREBASE_APP_ID_4"
                } else if (APPLICATION_ID.startsWith("com.libertyPower")) {
                    applicationId = "YOUR_QA_IT_FIREBASE_APP_ID_5"
                } else if (APPLICATION_ID.startsWith("com.limeEnergy")) {
                    applicationId = "YOUR_QA_IT_FIREBASE_APP_ID_6"
                }
                // If no package prefix matched, applicationId stays blank and no options are
                // built, so getFirebaseInstance returns null.
                if(!StringUtil.isBlank(applicationId)){
                    firebaseOptions = FirebaseOptions.Builder()
                        .setApplicationId(applicationId)
                        .setApiKey("YOUR_QA_IT_FIREBASE_API_KEY")
                        .setProjectId("YOUR_QA_IT_FIREBASE_PROJECT_ID")
                }
            } else if (userName.endsWith("qam")) {

                var applicationId = ""

                if (APPLICATION_ID.startsWith("com.welnonex.android")) {
                    applicationId = "YOUR_QA_MA_FIREBASE_APP_ID_1"
                } else if (APPLICATION_ID.startsWith("com.NYPA")) {
                    applicationId = "YOUR_QA_MA_FIREBASE_APP_ID_2"
                } else if (APPLICATION_ID.startsWith("com.shellEnergy")) {
                    applicationId = "YOUR_QA_MA_FIREBASE_APP_ID_3"
                } else if (APPLICATION_ID.startsWith("com.Shell")) {
                    applicationId = "YOUR_QA_MA_FIREBASE_APP_ID_4"
                } else if (APPLICATION_ID.startsWith("com.libertyPower")) {
                    applicationId = "YOUR_QA_MA_FIREBASE_APP_ID_5"
                } else if (APPLICATION_ID.startsWith("com.limeEnergy")) {
                    applicationId = "YOUR_QA_MA_FIREBASE_APP_ID_6"
                }

                if(!StringUtil.isBlank(applicationId)){
                    firebaseOptions = FirebaseOptions.Builder()
                        .setApplicationId(applicationId)
                        .setApiKey("YOUR_QA_MA_FIREBASE_API_KEY")
                        .setProjectId("YOUR_QA_MA_FIREBASE_PROJECT_ID")
                }
            } else if (userName.endsWith("sandbox")) {

                val apiKey: String
                val projectId: String
                var applicationId: String

                // For the com.welnonex.android package, this sandbox branch uses the production
                // application id, key and project. Every other package uses the sandbox key and
                // project.
                if (APPLICATION_ID.startsWith("com.welnonex.android")) {
                    applicationId = "YOUR_PROD_FIREBASE_APP_ID_1"
                    apiKey = "YOUR_PROD_FIREBASE_API_KEY"
                    projectId = "YOUR_PROD_FIREBASE_PROJECT_ID"
                } else {
                    if (APPLICATION_ID.startsWith("com.NYPA")) {
                        applicationId = "YOUR_SANDBOX_FIREBASE_APP_ID_2"
                    } else if (APPLICATION_ID.startsWith("com.shellEnergy")) {
                        applicationId = "YOUR_SANDBOX_FIREBASE_APP_ID_3"
                    } else if (APPLICATION_ID.startsWith("com.Shell")) {
                        applicationId = "YOUR_SANDBOX_FIREBASE_APP_ID_4"
                    } else if (APPLICATION_ID.startsWith("com.libertyPower")) {
                        applicationId = "YOUR_SANDBOX_FIREBASE_APP_ID_5"
                    } else {
                        // Starts blank, so any package not listed produces no options.
                        applicationId = ""
                        if (APPLICATION_ID.startsWith("com.limeEnergy")) {
                            applicationId = "YOUR_SANDBOX_FIREBASE_APP_ID_6"
                        }
                    }
                    apiKey = "YOUR_SANDBOX_FIREBASE_API_KEY"
                    projectId = "YOUR_SANDBOX_FIREBASE_PROJECT_ID"
                }
                if(!StringUtil.isBlank(applicationId)) {
                    firebaseOptions = FirebaseOptions.Builder()
                        .setApplicationId(applicationId)
                        .setApiKey(apiKey)
                        .setProjectId(projectId)
                }
            } else {
                var applicationId = ""

                if (APPLICATION_ID.startsWith("com.welnonex.android")) {
                    applicationId = "YOUR_PROD_FIREBASE_APP_ID_1"
                } else if (APPLICATION_ID.startsWith("com.NYPA")) {
                    applicationId = "YOUR_PROD_FIREBASE_APP_ID_2"
                } else if (APPLICATION_ID.startsWith("com.shellEnergy")) {
                    applicationId = "YOUR_PROD_FIREBASE_APP_ID_3"
                } else if (APPLICATION_ID.startsWith("com.Shell")) {
                    applicationId = "YOUR_PROD_FIREBASE_APP_ID_4"
                } else if (APPLICATION_ID.startsWith("com.libertyPower")) {
                    applicationId = "YOUR_PROD_FIREBASE_APP_ID_5"
                } else if (APPLICATION_ID.startsWith("com.limeEnergy")) {
                    applicationId = "YOUR_PROD_FIREBASE_APP_ID_6"
                }

                if(!StringUtil.isBlank(applicationId)) {
                    firebaseOptions = FirebaseOptions.Builder()
                        .setApplicationId(applicationId)
                        .setApiKey("YOUR_PROD_FIREBASE_API_KEY")
                        .setProjectId("YOUR_PROD_FIREBASE_PROJECT_ID")
                }
            }
        }
        // Deletes all apps first, because initializeApp without a name creates the default
        // FirebaseApp, and that fails while a default app already exists.
        deleteFirebaseInstance()
        firebaseOptions?.let {
            FirebaseApp.initializeApp(applicationContext, it.build())
            // getInstance returns the analytics instance bound to the default app that was just
            // initialized.
            return FirebaseAnalytics.getInstance(applicationContext)
        }
        return null
    }

    private fun deleteFirebaseInstance() {
        // Removes every FirebaseApp for this context, not only the default one, so the next
        // initializeApp call finds none in place.
        if (FirebaseApp.getApps(applicationContext).isNotEmpty()) {
            FirebaseApp.getApps(applicationContext).forEach {
                it.delete()
            }
        }
    }

}
