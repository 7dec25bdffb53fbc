package com.welnonex.android.api

import android.content.Context
import com.datadog.android.DatadogEventListener
import com.datadog.android.DatadogInterceptor
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.welnonex.android.api.dto.ConfigurationProperties
import com.welnonex.android.api.dto.OAuth2RefreshTokenRequest
import com.welnonex.android.api.dto.OAuth2Token
import com.welnonex.android.api.dto.UserTenantInfo
import com.welnonex.android.utils.LoggingInterceptor
import java.net.CookieHandler
import java.net.CookieManager
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.X509TrustManager
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Service API for the Identity Service REST API
 *
 */
object IdentityServiceApi {

    private val TAG = IdentityServiceApi::class.java.simpleName

    interface IdentityService {

        // Exchange the OAuth 'code' for the access token, refresh token, etc.
        @GET("/identity/oauth/token")
        @Headers("Accept: application/json", "User-Agent: android")
        fun getToken(@Query("code") code: String,
                     @Query("app_id") app_id: String,
                     @Query("client_verifier") client_verifier: String): Call<OAuth2Token>


        @POST("/identity/oauth/refresh")
        @Headers("Accept: application/json", "User-Agent: android")
        fun refreshToken(@Body request: OAuth2RefreshTokenRequest): Call<OAuth2Token>

        // Determine the tenant info associated with the user name.
        @GET("/identity/users/{username}")
        @Headers("Accept: application/json", "User-Agent: android")
        fun getUserTenantInfo(@Path("username") userName: String, @Header("Accept-Language") language: String): Call<UserTenantInfo>

        @POST("/identity/oauth/logout")
        @Headers("Accept: application/json", "User-Agent: android")
        fun logoutUser(): Call<okhttp3.ResponseBody>

        // Return identity service configuration properties.
        @GET("/identity/configurationProperties")
        @Headers("Accept: application/json", "User-Agent: android")
        fun getConfigurationProperties(): Call<ConfigurationProperties>

    }

    /**
     * Construct and return an identity service API
     *
     * @param context context in which this service is running, needed in order to read the trusted
     *                CA certificate resources; if null the default SSL setup is used
     * @param serverBaseUrl base server URL of the target environment
     */
    class IdentityServiceBuilder(private val serverBaseUrl: String, private val context: Context?) {

        // default to a system CookieManager.  Can be overridden by caller using cookieHandler setter
        var cookieHandler: CookieHandler = CookieManager()

        private fun trustAllHostnames(hostname: String, session: SSLSession): Boolean {
            return true
        }

        /**
         * Each call creates a new client and service. Nothing is cached between builds.
         */
        fun build(): IdentityService {
            // use gson as our JSON parser.  We expect dates sent from server to be an integer value
            // representing milliseconds since epoc.  Define a specialized JsonDeserializer to convert
            // to a date object
            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, JsonDeserializer {
                // Dates must arrive as JSON numbers of epoch milliseconds. An object, array or
                // non-numeric value throws during parsing.
                json, _, _ -> json.asJsonPrimitive.asLong.let { Date(it) }
            }).create()


            // Build up an OkHttp client
            val okHttpClientBuilder = OkHttpClient().newBuilder()
            // Read, write and connect each get their own 45 second limit.
            okHttpClientBuilder.readTimeout(45, TimeUnit.SECONDS)
            okHttpClientBuilder.writeTimeout(45, TimeUnit.SECONDS)
            okHttpClientBuilder.connectTimeout(45, TimeUnit.SECONDS)
            // The jar wraps the handler held at build time. Assigning cookieHandler after build()
            // does not affect the built client.
            okHttpClientBuilder.cookieJar(JavaNetCookieJar(this.cookieHandler))
            okHttpClientBuilder.eventListenerFactory(DatadogEventListener.Factory())
            okHttpClientBuilder.addInterceptor(DatadogInterceptor(listOf("^*platform.example")))

            // Add logging interceptor
            val loggingInterceptor = LoggingInterceptor()
            // Application interceptors run in the order added, so the Datadog interceptor sees
            // each call before logging does.
            loggingInterceptor.setLevel(LoggingInterceptor.Level.CUSTOM)
            okHttpClientBuilder.addInterceptor(loggingInterceptor)

            // Without a context, OkHttp keeps its default platform trust setup.
            if (context != null) {
                // we are running inside a context.  In this case, read the CA certificate
                // resources and build a keystore to go into the OkHttp client.
                val tmf = ManageSslContext.createTrustManagerFactory(context)
                // Only the first trust manager is handed to OkHttp. If it is not an
                // X509TrustManager, the cast throws.
                val trustManager = tmf.trustManagers[0] as X509TrustManager
                val sslContext: SSLContext? = SSLContext.getInstance("TLS").apply {
                    // Null key managers mean no client certificate is offered. A null SecureRandom
                    // selects the default source.
                    init(null, tmf.trustManagers, null)
                }
                // Once this factory is set, connections trust only the bundled CAs, not the system
                // store.
                if (sslContext != null && sslContext.socketFactory != null) {
                    okHttpClientBuilder.sslSocketFactory(sslContext.socketFactory, trustManager)
                }
            }

            // build up a Retrofit client using the above objects
            val retrofit = Retrofit.Builder()
                    .baseUrl(serverBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(okHttpClientBuilder.build())
                    .build()
            // The interface paths begin with "/", so Retrofit resolves them against the host of
            // serverBaseUrl and drops any path it has.
            return retrofit.create(IdentityService::class.java)
        }
    }
}
