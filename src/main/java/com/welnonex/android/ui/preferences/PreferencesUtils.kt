package com.welnonex.android.ui.preferences

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welnonex.android.R
import com.welnonex.android.utils.AppLogger

object PreferencesUtils {

    val TAG: String = PreferencesUtils::class.java.simpleName

    private const val KEY_ACCESS_TOKEN = "access_token"
    private const val KEY_XSRF_TOKEN = "XSRF-TOKEN"
    private const val KEY_SESSION_INACTIVITY_TIME = "session_inactivity_time"
    private const val KEY_MIN_PASSWORD_LENGTH = "min_password_length"
    private const val KEY_GRIDPOINT_TID = "gridpoint_tid"
    private const val KEY_REFRESH_TOKEN = "refresh_token"
    private const val KEY_USERNAME = "username"
    private const val KEY_VERSION = "key_version"
    private const val KEY_CREDENTIALS_LOGIN = "key_credentials_login"
    private const val KEY_CREDENTIALS_PASS = "key_credentials_pass"


    private const val TERMS_ACCEPTED_KEY = "terms_accepted"
    private const val FIRST_RUN_KEY = "first_run"
    private const val USE_SESSION_KEY = "use_session"
    private const val SESSION_INTERVAL_KEY = "session_interval"
    private const val WIFI_ONLY_KEY = "wifi_only"
    private const val REFRESH_INTERVAL_KEY = "refresh_interval"
    private const val RETRY_TIME_KEY = "retry_time"
    private const val SCHEDULE_TASK_KEY = "schedule_task"
    private const val SHOW_TUTORIAL_AT_START_KEY = "show_tutorial"
    private const val CURRENT_LOCATION = "current_location"
    private const val REMEMBER_ME = "remember_me"
    private const val ASK_AUTOSTART_PERMISSION = "ask_autostart_permission"
    private const val SHOW_CHANGE_PASSWORD_DIALOG = "show_change_password_dialog"

    private const val LAST_ACTIVE_SESSION_DATE_TIME = "last_active_session_date_time"

    private const val USER_FAVOURITE_SITES = "user_favourite_sites"
    private const val USER_DEFAULT_SITE = "user_default_sites"
    /**
     * Sets the session's current Access Token
     * @param context must be a valid application context
     * @param token the value for the Access Token
     */
    fun setAccessToken(context: Context, token: String) {
        getPreferences(context).edit().putString(KEY_ACCESS_TOKEN, token).apply()
    }

    /**
     * Returns the session's Access Token
     * @param context must be a valid application context
     * @return the value of the Access Token
     */

    fun getAccessToken(context: Context): String? {
        val accessToken = getPreferences(context).getString(KEY_ACCESS_TOKEN, null)
        return if (accessToken != null) "Bearer $accessToken" else null
    }

    /**
     * Removes the Access Token value from Preferences (Used for logging out a user)
     * @param context must be a valid context
     */
    fun removeAccessToken(context: Context) {
        getPreferences(context).edit().remove(KEY_ACCESS_TOKEN).apply()
    }



    /**
     * Sets the session inactivity time in minutes.
     * @param context must be valid context
     */
    fun setSessionInactivityTime(context: Context, inactivityTime: Long) {
        getPreferences(context).edit().putLong(KEY_SESSION_INACTIVITY_TIME, inactivityTime).apply()
    }

    /**
     * Returns the session inactivity time in milliseconds
     * @param context must be valid context
     */
    fun getSessionInactivityTime(context: Context): Long {
        return getPreferences(context).getLong(KEY_SESSION_INACTIVITY_TIME, 0) * 60 * 1000
    }

    fun setMinPasswordLength(context: Context, minPasswordLength: Long) {
        getPreferences(context).edit().putLong(KEY_MIN_PASSWORD_LENGTH, minPasswordLength).apply()
    }

    fun getMinPasswordLength(context: Context): Long {
        val mLong = getPreferences(context)
        return if (0L != mLong.getLong(KEY_MIN_PASSWORD_LENGTH, 8L)) mLong.getLong(KEY_MIN_PASSWORD_LENGTH, 8) else 8L
    }

    fun setPAPIXsrfToken(context: Context, token: String) {
        getPreferences(context).edit().putString(KEY_XSRF_TOKEN, token).apply()
    }

    fun removePAPIXsrfToken(context: Context) {
        getPreferences(context).edit().remove(KEY_XSRF_TOKEN).apply()
    }

    fun getPAPIXsrfToken(context: Context): String? {
        return getPreferences(context).getString(KEY_XSRF_TOKEN, "")
    }

    fun setPAPIAuthTid(context: Context, tid: String) {
        getPreferences(context).edit().putString(KEY_GRIDPOINT_TID, tid).apply()
    }

    fun getPAPIAuthTid(context: Context): String? {
        return getPreferences(context).getString(KEY_GRIDPOINT_TID, "")
    }

    fun removePAPIAuthTid(context: Context) {
        getPreferences(context).edit().remove(KEY_GRIDPOINT_TID).apply()
    }

    /**
     * Returns the session's Access Token without the "Bearer" word
     * @param context must be a valid application context
     * @return Access Token value
     */
    fun getAccessTokenWithoutBearer(context:Context):String?{
        return getPreferences(context).getString(KEY_ACCESS_TOKEN, null)
    }
    /**
    * Used for storing the refresh token for a user session when logging in
    * @param context must be a valid application context
     * @param token the value for the Refresh Token
     */
    fun setRefreshToken(context: Context, token: String) {
        getPreferences(context).edit().putString(KEY_REFRESH_TOKEN, token).apply()
    }

    /**
     * Returns the session's Refresh Token
     * @param context must be a valid application context
     * @return the value of the Refresh Token
     */
    fun getRefreshToken(context: Context): String? {
        return getPreferences(context).getString(KEY_REFRESH_TOKEN, null)
    }

    /**
     * Save logged user's username
     *
     * @param context must be a valid context
     * @param username logged user's username
     */
    fun setUser(context: Context, username: String) {
        getPreferences(context).edit().putString(KEY_USERNAME, username).apply()
    }

    /**
     * Returns the logged user's username
     *
     * @param context must be a valid context
     * @return logged user's username
     */
    fun getUser(context: Context): String {
        return getPreferences(context).getString(KEY_USERNAME, null) ?: ""
    }

    /**
     * Save logging credentials from login screen
     *
     * @param context must be a valid context
     * @param login from a login field
     * @param pass from a password field
     */
    fun setUserCredentials(context: Context, login: String?, pass: String?) {
        getPreferences(context).edit().putString(KEY_CREDENTIALS_LOGIN, login).apply()
        getPreferences(context).edit().putString(KEY_CREDENTIALS_PASS, pass).apply()
    }

    /**
     * Returns the saved login credential
     *
     * @param context must be a valid context
     * @return saved login
     */
    fun getUserCredentialsLogin(context: Context): String? {
        return getPreferences(context).getString(KEY_CREDENTIALS_LOGIN, null)
    }

    fun getUserCredentialsPass(context: Context): String? {
        return getPreferences(context).getString(KEY_CREDENTIALS_PASS, null)
    }

    /**
     * Binds a Preferences change listener
     * @param listener A valid OnSharedPreferenceChangeListener
     */
    fun registerOnSharedPreferenceChangeListener(context: Context, listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        getPreferences(context).registerOnSharedPreferenceChangeListener(listener)
    }

    /**
     * Unbinds a Preferences change listener
     * @param listener A valid OnSharedPreferenceChangeListener
     */
    fun unregisterOnSharedPreferenceChangeListener(context: Context, listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        getPreferences(context).unregisterOnSharedPreferenceChangeListener(listener)
    }

    /**
     * Checks if a user is logged in
     * @param context valid application context
     * @return returns true if a Token is present in preferences
     */
    fun isUserSignedIn(context: Context): Boolean {
        return getPreferences(context).getString(KEY_ACCESS_TOKEN, null) != null
    }

    /**
     * Returns the app shared preferences
     * @param context must be a valid application context
     * @return SharedPreferences
     */
    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(context.getString(R.string.preferences), Context.MODE_PRIVATE)
    }


    /**
     * Save refreshed app version
     *
     * @param context must be a valid context
     * @param version of refreshed settings file
     */
    fun setVersion(context: Context, version: Int) {
        getPreferences(context).edit().putInt(KEY_VERSION, version).apply()
    }

    /**
     * Returns shared refreshed version
     *
     * @param context must be a valid context
     * @return version of refreshed settings file
     */
    fun getVersion(context: Context): Int {
        return getPreferences(context).getInt(KEY_VERSION, -1)
    }

    /**
     * Save last session active
     *
     * @param context must be a valid context
     * @param sessionTime time of the last active session
     */
    fun setLastActiveSessionDateTime(context: Context, sessionTime: Long) {
        getPreferences(context).edit().putLong(LAST_ACTIVE_SESSION_DATE_TIME, sessionTime).apply()
    }

    /**
     * Returns last session active, or the current time if none is saved.
     *
     * @param context must be a valid context
     * @return time of the last active session
     */
    fun getLastActiveSessionDateTime(context: Context): Long {
        return getPreferences(context).getLong(LAST_ACTIVE_SESSION_DATE_TIME, System.currentTimeMillis())
    }

    /**
     * Save whether the user accepted the terms
     *
     * @param context must be a valid context
     * @param termsAccepted terms accepted by user
     */
    fun setTermsAccepted(context: Context, termsAccepted: Boolean) {
        getPreferences(context).edit().putBoolean(TERMS_ACCEPTED_KEY, termsAccepted).apply()
    }

    /**
     * Returns whether the user accepted the terms
     *
     * @param context must be a valid context
     * @return termsAccepted terms accepted by user
     */
    fun getTermsAccepted(context: Context): Boolean {
        return getPreferences(context).getBoolean(TERMS_ACCEPTED_KEY, false)
    }


    /**
     * Save information if is first run of app
     *
     * @param context must be a valid context
     * @param firstRun is first time user uses App
     */
    fun setFirstRun(context: Context, firstRun: Boolean) {
        getPreferences(context).edit().putBoolean(FIRST_RUN_KEY, firstRun).apply()
    }

    /**
     * Returns information if is first run of App
     *
     * @param context must be a valid context
     * @return firstRun is first time user uses App
     */
    fun getFirstRun(context: Context): Boolean {
        return getPreferences(context).getBoolean(FIRST_RUN_KEY, true)
    }

    /**
     * Save whether the change password dialog should be shown
     *
     * @param context must be a valid context
     * @param showDialog set when user want to see change password dialog
     */
    fun setChangePasswordDialog(context: Context, showDialog: Boolean) {
        getPreferences(context).edit().putBoolean(SHOW_CHANGE_PASSWORD_DIALOG, showDialog).apply()
    }

    /**
     * Returns whether the change password dialog should be shown
     *
     * @param context must be a valid context
     * @return showDialog if user wants to change password
     */
    fun getChangePasswordDialog(context: Context): Boolean {
        return getPreferences(context).getBoolean(SHOW_CHANGE_PASSWORD_DIALOG, false)
    }

    /**
     * Save whether a session is used
     *
     * @param context must be a valid context
     * @param useSession
     */
    fun setUseSession(context: Context, useSession: Boolean) {
        getPreferences(context).edit().putBoolean(USE_SESSION_KEY, useSession).apply()
    }

    /**
     * Returns whether a session is used
     *
     * @param context must be a valid context
     * @return useSession
     */
    fun getUseSession(context: Context): Boolean {
        return getPreferences(context).getBoolean(USE_SESSION_KEY, false)
    }

    /*
    * SETTINGS
    * */

    /**
     * Save session interval in minutes
     *
     * @param context must be a valid context
     * @param sessionInterval session interval in minutes
     */
    fun setSessionInterval(context: Context, sessionInterval: Int) {
        getPreferences(context).edit().putInt(SESSION_INTERVAL_KEY, sessionInterval).apply()
    }

    /**
     * Returns session interval in minutes
     *
     * @param context must be a valid context
     * @return sessionInterval session interval in minutes
     */
    fun getSessionInterval(context: Context): Int {
        return getPreferences(context).getInt(SESSION_INTERVAL_KEY, 60)
    }

    /**
     * Is background activity(actualizing data) only for wifi?
     *
     * @param context must be a valid context
     * @param wifiOnly is background activity only for wifi?
     */
    fun setWifiOnly(context: Context, wifiOnly: Boolean) {
        getPreferences(context).edit().putBoolean(WIFI_ONLY_KEY, wifiOnly).apply()
    }

    /**
     * Is background activity(actualizing data) only for wifi?
     *
     * @param context must be a valid context
     * @return wifiOnly is background activity only for wifi?
     */
    fun getWifiOnly(context: Context): Boolean {
        return getPreferences(context).getBoolean(WIFI_ONLY_KEY, false)
    }

    /**
     * Interval in minutes for refreshing data
     *
     * @param context must be a valid context
     */
    fun setRefreshInterval(context: Context, refreshInterval: Int) {
        getPreferences(context).edit().putInt(REFRESH_INTERVAL_KEY, refreshInterval).apply()
    }

    /**
     * @param context must be a valid context
     * @return Interval in minutes for refreshing data
     */
    fun getRefreshInterval(context: Context): Int {
        return getPreferences(context).getInt(REFRESH_INTERVAL_KEY, -1)
    }

    /**
     * Interval in days for refreshing app when an connection problems occur
     *
     * @param context must be a valid context
     */
    fun setRetryTime(context: Context, retryTime: Int) {
        getPreferences(context).edit().putInt(RETRY_TIME_KEY, retryTime).apply()
    }

    /**
     * Interval in days for refreshing app when an connection problems occur
     *
     * @param context must be a valid context
     * @return Interval in days for refreshing app when an connection problems occur
     */
    fun getRetryTime(context: Context): Long {
        return getPreferences(context).getInt(RETRY_TIME_KEY, 2).toLong()
    }

    /**
     * Time of job scheduling
     *
     * @param context must be a valid context
     */
    fun setScheduleTask(context: Context, retryTime: Int) {
        getPreferences(context).edit().putInt(SCHEDULE_TASK_KEY, retryTime).apply()
    }

    /**
     * Time of job scheduling
     *
     * @param context must be a valid context
     * @return Time of job scheduling
     */
    fun getScheduleTask(context: Context): Int {
        return getPreferences(context).getInt(SCHEDULE_TASK_KEY, 3)
    }

    /**
     * True if tutorial should show at apps start, false otherwise
     *
     * @param context must be a valid context
     * @param show whether the tutorial should show at start
     */
    fun setShowTutorialAtStart(context: Context, show: Boolean) {
        getPreferences(context).edit().putBoolean(SHOW_TUTORIAL_AT_START_KEY, show).apply()
    }

    /**
     * True if tutorial should show at apps start, false otherwise
     *
     * @param context must be a valid context
     * @return resultShowCompleted
     */
    fun getShowTutorialAtStart(context: Context): Boolean {
        return getPreferences(context).getBoolean(SHOW_TUTORIAL_AT_START_KEY, true)
    }

    /**
     * CURRENT LOCATION
     * Save Current Location
     * @param context must be a valid context
     * @param location Current Location
     */
    fun setCurrentLocation(context: Context, location: Location?) {
        val psp = getPreferences(context)
        location?.let {
            psp.edit().putString(CURRENT_LOCATION, "${it.latitude}@${it.longitude}").apply()
        }
    }

    /**
     * Get last current Location
     *
     * @param context must be valid context
     */
    fun getCurrentLocation(context: Context): Location? {
        val location = getPreferences(context).getString(CURRENT_LOCATION, "")
        val arr = location!!.split("@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        if (arr.size != 2) {
            return null
        }

        val theLocation = Location("GPS")
        theLocation!!.latitude = arr[0].toDouble()
        theLocation!!.longitude = arr[1].toDouble()
        return theLocation
    }

    fun setRememberMeChecked(context: Context, rememberMe: Boolean) {
        getPreferences(context).edit().putBoolean(REMEMBER_ME, rememberMe).apply()
    }

    fun isRememberMeChecked(context: Context): Boolean {
        return getPreferences(context).getBoolean(REMEMBER_ME, false)
    }

    /**
     * Set user favourite sites to pref
     * @param context must be a valid context
     * @param favouriteSites - favourite device sites as jsonString
     */
    fun setUserFavouriteSites(context: Context, favouriteSites: String) {
        val psp = getPreferences(context)
        val gson = Gson()

        val jsonStringResult = getPreferences(context).getString(USER_FAVOURITE_SITES, "")
        var favouriteSiteList = HashMap<String?, String?>()
        if (jsonStringResult != "" && jsonStringResult != "-1") {
            val type = object : TypeToken<HashMap<String?, String?>?>() {}.type
            try {
                favouriteSiteList = gson.fromJson<Any>(jsonStringResult, type) as HashMap<String?, String?>

            } catch (e: Exception) {
                AppLogger.e(TAG, "Failed to deserialize favouriteSites = $jsonStringResult")
            }
        }
        val userFavourite = favouriteSiteList
        userFavourite[getUser(context)] = favouriteSites


        psp.edit().putString(USER_FAVOURITE_SITES,
                gson.toJson(userFavourite)).apply()
    }

    /**
     * Get user favourite sites from pref
     * @param context must be a valid context
     * return favouriteSites - favourite device sites as jsonString
     */
    fun getUserFavouriteSites(context: Context): String {
        val gson = Gson()
        val jsonStringResult = getPreferences(context).getString(USER_FAVOURITE_SITES, "")

        var favouriteSiteList: HashMap<String?, String?>?
        AppLogger.i(TAG, "favouriteSites = $jsonStringResult")
        val type = object : TypeToken<HashMap<String?, String?>?>() {}.type
        return if (jsonStringResult == "" || jsonStringResult == "-1") {
            ""
        } else {
            try {
                favouriteSiteList = gson.fromJson<Any>(jsonStringResult, type) as HashMap<String?, String?>?
            } catch (e: Exception) {
                favouriteSiteList = HashMap()
                AppLogger.e(TAG, "Failed to deserialize favourite Sites = $favouriteSiteList")
            }
            val userSites = favouriteSiteList
           userSites?.get(getUser(context)) ?: ""
            } ?: ""
    }

    /**
     * Set user default sites to pref
     * @param context must be a valid context
     * @param favuriteSites - favourite device sites as jsonString
     */
    fun setUserDefaultSite(context: Context, favuriteSites: String) {
        val psp = getPreferences(context)
        val gson = Gson()

        val jsonStringResult = getPreferences(context).getString(USER_DEFAULT_SITE, "")
        var defaultSiteList = HashMap<String?, String?>()
        if (jsonStringResult != "" && jsonStringResult != "-1") {
            val type = object : TypeToken<HashMap<String?, String?>?>() {}.type
            try {
                defaultSiteList = gson.fromJson<Any>(jsonStringResult, type) as HashMap<String?, String?>
            } catch (e: Exception) {
                AppLogger.e(TAG, "Failed to deserialize defaultSites = $jsonStringResult")
            }
        }
        val userDefault = defaultSiteList
        userDefault[getUser(context)] = favuriteSites
        psp.edit().putString(USER_DEFAULT_SITE,
                gson.toJson(userDefault)).apply()
    }

    /**
     * Get user default sites from pref
     * @param context must be a valid context
     * return defaultSites - default device sites as String
     */
    fun getUserDefaultSite(context: Context): String {
        val gson = Gson()
        val jsonStringResult = getPreferences(context).getString(USER_DEFAULT_SITE, "")
        var defaultSiteList: HashMap<String?, String?>?

        val type = object : TypeToken<HashMap<String?, String?>?>() {}.type
        return if (jsonStringResult == "" || jsonStringResult == "-1") {
            ""
        } else {
            try {
                defaultSiteList = gson.fromJson<Any>(jsonStringResult, type) as HashMap<String?, String?>?
            } catch (e: Exception) {
                defaultSiteList = HashMap()
                AppLogger.e(TAG, "Failed to deserialize default Sites = $jsonStringResult")
            }

            return defaultSiteList?.get(getUser(context))?: ""
        }
    }

    fun askAutoStartPermission(context: Context): Boolean {
        return getPreferences(context).getBoolean(ASK_AUTOSTART_PERMISSION, true)
    }

    fun setAskAutoStartPermission(context: Context, ask: Boolean) {
        getPreferences(context).edit().putBoolean(ASK_AUTOSTART_PERMISSION, ask).apply()
    }

}
