/*
 * Wraps the portal and identity REST services in one process-wide object, which initialize
 * creates, points at a starting server and registers on the bus so its @Produce getters can answer
 * new subscribers. A sign-in goes through selectServer, which rebuilds both Retrofit services for
 * the environment named by the user name, and then login, which must succeed before any call that
 * reads currentUserName or currentUser. Synchronous getters call fetch on the caller's thread, and
 * checkResponse turns HTTP errors into typed exceptions; the async variants wrap the same work in
 * postResult or background, so the outcome arrives as a bus event or a callback. Site data passes
 * through cached, backed by one per-site SiteDataCache that is cleaned after ten minutes or when
 * the site changes, plus a global cache for data shared by all sites. logout clears the user state
 * and drops both caches.
 */
package com.welnonex.android.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.datadog.android.log.Logger
import com.google.gson.Gson
import com.welnonex.android.R
import com.welnonex.android.api.dto.BaseHvacOverride
import com.welnonex.android.api.dto.Category
import com.welnonex.android.api.dto.Channel
import com.welnonex.android.api.dto.ChannelGraphData
import com.welnonex.android.api.dto.ChannelResources
import com.welnonex.android.api.dto.ConfigTask
import com.welnonex.android.api.dto.ConfigTaskRequest
import com.welnonex.android.api.dto.ConsumptionGraphData
import com.welnonex.android.api.dto.Error
import com.welnonex.android.api.dto.FirmwareTypes
import com.welnonex.android.api.dto.HvacIntegrationItem
import com.welnonex.android.api.dto.OAuth2RefreshTokenRequest
import com.welnonex.android.api.dto.OAuth2Token
import com.welnonex.android.api.dto.PeakGraphData
import com.welnonex.android.api.dto.SaveHVACIntegrationRequest
import com.welnonex.android.api.dto.SavingSettings
import com.welnonex.android.api.dto.ServerLogLevel
import com.welnonex.android.api.dto.SiteConfigTask
import com.welnonex.android.api.dto.SiteDayTimes
import com.welnonex.android.api.dto.User
import com.welnonex.android.api.dto.UserPreferences
import com.welnonex.android.api.dto.hvac.Hvac
import com.welnonex.android.api.dto.hvac.HvacIssue
import com.welnonex.android.api.dto.hvac.HvacIssueCount
import com.welnonex.android.api.dto.hvac.HvacIssueDate
import com.welnonex.android.api.dto.hvac.HvacOverrideRequest
import com.welnonex.android.api.dto.hvac.HvacOverrideStatus
import com.welnonex.android.api.dto.hvac.MTLHVACIntegration
import com.welnonex.android.api.dto.hvac.SiteHvacPeriods
import com.welnonex.android.api.dto.load.Load
import com.welnonex.android.api.dto.load.LoadOverride
import com.welnonex.android.api.dto.load.LoadOverrideRequest
import com.welnonex.android.api.dto.load.LoadOverrideStatus
import com.welnonex.android.api.dto.load.LoadWeekly
import com.welnonex.android.api.dto.load.LoadsSchedule
import com.welnonex.android.api.dto.refrigerator.Refrigerator
import com.welnonex.android.api.dto.savings.SelfServeBillingData
import com.welnonex.android.api.dto.savings.SelfServeModalReport
import com.welnonex.android.api.dto.savings.SelfServeReport
import com.welnonex.android.api.dto.sitehours.CustomHoursRemoveEvent
import com.welnonex.android.api.dto.sitehours.CustomHoursUpdateEvent
import com.welnonex.android.api.dto.sitehours.CustomHoursUpdateRequest
import com.welnonex.android.api.dto.sitehours.Holidays
import com.welnonex.android.api.dto.sitehours.RegularHoursUpdateEvent
import com.welnonex.android.api.dto.sitehours.RegularHoursUpdateRequest
import com.welnonex.android.api.events.CategoryEvent
import com.welnonex.android.api.events.CommissioningFileFailed
import com.welnonex.android.api.events.CommissioningFileSucceeded
import com.welnonex.android.api.events.EmailReportStatusFailed
import com.welnonex.android.api.events.EmailReportStatusSucceeded
import com.welnonex.android.api.events.EmailReportsFailed
import com.welnonex.android.api.events.EmailReportsSucceeded
import com.welnonex.android.api.events.FirmwareTypesEvent
import com.welnonex.android.api.events.GetAccessTokenEventFailed
import com.welnonex.android.api.events.GetAccessTokenEventSucceeded
import com.welnonex.android.api.events.HddCddDataEvent
import com.welnonex.android.api.events.HolidayScheduleEvent
import com.welnonex.android.api.events.HvacOverrideRequestEvent
import com.welnonex.android.api.events.HvacScheduleUpdateRequestEvent
import com.welnonex.android.api.events.LastConfigUpdateTimestampEvent
import com.welnonex.android.api.events.LoadOverrideRequestEvent
import com.welnonex.android.api.events.LoadsEvent
import com.welnonex.android.api.events.LogoutEvent
import com.welnonex.android.api.events.RefrigeratorEvent
import com.welnonex.android.api.events.ReportSubscribeUnsubscribeFailed
import com.welnonex.android.api.events.ReportSubscribeUnsubscribeSucceeded
import com.welnonex.android.api.events.ServerMaintenanceEvent
import com.welnonex.android.api.events.SessionExpiredEvent
import com.welnonex.android.api.events.SiteHoursEvent
import com.welnonex.android.api.events.SitesEvent
import com.welnonex.android.api.events.UpdateSavingsSettingsEvent
import com.welnonex.android.api.events.UpdateSelfServeModalDataEvent
import com.welnonex.android.api.events.UserLogoutEvent
import com.welnonex.android.api.events.UserTenantInfoEventFailed
import com.welnonex.android.api.events.UserTenantInfoEventSucceeded
import com.welnonex.android.api.tasks.ImportSitesTaskWithJson
import com.welnonex.android.api.tasks.Task
import com.welnonex.android.rtd.RealTimeData
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.android.utils.NetworkLogger
import com.welnonex.android.utils.SessionManager
import de.halfbit.tinybus.Produce
import de.halfbit.tinybus.TinyBus
import java.io.IOException
import java.net.CookieManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Single access point to the portal and identity servers. Synchronous calls return the data or
 * throw; the ...Async calls and the session calls run on [TaskExecutor] and post their event on
 * the bus from the main thread.
 */
class GridPointProvider private constructor(private val context: Context) {

    companion object {
        /**
         * Simple class name, for use as a log tag.
         */
        val TAG: String = GridPointProvider::class.java.simpleName
        const val KEY_AUTHORIZATION_HEADER_KEY = "Authorization"

        // Settings that override the URL templates of R.string.portal_url_template and
        // R.string.identity_url_template, e.g. to reach a test server
        private const val KEY_PORTAL_URL_TEMPLATE = "portal_url_template"
        private const val KEY_IDENTITY_URL_TEMPLATE = "identity_url_template"

        // Cached site data is dropped after this time
        private const val CACHE_LIFETIME = 10 * 60 * 1000L
        /**
         * Every request name given to cached, lookUp or store in this class must appear here,
         * because cleanUpCache clears only the names in this list; a name left out would survive
         * both cleanups and logout.
         */
        private val CACHED_REQUESTS = listOf("categories", "hvacs", "loads", "loadsSchedules", "loadWeekly",
            "dayTimes", "siteHours", "holidaySchedule", "rtd", "channelResources", "cannedHolidays")

        /**
         * Assigned only by initialize; reading it earlier throws
         * UninitializedPropertyAccessException, and calling initialize again replaces the instance
         * and its services.
         */
        lateinit var instance: GridPointProvider
            private set

        /**
         * The instance property already produces a JVM method called getInstance, so this function
         * needs another JVM name to avoid a clashing signature.
         */
        @JvmName("provider")
        fun getInstance(): GridPointProvider = instance

        /**
         * Set by initialize; each getter below throws UninitializedPropertyAccessException if it
         * is called before initialize.
         */
        private lateinit var appLogger: Logger
        private lateinit var networkLogger: Logger
        private lateinit var googleAnalyticsLogger: Logger

        /**
         * The order matters: the loggers exist before anything can log, the instance exists before
         * selectServer builds its services, and registration comes last so the bus sees an object
         * whose service is already set.
         */
        @JvmStatic
        fun initialize(context: Context) {
            appLogger = Logger.Builder().setLoggerName("app").build()
            networkLogger = Logger.Builder().setLoggerName("network").build()
            googleAnalyticsLogger = Logger.Builder().setLoggerName("google_analytics").build()
            // The application context is kept, so the long-lived singleton never holds an
            // Activity.
            instance = GridPointProvider(context.applicationContext)
            instance.selectServer("")
            // Registering the instance is what lets the bus find the @Produce getters on
            // sitesEvent and hvacOverrideRequestEvent.
            instance.bus.register(instance)
        }

        @JvmStatic
        fun getAppLogger(): Logger = appLogger

        @JvmStatic
        fun getNetworkLogger(): Logger = networkLogger

        @JvmStatic
        fun getGoogleAnalyticsLogger(): Logger = googleAnalyticsLogger
    }

    /**
     * Kotlin identifiers cannot start with a digit, so each name carries a leading underscore;
     * callers send name.drop(1) to the server, so _15min is sent as "15min" and _day as "day".
     */
    @Suppress("EnumEntryName")
    enum class Granularity { _15min, _hour, _day }

    interface HVACIntegrationCallback {
        /**
         * Called by the GridPointProviderHvacIntegrationStatus helpers from
         * getHVACIntegrationStatusForSite; the failure helper gets no list to pass on.
         */
        fun hvacIntegrations(hvaCIntegration: List<MTLHVACIntegration>?)
    }

    interface SaveHVACIntegrationCallback {
        /**
         * Receives false when the save request returned an HTTP error; see saveHVACIntegration.
         */
        fun isSaveSuccess(status: Boolean)
    }

    /**
     * Built from the application context passed to the constructor. Posts made from executor
     * threads go through handler or background, so subscribers run on the main thread.
     */
    val bus: TinyBus = TinyBus.from(context)
    /**
     * Used where an event must be posted from code that may run on a worker thread, such as
     * checkResponse and logout.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Replaced on every selectServer call, so a reference held elsewhere keeps pointing at the
     * previously selected server.
     */
    lateinit var service: GridPointApi.GridPointService
        private set
    /**
     * Rebuilt together with service; the same identityCookies instance is attached to each rebuilt
     * client.
     */
    private lateinit var identityService: IdentityServiceApi.IdentityService
    // Shared by every identity client, so the identity server's session cookie lasts from sign-in to logout
    private val identityCookies = CookieManager()

    /**
     * Non-null exactly while a user is signed in. login assigns it last, and logout clears it
     * first.
     */
    var user: User? = null
    /**
     * Portal form of the user name, as returned by selectServer; every portal path in this class
     * reads it through currentUserName.
     */
    private var userName: String? = null
    /**
     * Read at login and cleared by logout; it supplies currentLogLevel.
     */
    var currentUserPreferences: UserPreferences? = null
        private set
    /**
     * Holds one site at a time; cacheFor swaps it when another site is asked for, and
     * onLowMemory(true) or logout sets it to null.
     */
    var siteCache: SiteDataCache? = null
    var globalCache: SiteDataCache? = null

    // Kept for late subscribers: the bus hands the latest result to each new subscriber
    @get:Produce
    var sitesEvent: SitesEvent? = null
    /**
     * Keeps the last override result until something sets it back to null, so a screen that
     * subscribes after the request finished still receives it.
     */
    @get:Produce
    var hvacOverrideRequestEvent: HvacOverrideRequestEvent? = null

    /**
     * True only between a successful login and the next logout.
     */
    val isLoggedin: Boolean
        get() = user != null

    /**
     * The property getter already has the JVM name isLoggedin, so this duplicate function is
     * renamed for Java callers.
     */
    @JvmName("isLoggedinNow")
    fun isLoggedin(): Boolean = isLoggedin

    /**
     * Throws IllegalStateException when nobody is signed in; inside the work lambdas of postResult
     * and background this surfaces as the failure of that request.
     */
    val currentUser: User
        get() = user ?: throw IllegalStateException("No user is logged in")

    /**
     * JVM name changed because the currentUser getter already compiles to getCurrentUser.
     */
    @JvmName("obtainCurrentUser")
    fun getCurrentUser(): User = currentUser

    /** The user name without its environment suffix, as the portal paths take it. */
    val currentUserName: String
        get() = userName ?: throw IllegalStateException("No user is logged in")

    /**
     * Null before login, after logout, or when the preferences carry no mobile log level.
     */
    val currentLogLevel: ServerLogLevel?
        get() = currentUserPreferences?.mobileLogLevel

    /**
     * JVM name changed because the currentLogLevel getter already compiles to getCurrentLogLevel.
     */
    @JvmName("obtainCurrentLogLevel")
    fun getCurrentLogLevel(): ServerLogLevel? = currentLogLevel

    //
    // -- Servers and responses
    //

    /**
     * Points both services at the environment named by the suffix of the user name and returns
     * the user name without it.
     */
    private fun selectServer(username: String): String {
        // Both template settings are read again on each call, so a changed setting takes effect at
        // the next sign-in, tenant lookup, reCAPTCHA check or password reset.
        val prefs = context.getSharedPreferences(context.getString(R.string.preferences), Context.MODE_PRIVATE)
        // A stored template wins over the one in the resources; the selector derives both the
        // server URL and the stripped user name from the raw user name.
        val portal = ServerSelector(username,
            prefs.getString(KEY_PORTAL_URL_TEMPLATE, null) ?: context.getString(R.string.portal_url_template), null)
        val identity = IdentityServerSelector(username,
            prefs.getString(KEY_IDENTITY_URL_TEMPLATE, null) ?: context.getString(R.string.identity_url_template))
        // Both services are rebuilt each time, even when the environment has not changed, which
        // also resets any state the old clients held except the shared identityCookies.
        service = GridPointApi.Builder(portal.serverUrl, context).build()
        identityService = IdentityServiceApi.IdentityServiceBuilder(identity.serverUrl, context)
            .also { it.cookieHandler = identityCookies }.build()
        // Callers use this returned name, not the raw one, in every portal path.
        return portal.userName
    }

    /**
     * Throws the exception matching a failed response: 401 ends the session, 503 means server
     * maintenance, a disabled account gives UserDisabledException, anything else a
     * RequestException with the server's error text.
     */
    @Throws(Exception::class)
    fun checkResponse(response: Response<*>) {
        // A successful response returns quietly; each branch below throws, so callers continue
        // only on success.
        if (response.isSuccessful) return
        // The error body is parsed as the server's Error JSON; any parse failure, including a
        // missing body, leaves error null and the fallback message is used.
        val error = try {
            Gson().fromJson(response.errorBody()?.charStream(), Error::class.java)
        } catch (e: Exception) {
            null
        }
        // Precedence is cause, then messageKey, then status code and reason, so a bare 500 with no
        // JSON body gives "500 Internal Server Error".
        val message = error?.cause ?: error?.messageKey ?: "${response.code()} ${response.message()}"
        when {
            // The session-expired event is posted through the main-thread handler because
            // checkResponse usually runs on an executor thread; the exception is still thrown so
            // the current request stops.
            response.code() == 401 -> SessionTimeoutException(message).let {
                handler.post { bus.post(SessionExpiredEvent(it)) }
                throw it
            }
            // The server's own message is replaced by a localized text for maintenance; like 401,
            // this posts an event as well as throwing.
            response.code() == 503 -> ServerMaintenanceException(
                context.getString(R.string.System_unavailable_during_maintenance)).let {
                handler.post { bus.post(ServerMaintenanceEvent(it)) }
                throw it
            }
            // Checked only after the 401 and 503 cases, so a disabled account reported with either
            // status code gets the session or maintenance exception instead.
            error?.exceptionType?.contains("Disabled") == true -> throw UserDisabledException(message)
            else -> throw RequestException(message)
        }
    }

    @Throws(Exception::class)
    private fun <T> fetch(call: Call<T>): T {
        // Executes the call on the current thread and blocks until the response arrives.
        val response = call.execute()
        checkResponse(response)
        // A successful response without a body is treated as a failure, so a caller of fetch can
        // never receive null.
        return response.body() ?: throw RequestException("Empty response from ${call.request().url}")
    }

    /** Runs [work] on the TaskExecutor and hands its result or exception to [finish] on the main thread. */
    private fun <T> background(work: () -> T, finish: (T?, Exception?) -> Unit) {
        // Written by the task and read in done, which relies on TaskExecutor calling done only
        // after execute has returned.
        var result: T? = null
        TaskExecutor.execute(object : TaskExecutor.TaskResult {
            // On success the exception argument is null, so every finish and event lambda tests e
            // first and only then uses the data with !!.
            override fun done() = finish(result, null)

            // The error is logged before finish runs; finish then gets null data together with the
            // exception.
            override fun failed(e: Exception) {
                NetworkLogger.e("Request failed:", e)
                finish(null, e)
            }
        }, object : Task {
            override fun execute() {
                result = work()
            }
        })
    }

    /**
     * The event lambda builds the object for both outcomes, and whatever it returns is posted, so
     * each caller picks the success or failure event class.
     */
    private fun <T> postResult(work: () -> T, event: (T?, Exception?) -> Any) =
        background(work) { data, e -> bus.post(event(data, e)) }

    /** Executes the call off the main thread and calls back on the main thread. */
    private fun <T> enqueue(call: Call<T>, callback: Callback<T>) {
        // Unlike fetch, this does not call checkResponse: an HTTP error response reaches
        // callback.onResponse, and only exceptions thrown while executing reach onFailure.
        var response: Response<T>? = null
        TaskExecutor.execute(object : TaskExecutor.TaskResult {
            // response was set by the task before done runs, so the !! does not fail on that path.
            override fun done() = callback.onResponse(call, response!!)

            override fun failed(e: Exception) = callback.onFailure(call, e)
        }, object : Task {
            override fun execute() {
                response = call.execute()
            }
        })
    }

    //
    // -- Caches
    //

    @Synchronized
    private fun cacheFor(siteId: Long): SiteDataCache {
        // Synchronized because worker threads ask for caches concurrently. For example, site 5
        // cached and a call for site 5 more than ten minutes after lastCleanTime: the cache is
        // cleaned but returned; a call for site 7 cleans site 5's cache and replaces it with a new
        // one.
        val cache = siteCache
        if (cache != null && cache.siteId == siteId) {
            if (System.currentTimeMillis() - cache.lastCleanTime > CACHE_LIFETIME) cleanUpCache(cache)
            return cache
        }
        cleanUpCache(cache)
        return SiteDataCache(siteId).also { siteCache = it }
    }

    @Synchronized
    private fun globalCacheFor(): SiteDataCache = globalCache ?: SiteDataCache(-1L).also { globalCache = it }

    private fun <T : Any> cached(cache: SiteDataCache, request: String, vararg params: Any,
                                 force: Boolean = false, load: () -> T): T {
        // A null from lookUp counts as a miss. force skips the lookup but still stores the new
        // value; the params become part of the key, so cannedHolidays keeps one entry per year and
        // loadWeekly one per load and endpoint pair.
        if (!force) cache.lookUp<T>(request, *params)?.let { return it }
        return load().also { cache.store(it, request, *params) }
    }

    /** Drops every cached answer of the cache. */
    fun cleanUpCache(cache: SiteDataCache?) {
        // Accepts null, so callers can pass a cache field that was never created.
        if (cache == null) return
        cache.log()
        // Clears each request name from CACHED_REQUESTS, after logging the cache's contents.
        CACHED_REQUESTS.forEach { cache.clearExpiredData(it) }
    }

    /** Drops the caches when memory is critical, otherwise halves them. */
    fun onLowMemory(critical: Boolean) {
        // Critical pressure also nulls both fields, so the next cacheFor or globalCacheFor call
        // starts a fresh cache; logout relies on this path.
        if (critical) {
            cleanUpCache(siteCache)
            siteCache = null
            cleanUpCache(globalCache)
            globalCache = null
        } else {
            siteCache?.trim()
            globalCache?.trim()
        }
    }

    /**
     * A new formatter per call because SimpleDateFormat is not thread-safe and this runs on
     * several threads; Locale.US keeps the digits ASCII, and the zone defaults to the device's.
     */
    private fun formatDay(time: Date, zone: TimeZone = TimeZone.getDefault()): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = zone }.format(time)

    //
    // -- Session
    //

    fun getUserTenantInfo(username: String) {
        // selectServer must run first so the identity service points at this user's environment;
        // the device language tag is sent along with the stripped name.
        val name = selectServer(username)
        postResult({ fetch(identityService.getUserTenantInfo(name, Locale.getDefault().toLanguageTag())) }) { info, e ->
            if (e == null) UserTenantInfoEventSucceeded(info!!) else UserTenantInfoEventFailed(error = e)
        }
    }

    fun getVerifyReCaptcha(token: String, username: String) {
        // Only the side effect matters here: the portal service is rebuilt for this user's
        // environment before the check.
        selectServer(username)
        enqueue(service.verifyReCaptcha(token), GridPointProviderVerifyReCaptchaCallback(this))
    }

    fun resetPassword(username: String, firstName: String, lastName: String, email: String) {
        // The reset is sent to the environment named by the user name, using the stripped name.
        val name = selectServer(username)
        enqueue(service.resetPassword(name, firstName, lastName, email), GridPointProviderResetPasswordCallback(this))
    }

    /** Exchanges the authorization code for the tokens, stores them and schedules their refresh. */
    fun getAccessToken(code: String, appId: String, clientVerifier: String) {
        // Storing happens on the executor thread before the event is posted, so subscribers to
        // GetAccessTokenEventSucceeded already find the new tokens in the preferences.
        postResult({ fetch(identityService.getToken(code, appId, clientVerifier)).also { storeToken(it) } }) { token, e ->
            if (e == null) GetAccessTokenEventSucceeded(token!!) else GetAccessTokenEventFailed(error = e)
        }
    }

    private fun storeToken(token: OAuth2Token) {
        // Each part is optional: a response without a refresh token keeps the stored one, and one
        // without an expiry schedules no refresh.
        token.access_token?.let { PreferencesUtils.setAccessToken(context, it) }
        token.refresh_token?.let { PreferencesUtils.setRefreshToken(context, it) }
        token.access_token_expires_in?.let { SessionManager.scheduleRefreshToken(context, it) }
    }

    /**
     * Starts the refresh of the tokens; the new ones are stored when they arrive. Returns the
     * access token in use until then.
     */
    val refreshedToken: String?
        get() {
            // Each read of this property starts a new refresh request. It runs only when both
            // tokens are stored, a failed refresh is ignored and leaves the old tokens, and the
            // returned value is always the token from before the refresh.
            val accessToken = PreferencesUtils.getAccessTokenWithoutBearer(context)
            val refreshToken = PreferencesUtils.getRefreshToken(context)
            if (accessToken != null && refreshToken != null) {
                background({ fetch(identityService.refreshToken(OAuth2RefreshTokenRequest(accessToken, refreshToken))) }) { token, _ ->
                    token?.let { storeToken(it) }
                }
            }
            return accessToken
        }

    /**
     * Signs the user in with the given access token ("Bearer ..."): reads the session tokens, the
     * user, the user's preferences and the identity configuration. Runs on the caller's thread.
     */
    @Throws(Exception::class)
    fun login(username: String, accessToken: String) {
        // selectServer runs before anything else. The token is stored without its prefix, so
        // "Bearer xyz" is saved as "xyz".
        val name = selectServer(username)
        PreferencesUtils.setAccessToken(context, accessToken.removePrefix("Bearer "))
        // The XSRF token arrives as the raw body of getToken; surrounding whitespace is trimmed
        // before it is stored.
        PreferencesUtils.setPAPIXsrfToken(context, fetch(service.getToken()).string().trim())
        // The tenant id is stored only when the current-user response carries one.
        fetch(service.getCurrentUser()).result?.tid?.let { PreferencesUtils.setPAPIAuthTid(context, it) }
        val loggedUser = fetch(service.getUser(name))
        // Checked before any field is assigned, so a refused account leaves isLoggedin false,
        // although the tokens stored above remain.
        if (!loggedUser.getCanUseMobileApp()) {
            throw UserDisabledException(context.getString(R.string.login_failed))
        }
        val preferences = fetch(service.getUserPreferences(name))
        val properties = fetch(identityService.getConfigurationProperties())
        // Each identity setting is stored only when the server sends it; otherwise the earlier
        // stored value stays.
        properties.sessionInactivityThreshold?.let { PreferencesUtils.setSessionInactivityTime(context, it) }
        properties.minPasswordLength?.let { PreferencesUtils.setMinPasswordLength(context, it) }
        // The fields are assigned only after every request has succeeded, with user last, so an
        // exception anywhere leaves the previous session state untouched.
        currentUserPreferences = preferences
        userName = name
        user = loggedUser
    }

    /** Signs out at the identity server, then posts UserLogoutEvent. */
    fun logoutUser() {
        // Only signs out at the server; the local state is kept until logout is called. The event
        // receives null on success or the exception on failure.
        postResult({ fetch(identityService.logoutUser()) }) { _, e -> UserLogoutEvent(e) }
    }

    /** Forgets the user and the cached data; unless [silent], posts LogoutEvent. */
    fun logout(silent: Boolean = false) {
        // Local state is cleared at once and without a server call; clearing the two produced
        // events keeps later subscribers from receiving the previous user's results.
        user = null
        userName = null
        currentUserPreferences = null
        sitesEvent = null
        hvacOverrideRequestEvent = null
        // A critical trim drops and nulls both caches, so no site data survives into the next
        // session.
        onLowMemory(true)
        // Posted through the handler so subscribers run on the main thread even when logout is
        // called from a worker thread.
        if (!silent) handler.post { bus.post(LogoutEvent(null, true)) }
    }

    fun changePassword(oldPassword: String, newPassword: String, confirmPassword: String) {
        // Uses the same settings endpoint as updateUserPreferences, with the three password
        // fields; the callback class handles both outcomes.
        enqueue(service.updateUserSettings(currentUserName, oldPassword, newPassword, confirmPassword),
            GridPointProviderChangePasswordCallback(this))
    }

    /** Sends the given settings, the current user's values standing in for the null ones. */
    fun updateUserPreferences(emailAddress: String?, locale: String?, measurementArea: String?, measurementMass: String?,
                              measurementLength: String?, measurementTemperature: String?) {
        // For each field the argument wins, then the current user's value, then an empty string;
        // with locale null and a current locale of fr_CA, fr_CA is sent. The user at call time
        // goes to the callback.
        val current = currentUser
        enqueue(service.updateUserSettings(currentUserName, emailAddress ?: current.email ?: "",
            locale ?: current.locale ?: "", measurementArea ?: current.measurementArea ?: "",
            measurementMass ?: current.measurementMass ?: "", measurementLength ?: current.measurementLength ?: "",
            measurementTemperature ?: current.measurementTemperature ?: ""),
            UpdateUserPreferencesResponseCallback(this, current))
    }

    //
    // -- Sites and hours
    //

    /** Reads the user's sites into the database, then posts SitesEvent. */
    fun fetchSites() {
        // The JSON fetch and the database import both run inside one executor task;
        // GridPointProviderFetchSitesTaskResult receives the completion or the failure.
        TaskExecutor.execute(GridPointProviderFetchSitesTaskResult(this), object : Task {
            override fun execute() {
                ImportSitesTaskWithJson(context, fetch(service.getSites(currentUserName))).execute()
            }
        })
    }

    fun getLastConfigUpdateTimestampForSite(siteId: Long) {
        // The event is built in both cases; on failure the timestamp is null and the exception is
        // set.
        postResult({ fetch(service.getLastConfigUpdateTimestamp(currentUserName, siteId)) }) { data, e ->
            LastConfigUpdateTimestampEvent(siteId, data?.lastConfigUpdateTimestamp, e)
        }
    }

    fun getCommissioningList(siteId: Long) {
        // The file list is passed on only on success; a failure posts CommissioningFileFailed with
        // the exception.
        postResult({ fetch(service.getCommissioningList(currentUserName, siteId)) }) { files, e ->
            if (e == null) CommissioningFileSucceeded(files!!) else CommissioningFileFailed(e)
        }
    }

    fun getFirmwareTypesAsync(siteId: Long) {
        // A null result becomes an empty FirmwareTypes, so the success event always carries a
        // value.
        postResult({ fetch(service.getFirmwareTypes(siteId)).result ?: FirmwareTypes() }) { types, e ->
            if (e == null) FirmwareTypesEvent(siteId, types!!) else FirmwareTypesEvent(siteId, e)
        }
    }

    fun getSiteHoursAsync(siteId: Long, forceRefresh: Boolean = false) {
        // forceRefresh skips the cached value, but the fresh answer is still stored for later
        // calls.
        postResult({
            cached(cacheFor(siteId), "siteHours", force = forceRefresh) { fetch(service.getSiteHours(currentUserName, siteId)) }
        }) { hours, e -> if (e == null) SiteHoursEvent(siteId, hours) else SiteHoursEvent(siteId, e) }
    }

    fun getSiteHolidayScheduleAsync(siteId: Long, forceRefresh: Boolean = false) {
        // Cached per site just like siteHours; saving hours through the methods below clears this
        // entry too.
        postResult({
            cached(cacheFor(siteId), "holidaySchedule", force = forceRefresh) {
                fetch(service.getSiteHolidaySchedule(currentUserName, siteId))
            }
        }) { schedules, e ->
            if (e == null) HolidayScheduleEvent(siteId, schedules) else HolidayScheduleEvent(siteId, e)
        }
    }

    /** Returns the canned holidays of each year from [fromYear] to eleven years from now. */
    @Throws(Exception::class)
    fun updateCannedHolidaysList(fromYear: Int): List<Holidays> =
        (fromYear..Calendar.getInstance()[Calendar.YEAR] + 11).map { year ->
            cached(globalCacheFor(), "cannedHolidays", year) { fetch(service.getCannedHolidays(currentUserName, year)) }
        }

    /**
     * The site is taken from the first premises id, or 0 when the list is empty.
     */
    fun saveRegularHours(hours: RegularHoursUpdateRequest, customHours: CustomHoursUpdateRequest?) {
        val siteId = hours.premisesIds.firstOrNull() ?: 0L
        // The cache entries are cleared only after a successful save, on the executor thread,
        // before the event is posted.
        postResult({ fetch(service.saveRegularHours(currentUserName, hours)).also { hoursChanged(siteId) } }) { _, e ->
            RegularHoursUpdateEvent(hours.notes, siteId, e)
        }
        // The custom hours are sent as a separate request that does not wait for the regular hours
        // to finish, so two independent events follow.
        customHours?.let { saveCustomHours(it) }
    }

    fun saveCustomHours(hours: CustomHoursUpdateRequest) {
        // Same site rule and cache clearing as saveRegularHours.
        val siteId = hours.premisesIds.firstOrNull() ?: 0L
        postResult({ fetch(service.saveCustomHours(currentUserName, hours)).also { hoursChanged(siteId) } }) { _, e ->
            CustomHoursUpdateEvent(hours.notes, siteId, e)
        }
    }

    fun removeCustomHours(hours: CustomHoursUpdateRequest) {
        // Removal clears the same cached hours as a save, so the next read fetches them again.
        val siteId = hours.premisesIds.firstOrNull() ?: 0L
        postResult({ fetch(service.removeCustomHours(currentUserName, hours)).also { hoursChanged(siteId) } }) { _, e ->
            CustomHoursRemoveEvent(hours.notes, siteId, e)
        }
    }

    /**
     * Going through cacheFor means a site other than the cached one replaces the current site
     * cache, cleaning the old one.
     */
    private fun hoursChanged(siteId: Long) {
        cacheFor(siteId).clearExpiredData("siteHours")
        cacheFor(siteId).clearExpiredData("holidaySchedule")
    }

    /** Returns today's sunrise and sunset times of the site. */
    @Throws(Exception::class)
    fun getSiteDayTimes(siteId: Long): SiteDayTimes {
        // The week number is both the request parameter and the cache key, so each week of the
        // year gets its own entry.
        val weekNo = Calendar.getInstance()[Calendar.WEEK_OF_YEAR].toString()
        val days = cached(cacheFor(siteId), "dayTimes", weekNo) { fetch(service.getDateTime(currentUserName, siteId, weekNo)) }
        val today = formatDay(Date())
        // Picks the entry whose local start begins with today's yyyy-MM-dd in the device zone,
        // else the first entry; an empty list throws NoSuchElementException.
        return days.firstOrNull { it.sunriseSunsetStartLocal?.startsWith(today) == true } ?: days.first()
    }

    //
    // -- Energy graphs and channels
    //

    @Throws(Exception::class)
    fun getDashboardCategories(siteId: Long): List<Category> =
        cached(cacheFor(siteId), "categories") { fetch(service.getDashboardCategories(currentUserName, siteId)) }

    /**
     * Runs through getDashboardCategories, so a cached list is posted without a request.
     */
    fun getDashboardCategoriesAsync(siteId: Long) {
        postResult({ getDashboardCategories(siteId) }) { categories, e ->
            if (e == null) CategoryEvent(siteId, categories!!) else CategoryEvent(siteId, e)
        }
    }

    /** Consumption from the day of [start] to the day of [end]. */
    @Throws(Exception::class)
    fun getAggregatedConsumptionData(siteId: Long, category: String, unitOfMeasure: String, granularity: Granularity,
                                     start: Calendar, end: Calendar): List<ConsumptionGraphData> =
        fetch(service.getAggregatedConsumptionData(currentUserName, siteId, category, unitOfMeasure, granularity.name.drop(1),
            formatDay(start.time, start.timeZone), formatDay(end.time, end.timeZone)))

    /** Consumption of a month; [month] counts from 0 as in Calendar. */
    @Throws(Exception::class)
    fun getAggregatedConsumptionMonthData(siteId: Long, category: String, unitOfMeasure: String, granularity: Granularity,
                                          year: Int, month: Int): List<ConsumptionGraphData> =
        fetch(service.getAggregatedConsumptionMonthData(currentUserName, siteId, category, unitOfMeasure,
            granularity.name.drop(1), year, month + 1))

    /**
     * month counts from 0 as in Calendar and is sent counting from 1, so Calendar.JANUARY (0) goes
     * to the server as 1.
     */
    @Throws(Exception::class)
    fun getMainLoadDailyPeakMonthData(siteId: Long, year: Int, month: Int): List<PeakGraphData> =
        fetch(service.getMainLoadDailyPeakMonthData(currentUserName, siteId, year, month + 1))

    /**
     * A category missing its name or unit sends an empty string for it; month is shifted by one as
     * above.
     */
    @Throws(Exception::class)
    fun getAggregatedDemandDayData(siteId: Long, category: Category, year: Int, month: Int, day: Int): List<PeakGraphData> =
        fetch(service.getAggregatedDemandDayData(currentUserName, siteId, category.category ?: "",
            category.unitOfMeasure ?: "", year, month + 1, day))

    /** Display names of the channel categories, measure types and units in the user's language. */
    val channelResources: ChannelResources
        get() {
            // Only the exact locale fr_CA selects French; any other value, including null, gets
            // English.
            val french = currentUser.locale == "fr_CA"
            // The language flag is part of the key, so after a locale change the other language
            // set is fetched instead of reusing the stored one.
            return cached(globalCacheFor(), "channelResources", french) {
                // The three requests run one after another; if any throws, nothing is stored and
                // the exception reaches the caller.
                if (french) ChannelResources(fetch(service.getChannelCategoryResourcesFr()),
                    fetch(service.getChannelUnitOfMeasureResourcesFr()), fetch(service.getChannelMeasureTypesResourcesFr()))
                else ChannelResources(fetch(service.getChannelCategoryResourcesEn()),
                    fetch(service.getChannelUnitOfMeasureResourcesEn()), fetch(service.getChannelMeasureTypesResourcesEn()))
            }
        }

    /**
     * Returned as a mutable copy, so callers may change the list.
     */
    @Throws(Exception::class)
    fun getChannels(siteId: Long): MutableList<Channel> = fetch(service.getChannels(currentUserName, siteId)).toMutableList()

    /** Data of a day's month at a fine granularity, from which the day is cut out. */
    @Throws(Exception::class)
    fun getChannelDayGraphData(channelId: Long, granularity: Granularity, year: Int, month: Int): List<ChannelGraphData> =
        getChannelMonthGraphData(channelId, granularity, year, month)

    /**
     * month is shifted by one for the server, and granularity is sent without its underscore.
     */
    @Throws(Exception::class)
    fun getChannelMonthGraphData(channelId: Long, granularity: Granularity, year: Int, month: Int): List<ChannelGraphData> =
        fetch(service.getChannelMonthGraphData(currentUserName, channelId, granularity.name.drop(1), year, month + 1))

    /**
     * Requests a whole year, so only year and granularity are sent.
     */
    @Throws(Exception::class)
    fun getChannelYearGraphData(channelId: Long, granularity: Granularity, year: Int): List<ChannelGraphData> =
        fetch(service.getChannelYearGraphData(currentUserName, channelId, granularity.name.drop(1), year))

    //
    // -- HVAC
    //

    @Throws(Exception::class)
    fun getHvacs(siteId: Long): List<Hvac> = cached(cacheFor(siteId), "hvacs") { fetch(service.getHvacs(currentUserName, siteId)) }

    /**
     * Not cached: override status is read from the server on every call.
     */
    @Throws(Exception::class)
    fun getHvacsOverrideStatus(siteId: Long): List<HvacOverrideStatus> =
        fetch(service.getHvacsOverrideStatus(currentUserName, siteId))

    /**
     * One request per endpoint id, made in order; the result follows the order of endPointIds, and
     * any failure throws and discards the schedules already read.
     */
    @Throws(Exception::class)
    fun getSiteHvacsMultiPeriodSchedules(siteId: Long, endPointIds: List<Long>): ArrayList<SiteHvacPeriods> =
        endPointIds.mapTo(ArrayList()) { fetch(service.getSiteHvacsMultiPeriodSchedules(currentUserName, it)) }

    /**
     * The notes are written into the caller's periods object before it is sent.
     */
    fun saveSiteHvacsMultiPeriodSchedules(siteId: Long, periods: SiteHvacPeriods, notes: String?, unitName: String) {
        periods.notes = notes
        postResult({ fetch(service.saveSiteHvacsMultiPeriodSchedules(currentUserName, siteId, periods)) }) { _, e ->
            if (e == null) HvacScheduleUpdateRequestEvent(siteId, unitName) else HvacScheduleUpdateRequestEvent(siteId, e)
        }
    }

    /** Sends an override (or its cancellation); the event stays pending until a subscriber clears it. */
    fun overrideHvacAsync(endpointId: Long, notes: String, override: BaseHvacOverride, siteId: Long) {
        // An IOException from the request gets its own failure handler, apart from other errors
        // such as a RequestException from checkResponse; each event is also kept in
        // hvacOverrideRequestEvent for later subscribers.
        postResult({ fetch(service.sendHvacOverrideRequest(currentUserName, HvacOverrideRequest(endpointId, notes, override))) }) { _, e ->
            when (e) {
                null -> HvacOverrideRequestEvent(endpointId, GridPointProviderOverrideHvacSuccessHandler(this), siteId)
                is IOException -> HvacOverrideRequestEvent(endpointId, e, GridPointProviderOverrideHvacFailureHandler(this), siteId)
                else -> HvacOverrideRequestEvent(endpointId, e, GridPointProviderOverrideHvacErrorHandler(this), siteId)
            }.also { hvacOverrideRequestEvent = it }
        }
    }

    /** Issues from the day of [startDate] up to the day of [endDate], both taken in UTC. */
    @Throws(Exception::class)
    fun getHvacIssues(siteUuid: String, startDate: Date, endDate: Date): List<HvacIssue> {
        // Both days are formatted in UTC, so the device zone does not shift the range.
        val utc = TimeZone.getTimeZone("UTC")
        return fetch(service.getHvacIssues(currentUserName, siteUuid, formatDay(startDate, utc), formatDay(endDate, utc)))
    }

    @Throws(Exception::class)
    fun getHvacIssuesForPreviousDay(siteUuid: String, time: Long): List<HvacIssue> {
        // Subtracting time modulo one day floors to UTC midnight: a time of 129600000 ms, a day
        // and a half after the epoch, gives 86400000 as the end and, one day earlier, 0 as the
        // start.
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        cal.timeInMillis = time - time % (24 * 60 * 60 * 1000L)
        val endDate = cal.time
        cal.add(Calendar.DAY_OF_YEAR, -1)
        return getHvacIssues(siteUuid, cal.time, endDate)
    }

    /**
     * Works in the device zone: any day of a month gives that month's first day as the start and
     * the next month's first day as the end, and Calendar.add rolls December over into January of
     * the next year.
     */
    private fun monthOf(date: Long): Pair<String, String> {
        val cal = Calendar.getInstance()
        cal.timeInMillis = date
        cal[Calendar.DAY_OF_MONTH] = 1
        val start = formatDay(cal.time)
        cal.add(Calendar.MONTH, 1)
        return Pair(start, formatDay(cal.time))
    }

    /**
     * Uses the month range from monthOf.
     */
    @Throws(Exception::class)
    fun getHvacIssuesForMonth(siteUuid: String, date: Long): List<HvacIssue> =
        monthOf(date).let { fetch(service.getHvacIssues(currentUserName, siteUuid, it.first, it.second)) }

    /**
     * Counts the issues over the same month range as getHvacIssuesForMonth.
     */
    @Throws(Exception::class)
    fun getHvacIssueCountForMonth(siteUuid: String, date: Long): List<HvacIssueCount> =
        monthOf(date).let { fetch(service.getHvacIssueCount(currentUserName, siteUuid, it.first, it.second)) }

    /**
     * Not cached; every call goes to the server.
     */
    @Throws(Exception::class)
    fun getHvacLastIssueDate(siteUuid: String): List<HvacIssueDate> = fetch(service.getHvacLastIssueDate(currentUserName, siteUuid))

    /**
     * The helper objects run on the finish path; on failure the callback's error helper is used
     * and the exception is not passed on.
     */
    fun getHVACIntegrationStatusForSite(siteId: Long, callback: HVACIntegrationCallback) {
        background({ fetch(service.getHVACIntegrationStatusForSite(currentUserName, siteId)) }) { list, e ->
            if (e == null) GridPointProviderHvacIntegrationStatusResponse(callback, list!!).run()
            else GridPointProviderHvacIntegrationStatusFailure(callback).run()
        }
    }

    /** Saves the integration switch of the unit, if one is given. */
    fun saveHVACIntegration(integration: MTLHVACIntegration?, siteId: Long, callback: SaveHVACIntegrationCallback) {
        // A null integration still sends a request, with an empty item list.
        val request = SaveHVACIntegrationRequest(listOfNotNull(integration).map {
            HvacIntegrationItem(it.hvacEnabledToUpdate, it.siteTheaterHvacId, it.hvacId, it.endpointUuid)
        })
        // Calls execute directly instead of fetch: an HTTP error reports false instead of
        // throwing, and checkResponse is skipped, so a 401 here posts no SessionExpiredEvent.
        background({ service.saveHVACIntegration(currentUserName, siteId, request).execute().isSuccessful }) { saved, e ->
            if (e == null) GridPointProviderSaveHvacIntegrationResponse(callback, saved!!).run()
            else GridPointProviderSaveHvacIntegrationFailure(callback).run()
        }
    }

    //
    // -- Loads and refrigerators
    //

    @Throws(Exception::class)
    fun getLoads(siteId: Long): List<Load> = cached(cacheFor(siteId), "loads") { fetch(service.getLoads(currentUserName, siteId)) }

    /**
     * Runs through getLoads, so the site's cached loads are posted when present.
     */
    fun getLoadAsync(siteId: Long) {
        postResult({ getLoads(siteId) }) { loads, e -> if (e == null) LoadsEvent(siteId, loads!!) else LoadsEvent(siteId, e) }
    }

    /**
     * Cached per site under loadsSchedules, and cleared with the other site entries.
     */
    @Throws(Exception::class)
    fun getLoadsSchedules(siteId: Long): List<LoadsSchedule> =
        cached(cacheFor(siteId), "loadsSchedules") { fetch(service.getLoadsSchedules(currentUserName, siteId)) }

    /**
     * Keyed by both loadId and endpointId, so each pair is cached separately within the site
     * cache.
     */
    @Throws(Exception::class)
    fun getLoadWeekly(siteId: Long, loadId: String, endpointId: String): List<LoadWeekly> =
        cached(cacheFor(siteId), "loadWeekly", loadId, endpointId) {
            fetch(service.getLoadWeekly(currentUserName, siteId, loadId, endpointId))
        }

    /**
     * Not cached: override status is read from the server on every call.
     */
    @Throws(Exception::class)
    fun getLoadsOverrideStatus(siteId: Long): List<LoadOverrideStatus> = fetch(service.getLoadsOverrideStatus(currentUserName, siteId))

    /**
     * Unlike overrideHvacAsync, the event is only posted and not kept for late subscribers.
     */
    fun overrideLoadAsync(endpointId: Long, notes: String, override: LoadOverride, siteId: Long) {
        postResult({ fetch(service.sendLoadOverrideRequest(currentUserName, LoadOverrideRequest(endpointId, notes, override))) }) { _, e ->
            if (e == null) LoadOverrideRequestEvent(endpointId, siteId) else LoadOverrideRequestEvent(endpointId, e, siteId)
        }
    }

    /**
     * This endpoint takes the site id as a string and before the user name, unlike the other
     * portal calls.
     */
    @Throws(Exception::class)
    fun getRefrigerators(siteId: Long): List<Refrigerator> = fetch(service.getRefrigerators(siteId.toString(), currentUserName))

    /**
     * Not cached: each call reads the refrigerators again through getRefrigerators.
     */
    fun getRefrigeratorAsync(siteId: Long) {
        postResult({ getRefrigerators(siteId) }) { list, e ->
            if (e == null) RefrigeratorEvent(siteId, list!!) else RefrigeratorEvent(siteId, e)
        }
    }

    //
    // -- Real-time data
    //

    /** The site's real-time data as the server sends it (JSON). */
    @Throws(Exception::class)
    fun getRtd(siteId: Long): String = fetch(service.getRtd(siteId)).string()

    /** The site's real-time data, or null while the server has no endpoints for it yet. */
    @Throws(Exception::class)
    fun getSiteRtd(siteId: Long, forceRefresh: Boolean): RealTimeData? {
        // Obtaining the cache first also switches the site cache to this site if another one was
        // held.
        val cache = cacheFor(siteId)
        // A stored null counts as a miss, so a site without endpoints is requested again on every
        // call.
        if (!forceRefresh) cache.lookUp<RealTimeData>("rtd")?.let { return it }
        // A response whose endpoint list is missing or empty becomes null.
        val rtd = Gson().fromJson(getRtd(siteId), RealTimeData::class.java)?.takeIf { !it.result?.endpoints.isNullOrEmpty() }
        // Stored even when null, which replaces any earlier real-time data for the site.
        cache.store(rtd, "rtd")
        return rtd
    }

    //
    // -- Scheduled (configuration) tasks
    //

    @Throws(Exception::class)
    fun getConfigTasks(siteIds: List<Long>): List<ConfigTask> =
        fetch(service.getConfigTasks(ConfigTaskRequest(siteIds.map { it.toString() }))).result

    /** The sites' configuration tasks, newest first. */
    @Throws(Exception::class)
    fun getSiteConfigTasks(siteIds: List<Long>): List<SiteConfigTask> =
        getConfigTasks(siteIds).sortedWith(GridPointProviderSiteConfigTasksComparator<ConfigTask>()).map { SiteConfigTask(it) }

    //
    // -- Savings
    //

    @Throws(Exception::class)
    fun getSelfServeReport(siteId: Long, siteUuid: String): SelfServeReport =
        fetch(service.getSelfServeReportData(currentUserName, siteUuid))

    /**
     * siteId takes no part in the request; the site is named by its UUID.
     */
    @Throws(Exception::class)
    fun getSelfServeModal(siteId: Long, siteUuid: String): List<SelfServeModalReport> =
        fetch(service.getSelfServeModalData(currentUserName, siteUuid))

    /**
     * The tag is put into the event unchanged, so a subscriber can tell which request the data
     * answers.
     */
    fun getHddCddDataAsync(zipCode: String, country: String, startDate: String?, endDate: String?, tag: Any) {
        postResult({ fetch(service.getHddCddData(currentUserName, zipCode, country, startDate, endDate)) }) { data, e ->
            if (e == null) HddCddDataEvent(data!!, tag) else HddCddDataEvent(e, tag)
        }
    }

    /**
     * The sent data goes into the event in both outcomes, together with the exception on failure.
     */
    fun updateSelfServeModalAsync(siteUuid: String, data: SelfServeBillingData) {
        postResult({ fetch(service.updateSelfServeModalAsync(currentUserName, siteUuid, data)) }) { _, e ->
            UpdateSelfServeModalDataEvent(data, e)
        }
    }

    /**
     * The rate and currency are wrapped in SavingSettings; the event carries the site UUID and the
     * exception, or null on success.
     */
    fun updateSavingSettingsAsync(siteUuid: String, kwhRate: Double, currency: String) {
        postResult({ fetch(service.updateSavingSettings(currentUserName, siteUuid, SavingSettings(kwhRate, currency))) }) { _, e ->
            UpdateSavingsSettingsEvent(siteUuid, e)
        }
    }

    //
    // -- Report subscriptions
    //

    fun getSystemReport() {
        // Lists the system reports available to the current user.
        postResult({ fetch(service.getSystemReport(currentUserName)) }) { reports, e ->
            if (e == null) EmailReportsSucceeded(reports!!) else EmailReportsFailed(e)
        }
    }

    fun getAllSystemReportStatus() {
        // A user without an id sends an empty string as the id.
        postResult({ fetch(service.getAllSystemReportStatus(currentUserName, currentUser.id ?: "")) }) { reports, e ->
            if (e == null) EmailReportStatusSucceeded(reports!!) else EmailReportStatusFailed(e)
        }
    }

    fun subscribeMultipleSystemReport(reportId: String) {
        // The success event carries no data; subscribe and unsubscribe share the same event types.
        postResult({ fetch(service.subscribeMultipleSystemReport(currentUserName, reportId, currentUser.id ?: "")) }) { _, e ->
            if (e == null) ReportSubscribeUnsubscribeSucceeded() else ReportSubscribeUnsubscribeFailed(e)
        }
    }

    fun unsubscribeMultipleSystemReport(reportId: String) {
        // Same event types as subscribing, so a subscriber cannot tell the two requests apart from
        // the event alone.
        postResult({ fetch(service.unsubscribeMultipleSystemReport(currentUserName, reportId, currentUser.id ?: "")) }) { _, e ->
            if (e == null) ReportSubscribeUnsubscribeSucceeded() else ReportSubscribeUnsubscribeFailed(e)
        }
    }
}
