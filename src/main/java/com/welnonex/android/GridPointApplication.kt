/*
 * On startup the application sets up analytics, its own static instance, the tablet flag, a
 * process-wide cookie manager, Datadog RUM monitoring, GridPointProvider and a font, then
 * registers itself for activity lifecycle callbacks. Those callbacks track the most recently
 * started activity under one lock, and the rest of the class reads that value. isForeground and
 * startLoginActivity both read it, and the latter uses it to avoid relaunching login over itself.
 * Memory-trim levels are passed to GridPointProvider as a true/false severity. The companion
 * exposes the singleton and starts MainActivity as the root of a fresh task.
 */
package com.welnonex.android

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.datadog.android.Datadog
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.privacy.TrackingConsent
import com.datadog.android.rum.GlobalRum
import com.datadog.android.rum.RumMonitor
import com.datadog.android.rum.tracking.FragmentViewTrackingStrategy
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.ui.activity.LoginActivity
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.utils.GridPointUtils
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy

class GridPointApplication : MultiDexApplication(), Application.ActivityLifecycleCallbacks {
    /**
     * Lock object for currentActivity; both the getter and the start/stop callbacks synchronize on
     * it.
     */
    private val currentActivitySync = Any()

    /**
     * Last started activity, or null once it stops and no other has started; only the lifecycle
     * callbacks write it.
     */
    var currentActivity: Activity? = null
        get() {
            synchronized(currentActivitySync) {
                return field
            }
        }
        private set

    override fun onCreate() {
        super.onCreate()
        Analytics.init(this)

        // lateinit, so reading instance before this line throws
        // UninitializedPropertyAccessException.
        instance = this

        Companion.isTablet = GridPointUtils.isTablet(this)
        // Install the global cookie manager
        val cookieManager = CookieManager()
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)
        // Makes this manager the process-wide default, so HttpURLConnection-based requests share
        // one cookie store that accepts every cookie.
        CookieHandler.setDefault(cookieManager)

        val configuration =
            Configuration.Builder(true, true, true, true)
                .useViewTrackingStrategy(FragmentViewTrackingStrategy(true))
                .trackLongTasks(500)
                .build()
        val credentials = Credentials(
            "<DATADOG_CLIENT_TOKEN>",
            "dd.env.prd",
            "userGridpoint",
            "<DATADOG_RUM_APPLICATION_ID>")
        val trackingConsent = TrackingConsent.GRANTED // User's consent to be tracked
        // Datadog is initialized first, and only then is the RUM monitor built and registered.
        Datadog.initialize(this, credentials, configuration, trackingConsent)
        // Register for Rum monitoring
        GlobalRum.registerIfAbsent(
            RumMonitor.Builder()
                .build())

        // Limits Datadog's own log output to error level.
        Datadog.setVerbosity(Log.ERROR)

        GridPointProvider.initialize(this)
        initializeFonts()

        registerActivityLifecycleCallbacks(this)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    private fun initializeFonts() {
        FONT_REGULAR = Typeface.createFromAsset(assets, "fonts/gridpoint.ttf")
    }

    fun startLoginActivity(context: Context, forceMessage: Boolean, parameters: Bundle? = null) {
        val activity = currentActivity

        // Exact class comparison: a subclass of LoginActivity would not match and would be
        // relaunched.
        if (activity?.javaClass == LoginActivity::class.java) {
            // We already are in a login activity.
            return
        }

        val loginIntent = Intent(context, LoginActivity::class.java)

        if (parameters != null) {
            loginIntent.putExtras(parameters)
        }

        // NEW_TASK allows starting from a non-Activity context; with CLEAR_TASK the old back stack
        // is dropped so login becomes the root.
        loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK

        context.startActivity(loginIntent)
        // The toast is shown, and the caller finished, only when the context is an Activity.
        if (context is Activity) {
            if (forceMessage) {
                Toast
                    .makeText(context.applicationContext,
                        context.applicationContext.getString(R.string.error_forced_logout),
                        Toast.LENGTH_SHORT)
                    .show()
            }
            context.finish()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Do nothing
    }

    override fun onActivityStarted(activity: Activity) {
        synchronized(currentActivitySync) {
            currentActivity = activity
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Do nothing
    }

    override fun onActivityPaused(activity: Activity) {
        // Do nothing
    }

    override fun onActivityStopped(activity: Activity) {
        synchronized(currentActivitySync) {
            // When switching from A to B, B starts before A stops, so A's stop must not clear B;
            // only the matching activity resets the field.
            if (currentActivity == activity) {
                currentActivity = null
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Do nothing
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Do nothing
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // RUNNING_MODERATE and MODERATE pass false; COMPLETE, RUNNING_CRITICAL and RUNNING_LOW
        // pass true; other levels such as UI_HIDDEN make no call.
        when (level) {
            TRIM_MEMORY_RUNNING_MODERATE -> {
                GridPointProvider.getInstance().onLowMemory(false)
            }

            TRIM_MEMORY_COMPLETE -> {
                GridPointProvider.getInstance().onLowMemory(true)
            }

            TRIM_MEMORY_MODERATE -> {
                GridPointProvider.getInstance().onLowMemory(false)
            }

            TRIM_MEMORY_RUNNING_CRITICAL, TRIM_MEMORY_RUNNING_LOW -> {
                GridPointProvider.getInstance().onLowMemory(true)
            }
        }
    }

    /**
     * True from an activity's onStart until its onStop, unless another activity has started since.
     */
    val isForeground: Boolean
        get() {
            synchronized(currentActivitySync) {
                return currentActivity != null
            }
        }

    companion object {
        lateinit var instance: GridPointApplication
            private set
        var FONT_REGULAR: Typeface? = null
        var isTablet: Boolean = false
            /**
             * The renamed getter avoids a JVM signature clash with the isTablet() function below.
             */
            @JvmName("isTabletValue") get

        /**
         * Renamed so the JVM name does not clash with the generated getter of instance.
         */
        @JvmName("currentInstance")
        fun getInstance() = instance

        fun isTablet() = isTablet

        /**
         * Uses the same task-clearing flags as startLoginActivity, so MainActivity becomes the
         * only activity in its task.
         */
        fun startMainActivity(context: Context, parameters: Bundle? = null) {
            val loginIntent = Intent(context, MainActivity::class.java)

            if (parameters != null) {
                loginIntent.putExtras(parameters)
            }
            loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK

            context.startActivity(loginIntent)
            if (context is Activity) {
                context.finish()
            }
        }
    }
}
