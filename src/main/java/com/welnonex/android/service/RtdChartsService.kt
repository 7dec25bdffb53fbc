/*
 * Refreshes real-time data for one site every 15 seconds on a background HandlerThread and stores
 * valid results. onStartCommand records the site id from the intent and sends a message.
 * ServiceHandler then loops: it sleeps, requests RTD from GridPointProvider and parses it with
 * Gson. When the first endpoint has tables, it marks the site OK in RtdService.RtdManager and
 * SiteDbProvider. onDestroy sets threadKilled and quits the looper so the loop can end.
 */
package com.welnonex.android.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Process
import com.google.gson.Gson
import com.welnonex.android.Commons
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.rtd.Endpoints
import com.welnonex.android.rtd.RealTimeData
import com.welnonex.android.utils.AppLogger
import java.util.concurrent.TimeUnit

class RtdChartsService : Service() {
    /**
     * Volatile so that a new id set by onStartCommand on the main thread is seen by the loop on
     * its next cycle.
     */
    @Volatile
    private var siteId = -1L
    private lateinit var mServiceLooper: Looper
    private lateinit var mServiceHandler: ServiceHandler

    /**
     * Written by onDestroy and read by the loop, which checks it after each sleep, so stopping can
     * take up to 15000 ms.
     */
    @Volatile
    private var threadKilled = false

    companion object {
        private const val SEC_TO_UPDATE = 15
        private val TAG = RtdChartsService::class.java.simpleName
    }

    private inner class ServiceHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // The first message keeps this handler busy until threadKilled is set, so messages
            // from later start commands wait in the queue; those commands take effect only through
            // siteId.
            while (!threadKilled) {
                synchronized(this) {
                    try {
                        // SEC_TO_UPDATE of 15 gives 15000 ms between requests, including before
                        // the first one.
                        Thread.sleep(TimeUnit.SECONDS.toMillis(SEC_TO_UPDATE.toLong()))
                        if (threadKilled) throw InterruptedException()

                        AppLogger.d(TAG, "RtdChartsService service thread is alive")

                        try {
                            val rtd = GridPointProvider.getInstance().getRtd(siteId)
                            val gson = Gson()
                            val rtdData = gson.fromJson(rtd, RealTimeData::class.java)
                            val res = rtdData?.result
                            val endpoints: java.util.ArrayList<Endpoints>? = res?.endpoints
                            // Data counts as valid only if the first endpoint has at least one
                            // table; otherwise nothing is stored and no failure is reported.
                            if (endpoints != null && endpoints.isNotEmpty()) {

                                val tables = endpoints[0]?.tables
                                if (tables?.isNotEmpty() == true) {
                                    val rtdStatus = RtdService.RtdManager.STATUS_OK
                                    RtdService.RtdManager.setStatus(siteId, rtdStatus)
                                    SiteDbProvider.setSiteRtdStatus(
                                            this@RtdChartsService,
                                            siteId,
                                            rtdStatus,
                                            rtd,
                                            true
                                    )
                                }
                            }
                        } catch (exception: Exception) {
                            // Any failure while fetching or parsing is logged and reported to
                            // Analytics with the current siteId, which is still -1 if no start
                            // intent carried extras.
                            AppLogger.d(TAG, "RTD is not valid")
                            Analytics.onRtdFailed(siteId, "RTD is not valid")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            AppLogger.d(TAG, "RtdChartsService service thread is dead")
        }
    }

    override fun onCreate() {
        super.onCreate()

        AppLogger.d(TAG, "RtdChartsService service created")

        val thread = HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND)
        thread.start()

        mServiceLooper = thread.looper
        mServiceHandler = ServiceHandler(mServiceLooper)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        if (intent.extras != null) {
            // The extra defaults to -1 when absent; an intent without extras leaves siteId at its
            // previous value.
            siteId = intent.getLongExtra(Commons.STATE_SITE_ID, -1)
        }

        val msg = mServiceHandler.obtainMessage()
        msg.arg1 = startId
        mServiceHandler.sendMessage(msg)

        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()

        threadKilled = true
        // Quitting the looper does not interrupt the running handleMessage; the loop exits only
        // after its current sleep ends and it sees threadKilled.
        mServiceLooper.quit()
        AppLogger.d(TAG, "RtdChartsService service destroyed")
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
