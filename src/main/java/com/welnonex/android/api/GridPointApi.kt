/*
 * Builds the HTTP client stack and the Retrofit service used for every portal request, and
 * declares every endpoint the app calls. Builder.build() sets up one OkHttp client with timeouts,
 * an in-memory cookie jar, tracing and logging interceptors and, when a Context is given, a header
 * interceptor and a custom TLS setup, then binds the service interface to it. Each request passes
 * through the interceptors in the order they were added. The header interceptor adds the access
 * token and user preference headers, and after a 401 it retries up to two more times. The last
 * client built is kept in a shared companion field so its queued and running calls can be
 * cancelled.
 */
package com.welnonex.android.api

import android.content.Context
import com.datadog.android.DatadogEventListener
import com.datadog.android.DatadogInterceptor
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.welnonex.android.api.dto.Category
import com.welnonex.android.api.dto.Channel
import com.welnonex.android.api.dto.ChannelGraphData
import com.welnonex.android.api.dto.ChannelResources
import com.welnonex.android.api.dto.CommissioningFile
import com.welnonex.android.api.dto.ConfigTaskDetailsResponse
import com.welnonex.android.api.dto.ConfigTaskRequest
import com.welnonex.android.api.dto.ConfigTaskResponse
import com.welnonex.android.api.dto.ConsumptionGraphData
import com.welnonex.android.api.dto.FirmwareTypeResponse
import com.welnonex.android.api.dto.HolidaySchedule
import com.welnonex.android.api.dto.LastConfigUpdateTimestampResponse
import com.welnonex.android.api.dto.PeakGraphData
import com.welnonex.android.api.dto.Reports
import com.welnonex.android.api.dto.SaveHVACIntegrationRequest
import com.welnonex.android.api.dto.SavingSettings
import com.welnonex.android.api.dto.ServerResponse
import com.welnonex.android.api.dto.SiteDayTimes
import com.welnonex.android.api.dto.SitePojo
import com.welnonex.android.api.dto.User
import com.welnonex.android.api.dto.UserPreferences
import com.welnonex.android.api.dto.VerifyReCaptchaResponse
import com.welnonex.android.api.dto.hvac.Hvac
import com.welnonex.android.api.dto.hvac.HvacIssue
import com.welnonex.android.api.dto.hvac.HvacIssueCount
import com.welnonex.android.api.dto.hvac.HvacIssueDate
import com.welnonex.android.api.dto.hvac.HvacOverrideRequest
import com.welnonex.android.api.dto.hvac.HvacOverrideStatus
import com.welnonex.android.api.dto.hvac.MTLHVACIntegration
import com.welnonex.android.api.dto.hvac.SiteHvacPeriods
import com.welnonex.android.api.dto.load.Load
import com.welnonex.android.api.dto.load.LoadOverrideRequest
import com.welnonex.android.api.dto.load.LoadOverrideStatus
import com.welnonex.android.api.dto.load.LoadWeekly
import com.welnonex.android.api.dto.load.LoadsSchedule
import com.welnonex.android.api.dto.refrigerator.Refrigerator
import com.welnonex.android.api.dto.savings.HddCdd
import com.welnonex.android.api.dto.savings.SelfServeBillingData
import com.welnonex.android.api.dto.savings.SelfServeModalReport
import com.welnonex.android.api.dto.savings.SelfServeReport
import com.welnonex.android.api.dto.sitehours.CustomHoursUpdateRequest
import com.welnonex.android.api.dto.sitehours.Holidays
import com.welnonex.android.api.dto.sitehours.RegularHoursUpdateRequest
import com.welnonex.android.api.dto.sitehours.SiteHours
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.android.utils.LoggingInterceptor
import com.welnonex.android.utils.NetworkLogger
import java.net.CookieHandler
import java.net.CookieManager
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.X509TrustManager
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Namespace that groups the client builder, the endpoint interface and the header interceptor; it
 * holds no state of its own.
 */
object GridPointApi {

    /**
     * Usage:
     * val service = GridPointApi.Builder(serverBaseUrl, context).build()
     */
    class Builder {

        // Private members.
        private val serverBaseUrl: String
        /**
         * Nullable; when null, build() adds no header interceptor and keeps OkHttp's default TLS
         * configuration, so requests go out without the access token.
         */
        private val context: Context?
        // A reference of the okhttp ref so the connections can be cancelled if needed
        companion object {
            // Shared by every Builder instance and overwritten on each build(). newBuilder() keeps
            // the same dispatcher, so the client Retrofit uses and this one share their calls, and
            // cancelAllPreviousRequest() reaches only the most recently built client.
            var httpConnectionClient: OkHttpClient? = null
        }

        /**
         * The base URL goes unchanged to Retrofit, which rejects it with IllegalArgumentException
         * at build() unless it ends with a slash.
         */
        constructor(serverBaseUrl: String, context: Context?) {
            this.serverBaseUrl = serverBaseUrl
            this.context = context
        }

        /**
         * A fresh java.net CookieManager for each Builder, so session cookies are kept in memory
         * for that builder's client only and are not shared with clients from other builders.
         */
        private var cookieHandler: CookieHandler = CookieManager()

        /**
         * Every call creates a new OkHttpClient, a new Gson and a new service proxy, so repeated
         * calls do not share interceptors, though they do share this builder's cookie store.
         */
        fun build(): GridPointService {
            // The adapter reads each JSON Date as epoch milliseconds, so 86400000 becomes one day
            // after the epoch; a string value that does not parse as a number, or a non-primitive
            // value, makes deserialization fail. It covers deserialization only, so Dates in
            // request bodies use Gson's default format.
            val gson = GsonBuilder().registerTypeAdapter(Date::class.java,
                JsonDeserializer { json, typeOfT, context -> Date(json.asJsonPrimitive.asLong) })
                .create()
            // Use OkHttp.
            httpConnectionClient = OkHttpClient()
            // The base client only gives the builder its defaults; the client Retrofit actually
            // uses is made from this builder below.
            val httpConnectionBuilder = httpConnectionClient!!.newBuilder()
            // Config timeouts
            httpConnectionBuilder.readTimeout(180, TimeUnit.SECONDS)
            // Reads and connects may take up to 180 seconds each, while each request write is
            // limited to 45 seconds.
            httpConnectionBuilder.writeTimeout(45, TimeUnit.SECONDS)
            httpConnectionBuilder.connectTimeout(180, TimeUnit.SECONDS)
            // Keep cookies in the cookie handler
            httpConnectionBuilder.cookieJar(JavaNetCookieJar(cookieHandler))

            // Datadog interceptor
            httpConnectionBuilder.eventListenerFactory(DatadogEventListener.Factory())
            // Interceptors run in the order they are added: tracing sees the call first, then the
            // logger, then the header interceptor. As a result, the logger sees the request before
            // the auth and preference headers are added, and sees only the final response after
            // any 401 retries.
            httpConnectionBuilder.addInterceptor(
                DatadogInterceptor(
                    listOf("^*portal-host.example")
                )
            )
            // Logging Interceptor for network calls
            val logger = LoggingInterceptor()
            logger.level = LoggingInterceptor.Level.CUSTOM
            // Added before the header interceptor, so its output does not show the token or
            // preference headers on outgoing requests.
            httpConnectionBuilder.addInterceptor(logger)

            // Header injection and the custom trust setup both need a Context, so both are skipped
            // together when none was given.
            if (context != null) {
                // Add additional headers to requests
                httpConnectionBuilder.addInterceptor(ServiceApiRequestHeaders(context))

                // The cast assumes the factory's first trust manager is an X509TrustManager; any
                // other type throws ClassCastException and build() fails.
                val trustManagerFactory = ManageSslContext.createTrustManagerFactory(context)
                val x509TrustManager = trustManagerFactory.trustManagers[0] as X509TrustManager
                // Initialised with no key managers, the factory's trust managers and the default
                // SecureRandom, so the client presents no client certificate and trusts only what
                // that factory accepts.
                val sslContext = SSLContext.getInstance("TLS")
                sslContext.init(null, trustManagerFactory.trustManagers, null)
                sslContext?.socketFactory?.let {
                    httpConnectionBuilder.sslSocketFactory(
                        it,
                        x509TrustManager
                    )
                }
            }
            // GsonConverterFactory uses the Date-aware Gson above for both response bodies and
            // @Body request objects.
            val builder = Retrofit.Builder()
                .baseUrl(serverBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpConnectionBuilder.build())
                .build()
            // Returns a dynamic proxy; each method only builds a Call, and nothing is sent until
            // the caller runs execute() or enqueue().
            return builder.create(GridPointService::class.java)
        }

        private fun acceptAnyHost(s: String, session: SSLSession): Boolean {
            return true
        }

        fun getBuilderReference(): Builder {
            return this
        }

        /**
         * Cancels every queued and running call on the shared dispatcher; cancelled calls fail
         * with an IOException. Clients from earlier build() calls have their own dispatchers and
         * are not affected, and nothing happens if build() was never called.
         */
        fun cancelAllPreviousRequest() {
            if (httpConnectionClient != null && httpConnectionClient!!.dispatcher != null) {
                httpConnectionClient!!.dispatcher.cancelAll()
            }
        }
    }

    /**
     * Paths that start with a slash resolve from the host root and drop any path in the base URL;
     * paths without one, such as the report, billing and weather endpoints, resolve relative to
     * the base URL. Keep this in mind when the base URL contains a path.
     */
    interface GridPointService {
        //
        // -- Users
        //
        @POST("/publicApi/services/auth/login")
        @FormUrlEncoded
        fun login(@Field("username") username: String, @Field("password") password: String): Call<ResponseBody>

        /**
         * Sends the server a request to verify a the given token is a valid ReCaptcha response.
         *
         * @param token  captcha token
         */
        @POST("/publicApi/services/auth/verifyCaptcha")
        fun verifyReCaptcha(@Query("recaptcha_response_field") token: String): Call<VerifyReCaptchaResponse>

        /**
         * Sends the server a reset password request for a user using their username.
         *
         * @param username  user's username
         * @param firstName  user's first name
         * @param lastName  user's last name
         * @param email  user's email
         */
        @POST("/publicApi/services/auth/resetPasswordByUsername")
        @FormUrlEncoded
        fun resetPassword(
            @Field("username") username: String,
            @Field("firstName") firstName: String,
            @Field("lastName") lastName: String,
            @Field("email") email: String
        ): Call<ResponseBody>

        /**
         * Returns a server token.
         */
        @GET("/publicApi/portal/v1/token")
        fun getToken(): Call<ResponseBody>

        /**
         * Gets all of a user's sites
         */
        @GET("/publicApi/portal/v1/users/{username}/sites?viewType=portal")
        fun getSites(
            @Path("username") username: String
        ): Call<List<SitePojo>>

        /**
         * Updates the password of a user.

         * @param username    user's username
         * *
         * @param oldPassword user's current password
         * *
         * @param password    user's new password
         */
        @POST("/publicApi/services/user/updateUserSettings")
        fun updateUserSettings(
            @Query("username") username: String,
            @Query("oldPassword") oldPassword: String,
            @Query("newPassword") password: String,
            @Query("newPasswordConfirm") passwordConfirm: String
        ): Call<ServerResponse>

        /**
         * Get current user.
         */
        @POST("/publicApi/services/auth/updateUserInfo")
        fun getCurrentUser(): Call<ServerResponse>

        /**
         * This API is for changing your email, language and measurement units.
         *
         * @param username      user's username
         * @param emailAddress  new email address
         */
        @POST("/publicApi/services/user/updateUserSettings")
        fun updateUserSettings(
            @Query("username") username: String,
            @Query("emailAddress") emailAddress: String,
            @Query("language") locale: String,
            @Query("unitArea") unitArea: String,
            @Query("unitMass") unitMass: String,
            @Query("unitLength") unitLength: String,
            @Query("unitTemperature") unitTemperature: String
        ): Call<ServerResponse>

        /**
         * Gets last config update timestamp.
         *
         * @param siteId the site id.
         */
        @GET("/publicApi/portal/v1/users/{username}/lastConfigUpdateTimestamp/{siteId}")
        fun getLastConfigUpdateTimestamp(
            @Path("username") username: String, @Path("siteId") siteId: Long
        ): Call<LastConfigUpdateTimestampResponse>

        //
        // -- Dashboard
        //
        @GET("/publicApi/portal/v1/users/{username}/localizeddemandCategories")
        fun getDashboardCategories(
            @Path("username") username: String, @Query("siteId") siteId: Long
        ): Call<List<Category>>

        /**
         * siteId is a String path value here, while most site endpoints take a Long; callers must
         * pass it in whatever form this endpoint expects.
         */
        @GET("/publicApi/portal/v1/users/{username}/sites/{siteId}/hvacissuescount")
        fun getHvacIssueCount(
            @Path("username") username: String,
            @Path("siteId") siteId: String,
            @Query("startDate") startDate: String,
            @Query("endDate") endDate: String
        ): Call<List<HvacIssueCount>>

        @GET("/publicApi/portal/v1/users/{username}/sites/{siteUuid}/lastissuesdate")
        fun getHvacLastIssueDate(
            @Path("username") username: String, @Path("siteUuid") siteUuid: String
        ): Call<List<HvacIssueDate>>

        //
        // -- Graphs
        //
        @GET("/publicApi/portal/v1/users/{username}/sites/{siteId}/aggregateConsumption/{demandCategory}/{unitOfMeasure}/{granularity}/{year}/{month}")
        fun getAggregatedConsumptionMonthData(
            @Path("username") userName: String,
            @Path("siteId") siteId: Long,
            @Path("demandCategory") category: String,
            @Path("unitOfMeasure") unit: String,
            @Path("granularity") granularity: String,
            @Path("year") year: Int,
            @Path("month") month: Int
        ): Call<List<ConsumptionGraphData>>

        /**
         * Unlike the month variant above, this one takes its range as startDate and endDate query
         * values instead of year and month path segments.
         */
        @GET("/publicApi/portal/v1/users/{username}/sites/{siteId}/aggregateConsumption/{demandCategory}/{unitOfMeasure}/{granularity}")
        fun getAggregatedConsumptionData(
            @Path("username") userName: String,
            @Path("siteId") siteId: Long,
            @Path("demandCategory") category: String,
            @Path("unitOfMeasure") unit: String,
            @Path("granularity") granularity: String,
            @Query("startDate") startDate: String,
            @Query("endDate") endDate: String
        ): Call<List<ConsumptionGraphData>>

        /**
         * Granularity is fixed at 15min in the path, so only year and month vary.
         */
        @GET("/publicApi/portal/v1/users/{username}/sites/{siteId}/mainLoadDailyPeak/15min/{year}/{month}")
        fun getMainLoadDailyPeakMonthData(
            @Path("username") username: String,
            @Path("siteId") siteId: Long,
            @Path("year") year: Int,
            @Path("month") month: Int
        ): Call<List<PeakGraphData>>

        /**
         * Returns one day's demand at 15min granularity, chosen by the year, month and day path
         * segments.
         */
        @GET("/publicApi/portal/v1/users/{username}/sites/{siteId}/aggregateDemand/{demandCategory}/{unitOfMeasure}/15min/{year}/{month}/{day}")
        fun getAggregatedDemandDayData(
            @Path("username") userName: String,
            @Path("siteId") siteId: Long,
            @Path("demandCategory") category: String,
            @Path("unitOfMeasure") unit: String,
            @Path("year") year: Int,
            @Path("month") month: Int,
            @Path("day") day: Int
        ): Call<List<PeakGraphData>>

        /**
         * The locale is fixed in each path, so the resources come as English and French pairs, and
         * the caller picks the variant by language.
         */
        @GET("/publicApi/services/cms/en_US/channelCategoryResources")
        fun getChannelCategoryResourcesEn(): Call<ChannelResources.Resource>

        @GET("/publicApi/services/cms/fr_CA/channelCategoryResources")
        fun getChannelCategoryResourcesFr(): Call<ChannelResources.Resource>

        /**
         * Same English and French pairing as the category resources, here for measure types.
         */
        @GET("/publicApi/services/cms/en_US/channelMeasureTypeResources")
        fun getChannelMeasureTypesResourcesEn(): Call<ChannelResources.Resource>

        @GET("/publicApi/services/cms/fr_CA/channelMeasureTypeResources")
        fun getChannelMeasureTypesResourcesFr(): Call<ChannelResources.Resource>

        /**
         * Same English and French pairing, here for units of measure.
         */
        @GET("/publicApi/services/cms/en_US/channelUnitOfMeasureResources")
        fun getChannelUnitOfMeasureResourcesEn(): Call<ChannelResources.Resource>

        @GET("/publicApi/services/cms/fr_CA/channelUnitOfMeasureResources")
        fun getChannelUnitOfMeasureResourcesFr(): Call<ChannelResources.Resource>

        /**
         * The month variant adds a month segment; the year variant below omits it and returns a
         * whole year at the given granularity.
         */
        @GET("/publicApi/portal/v1/users/{username}/channels/{channelId}/graphData/{granularity}/{year}/{month}")
        fun getChannelMonthGraphData(
            @Path("username") username: String,
            @Path("channelId") channelId: Long,
            @Path("granularity") granularity: String,
            @Path("year") year: Int,
            @Path("month") month: Int
        ): Call<List<ChannelGraphData>>

        @GET("/publicApi/portal/v1/users/{username}/channels/{channelId}/graphData/{granularity}/{year}")
        fun getChannelYearGraphData(
            @Path("username") username: String,
            @Path("channelId") channelId: Long,
            @Path("granularity") granularity: String,
            @Path("year") year: Int
        ): Call<List<ChannelGraphData>>

        /**
         * Lists channels for the site given as a query value; the channelId values used by the
         * graph endpoints above refer to these channels.
         */
        @GET("/publicApi/portal/v1/users/{username}/channels")
        fun getChannels(
            @Path("username") username: String, @Query("siteId") siteId: Long
        ): Call<List<Channel>>

        //
        // -- Calendar
        //
        @GET("/publicApi/portal/v1/users/{username}/holidaySchedule/{siteId}")
        fun getSiteHolidaySchedule(
            @Path("username") username: String, @Path("siteId") siteId: Long
        ): Call<List<HolidaySchedule>>

        /**
         * weekNo is a free-form String segment, inserted as given.
         */
        @GET("/publicApi/portal/v1/users/{username}/sites/{siteId}/daytimes/{weekNo}")
        fun getDateTime(
            @Path("username") username: String,
            @Path("siteId") siteId: Long,
            @Path("weekNo") weekNo: String
        ): Call<List<SiteDayTimes>>

        /**
         * Site hours are read here; changes go through the saveRegularHours, saveCustomHours and
         * removeCustomHours endpoints below.
         */
        @GET("/publicApi/portal/v1/users/{username}/hours")
        fun getSiteHours(
            @Path("username") username: String, @Query("siteId") siteId: Long
        ): Call<List<SiteHours>>

        //
        // -- HVAC
        //
        @GET("/publicApi/portal/v2/users/{username}/hvacs")
        fun getHvacs(
            @Path("username") username: String, @Query("siteId") siteId: Long
        ): Call<List<Hvac>>

        /**
         * Returns the current override state of the site's HVAC units; new overrides are sent with
         * sendHvacOverrideRequest.
         */
        @GET("/publicApi/portal/v1/users/{username}/hvacs/overrideStatus")
        fun getHvacsOverrideStatus(
            @Path("username") username: String, @Query("siteId") siteId: Long
        ): Call<List<HvacOverrideStatus>>

        /**
         * Reads schedules by endpointId, while saveSiteHvacsMultiPeriodSchedules writes the same
         * SiteHvacPeriods shape keyed by siteId.
         */
        @GET("/publicApi/portal/v2/users/{username}/hvacs/multiPeriodSchedules")
        fun getSiteHvacsMultiPeriodSchedules(
            @Path("username") username: String, @Query("endpointId") endpointId: Long
        ): Call<SiteHvacPeriods>

        /**
         * The body is serialized with the Gson instance from build(); the raw ResponseBody is
         * returned and must be closed or consumed by the caller.
         */
        @POST("/publicApi/portal/v1/users/{username}/hvacOverrideRequests")
        fun sendHvacOverrideRequest(
            @Path("username") username: String, @Body hvacOverrideRequest: HvacOverrideRequest
        ): Call<ResponseBody>

        @GET("/publicApi/portal/v1/users/{username}/sites/{siteId}/hvacissues")
        fun getHvacIssues(
            @Path("username") username: String,
            @Path("siteId") siteId: String,
            @Query("startDate") startDate: String,
            @Query("endDate") endDate: String
        ): Call<List<HvacIssue>>

        /**
         * Sends the whole SiteHvacPeriods object, so whatever the caller puts in it is what gets
         * posted.
         */
        @POST("/publicApi/portal/v2/users/{username}/hvacs/multiPeriodSchedulesUpdate")
        fun saveSiteHvacsMultiPeriodSchedules(
            @Path("username") username: String,
            @Query("siteId") siteId: Long,
            @Body periods: SiteHvacPeriods
        ): Call<ResponseBody>

        /**
         * Uses PUT, while the matching status read is getHVACIntegrationStatusForSite.
         */
        @PUT("/publicApi/integrations/v1/users/{username}/sites/{siteId}/sitesIntegrated")
        fun saveHVACIntegration(
            @Path("username") username: String,
            @Path("siteId") siteId: Long,
            @Body request: SaveHVACIntegrationRequest
        ): Call<ResponseBody>

        //
        // -- Loads
        //
        @GET("/publicApi/portal/v1/users/{username}/loads")
        fun getLoads(
            @Path("username") username: String, @Query("siteId") siteId: Long
        ): Call<List<Load>>

        /**
         * loadId and endpointId are plain String query values, not the Long ids used for sites.
         */
        @GET("/publicApi/portal/v1/users/{username}/loads/weeklyByEndpoint")
        fun getLoadWeekly(
            @Path("username") username: String,
            @Query("siteId") siteId: Long,
            @Query("loadId") loadId: String,
            @Query("endpointId") endpointId: String
        ): Call<List<LoadWeekly>>

        @GET("/publicApi/portal/v1/users/{username}/loads/overrideStatus")
        fun getLoadsOverrideStatus(
            @Path("username") username: String, @Query("siteId") siteId: Long
        ): Call<List<LoadOverrideStatus>>

        /**
         * Schedules come from the v2 path, while loads and their override status come from v1.
         */
        @GET("/publicApi/portal/v2/users/{username}/loads/schedules")
        fun getLoadsSchedules(
            @Path("username") username: String, @Query("siteId") siteId: Long
        ): Call<List<LoadsSchedule>>

        /**
         * Overrides are posted with a LoadOverrideRequest body, and the raw response body is
         * returned to the caller.
         */
        @POST("/publicApi/portal/v1/users/{username}/loadOverrideRequests")
        fun sendLoadOverrideRequest(
            @Path("username") username: String, @Body request: LoadOverrideRequest
        ): Call<ResponseBody>

        //
        // -- One-time extension
        //
        @GET("/publicApi/portal/v1/users/{username}/cannedHolidays")
        fun getCannedHolidays(
            @Path("username") username: String,
            @Query("year") year: Int
        ): Call<Holidays>

        /**
         * Regular hours use their own request type; the custom hours save and remove calls below
         * share CustomHoursUpdateRequest.
         */
        @POST("/publicApi/portal/v2/users/{username}/saveRegularhours")
        fun saveRegularHours(
            @Path("username") username: String, @Body hours: RegularHoursUpdateRequest
        ): Call<ResponseBody>

        /**
         * Save and remove post the same CustomHoursUpdateRequest shape, and only the path differs.
         */
        @POST("/publicApi/portal/v2/users/{username}/saveCustomHours")
        fun saveCustomHours(
            @Path("username") username: String, @Body hours: CustomHoursUpdateRequest
        ): Call<ResponseBody>

        @POST("/publicApi/portal/v2/users/{username}/removeCustomHours")
        fun removeCustomHours(
            @Path("username") username: String, @Body hours: CustomHoursUpdateRequest
        ): Call<ResponseBody>

        /**
         * Sends the server a request for the commissioning file list
         */
        @GET("publicApi/commissioning/v1/users/{username}/commissioningFile/{siteId}")
        fun getCommissioningList(
            @Path("username") username: String,
            @Path("siteId") siteId: Long
        ): Call<List<CommissioningFile>>

        // -- Settings
        @GET("/publicApi/portal/v1/users/{username}/users/{username}")
        fun getUser(
            @Path("username") username: String
        ): Call<User>

        //-- Notifications
        /**
         * For getting system notifications.
         */
        @GET("publicApi/services/report/v2/{username}/systemReport")
        fun getSystemReport(@Path("username") username: String): Call<List<Reports>>

        /**
         * This is for getting all sub/unsubccribed system Reports list
         */
        @GET("publicApi/services/report/v2/{username}/getAllSystemReportStatus/{userId}")
        fun getAllSystemReportStatus(@Path("username") username: String, @Path("userId") userId: String): Call<List<Reports>>

        /**
         * Subscribe a system Report
         */
        @POST("publicApi/services/report/v2/{username}/runSystemReport")
        fun subscribeMultipleSystemReport(
            @Path("username") username: String,
            @Query("systemReportId") systemReportID: String,
            @Query("enduserId") enduserId: String
        ): Call<ResponseBody>

        /**
         * Unsubscribe a system Report
         */
        @PUT("publicApi/services/report/v2/{username}/unsubscribeSystemReport/{systemReportID}")
        fun unsubscribeMultipleSystemReport(
            @Path("username") username: String,
            @Path("systemReportID") systemReportID: String,
            @Query("enduserId") enduserId: String
        ): Call<ResponseBody>

        //-- Refrigerators Management
        @GET("publicApi/portal/v1/users/{username}/getRefrigerators/{siteId}")
        fun getRefrigerators(
            @Path("siteId") siteId: String,
            @Path("username") userName: String
        ): Call<List<Refrigerator>>

        //-- User Preferences
        @GET("/publicApi/portal/v1/users/{username}/userPreferences")
        fun getUserPreferences(@Path("username") username: String): Call<UserPreferences>

        /**
         * The fixed query values are part of the relative URL; only siteId is substituted, and no
         * username segment is used.
         */
        @GET("/publicApi/services/data/premises/{siteId}?view=realTime&viewByPeripherals=false")
        fun getRtd(@Path("siteId") siteId: Long): Call<ResponseBody>

        /**
         * Kotlin callers that omit source send MOBILE; Java callers get no default and must pass
         * it.
         */
        @POST("/publicApi/services/user/getConfigTasks")
        fun getConfigTasks(
            @Body request: ConfigTaskRequest,
            @Query("source") source: String = "MOBILE"
        ): Call<ConfigTaskResponse>

        /**
         * The taskId argument is sent as the eclAuditId query value, along with the same request
         * body type used to list tasks.
         */
        @POST("publicApi/services/user/getConfigTaskDetails")
        fun getConfigTaskDetails(
            @Query("eclAuditId") taskId: Long, @Body request: ConfigTaskRequest
        ): Call<ConfigTaskDetailsResponse>

        /**
         * Retrofit leaves out a query parameter whose value is null, so either date can be omitted
         * to leave that end of the range open.
         */
        @GET("publicApi/weather/v1/users/{username}/hddcdddata")
        fun getHddCddData(
            @Path("username") username: String,
            @Query("zipcode") zipcode: String,
            @Query("country") country: String,
            @Query("startDate") startDate: String?,
            @Query("endDate") endDate: String?
        ): Call<List<HddCdd>>


        /**
         * The modal data is read with GET and written with POST below, on the same path.
         */
        @GET("publicApi/billing/v1/users/{username}/site/{siteUuid}/selfservereportdata")
        fun getSelfServeReportData(
            @Path("username") username: String,
            @Path("siteUuid") siteUuid: String
        ): Call<SelfServeReport>

        @GET("publicApi/billing/v1/users/{username}/site/{siteUuid}/selfservemodaldata")
        fun getSelfServeModalData(
            @Path("username") username: String,
            @Path("siteUuid") siteUuid: String
        ): Call<List<SelfServeModalReport>>

        /**
         * Posts SelfServeBillingData to the same path that getSelfServeModalData reads.
         */
        @POST("publicApi/billing/v1/users/{username}/site/{siteUuid}/selfservemodaldata")
        fun updateSelfServeModalAsync(
            @Path("username") username: String,
            @Path("siteUuid") siteUuid: String,
            @Body data: SelfServeBillingData
        ): Call<ResponseBody>

        /**
         * Posts SavingSettings to the site's savingSettings path and returns the raw response
         * body.
         */
        @POST("publicApi/billing/v1/users/{username}/site/{siteUuid}/savingSettings")
        fun updateSavingSettings(
            @Path("username") username: String,
            @Path("siteUuid") siteUuid: String,
            @Body data: SavingSettings
        ): Call<ResponseBody>

        /**
         * Reads the same site integration that saveHVACIntegration writes with PUT.
         */
        @GET("/publicApi/portal/v1/users/{username}/site/{siteId}/IntegratedSites")
        fun getHVACIntegrationStatusForSite(
            @Path("username") username: String,
            @Path("siteId") siteId: Long
        ): Call<List<MTLHVACIntegration>>

        /**
         * Needs only the site id; there is no username path segment.
         */
        @GET("publicApi/services/user/premises/{siteId}/firmwareTypes")
        fun getFirmwareTypes(
            @Path("siteId") siteId: Long
        ): Call<FirmwareTypeResponse>
    }
    /**
     * Application interceptor that adds auth and preference headers to each request and retries
     * after a 401. One instance is created per build(), so its lock is shared only by calls made
     * through that client.
     */
    class ServiceApiRequestHeaders(private val context: Context) :
        Interceptor {

        /**
         * Tag passed to NetworkLogger for the 401 retry messages.
         */
        private val TAG = ServiceApiRequestHeaders::class.java.simpleName
        /**
         * Makes at most three attempts: the first one, an immediate retry after a 401, and a
         * delayed retry after a second 401. The last response is returned whatever its status, so
         * callers can still receive a 401.
         */
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {

            // A missing token is sent as an empty Authorization value, not left out.
            val accessToken = PreferencesUtils.getAccessToken(context)
            // First attempt, sent with the token that was current when the call started.
            var response = chain.proceed(
                newRequestWithAccessToken(
                    chain.request(),
                    accessToken ?: ""
                )
            )
            // Retry the api if the api call returns 401 error
            if (response.code == 401) {
                // The first response is closed before the retry so its connection is released.
                NetworkLogger.d(TAG, "SessionLogout: received 401")

                // interceptor may be called concurrently for multiple async calls, so
                // synchronize the retries & re-read the current access token
                response.close()
                // Locks on this interceptor, so concurrent 401 retries on the same client run one
                // at a time. The one-second sleep happens inside the lock, so other threads wait
                // behind it.
                synchronized(this) {
                    // Re-read inside the lock because another thread or session code may have
                    // stored a new token since the first attempt.
                    val accessTokenCurrent: String? = PreferencesUtils.getAccessToken(context)
                    NetworkLogger.d("SessionLogout", " Retry api")

                    response = chain.proceed(
                        newRequestWithAccessToken(
                            chain.request(),
                            accessTokenCurrent ?: ""
                        )
                    )

                    //Retry works only twice and this condition check retry for second time.
                    if (response.code == 401) {
                        // A second 401 closes that response before the final, delayed attempt.
                        NetworkLogger.d(TAG, "SessionLogout: Retry api Second Time")
                        response.close()

                        // wait before the second retry
                        Thread.sleep(1000)

                        // Last attempt, with the token read again after the delay; its response is
                        // returned without further checks.
                        val accessToken: String? = PreferencesUtils.getAccessToken(context)
                        response = chain.proceed(
                            newRequestWithAccessToken(
                                chain.request(),
                                accessToken ?: ""
                            )
                        )
                    }

                }

            }
            // This is the first response when it was not a 401; otherwise it is the response from
            // the last retry made.
            return response
        }

        /**
         * Fetched once when the interceptor is constructed and then read on every request.
         */
        val provider: GridPointProvider = GridPointProvider.getInstance()

        /**
         * Always built from chain.request(), the request as it reached this interceptor, so each
         * retry starts clean and headers added with addHeader are not repeated.
         */
        private fun newRequestWithAccessToken(request: Request, accessToken: String): Request {
            val builder = request
                .newBuilder()
                .addHeader("Accept", "application/json")
                .addHeader("User-Agent", "android")

            // PAPI tokens
            val PAPIAuthTid = PreferencesUtils.getPAPIAuthTid(context)
            // Each token header is added only when its stored value is non-null.
            if (PAPIAuthTid != null) {
                builder.addHeader("com-gridpoint-csrf", PAPIAuthTid)
            }

            val PAPIXsrfToken = PreferencesUtils.getPAPIXsrfToken(context)
            if (PAPIXsrfToken != null) {
                builder.addHeader("X-XSRF-TOKEN", PAPIXsrfToken)
            }

            try {
                // Inside the try, a logged-in state with a null currentUser makes the !! throw.
                // The catch then sends the request without the language and unit headers, but it
                // still gets the Authorization header.
                if (provider.isLoggedin) {
                    val user = provider.currentUser
                    val language = user!!.locale
                    if (language != null) {
                        builder.addHeader("com-gridpoint-User-Language", language)
                    }

                    // user's measurement preferences
                    val unitArea = user.measurementArea
                    if (unitArea != null) {
                        builder.addHeader("com-gridpoint-Unit-Area", unitArea)
                    }

                    val unitLength = user.measurementLength
                    if (unitLength != null) {
                        builder.addHeader("com-gridpoint-Unit-Length", unitLength)
                    }
                    val unitTemperature = user.measurementTemperature
                    if (unitTemperature != null) {
                        builder.addHeader("com-gridpoint-Unit-Temperature", unitTemperature)
                    }
                    val unitMass = user.measurementMass
                    if (unitMass != null) {
                        builder.addHeader("com-gridpoint-Unit-Mass", unitMass)
                    }
                }
            } catch (ex: Exception) {
                // user data may be unavailable; send the request without these headers
            }

            // header() replaces any Authorization value already on the request, so only this token
            // is sent.
            return builder.header(GridPointProvider.KEY_AUTHORIZATION_HEADER_KEY, accessToken).build()
        }
    }
}
