/*
 * Shows a site's RTD status as a tappable image and reacts to it: a toast when the status is empty
 * or failed, a progress dialog while loading, and the table selection screen once the status is
 * OK. fillSiteDetails re-reads the site from the database each time it runs. setHandlers wires the
 * tap that clears the stored status and asks MainActivity to queue a new task. Two flags, saved
 * with the instance state, keep the toasts and the table screen from repeating, and
 * onActiveSiteChanged repeats both steps when the site switches.
 */
package com.welnonex.android.ui.fragment.site

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.welnonex.android.Commons
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.branding.BrandResources
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.service.RtdService
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.fragment.BaseSiteFragment
import com.welnonex.android.utils.GridPointUtils

/**
 * Fragment contains site detail RTD view
 */
class SiteRTDLoaderFragment : BaseSiteFragment(), SiteFragment.ActiveSiteChangeListener {

    private var siteDetailRtd: ImageView? = null
    /**
     * True once the empty or failed toast has shown; a tap resets it.
     */
    private var isStatusNotificationShown: Boolean = false
    /**
     * True once the table selection fragment was added for this site.
     */
    private var isRtdDataLoaded: Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        fillSiteDetails()
        setHandlers()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(R.layout.fragment_site_rtd_loader, container, false)
        siteDetailRtd = layout.findViewById(R.id.rtd_status) as ImageView
        return layout
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both flags are saved so that re-creation neither repeats a toast nor adds the table
        // screen again.
        outState.putBoolean(Commons.STATE_STATUS_NOTIFICATION_SHOWN, isStatusNotificationShown)
        outState.putBoolean(STATE_RTD_DATA_LOADED, isRtdDataLoaded)
    }

    override fun restoreData(savedState: Bundle?) {
        super.restoreData(savedState)
        // Without a saved bundle both flags keep their defaults of false.
        if (savedState != null) {
            isStatusNotificationShown = savedState.getBoolean(Commons.STATE_STATUS_NOTIFICATION_SHOWN)
            isRtdDataLoaded = savedState.getBoolean(STATE_RTD_DATA_LOADED)
        }
    }

    fun fillSiteDetails() {
        if (!isActivityAlive) return

        // The site is read from the database rather than cached, so a status written elsewhere
        // shows on the next call; a missing site ends the method.
        mSite = SiteDbProvider.getSite(DatabaseHelper.getInstance(activity!!), mSiteId)
        mSite ?: return
        if (isActivityAlive && siteDetailRtd != null) {
            val transparentDrawable = ColorDrawable()
            // The image is cleared only outside the loading state, which leaves any loading
            // content and animation in place.
            if (mSite!!.rtdStatus != RtdService.RtdManager.STATUS_LOADING) {
                siteDetailRtd!!.clearAnimation()
                siteDetailRtd!!.setImageDrawable(transparentDrawable)
            }
            siteDetailRtd!!.background = BrandResources.getInstance().tintDrawableTransparentColor(R.drawable.ic_rtd_img)
            if (mSite!!.rtdStatus == RtdService.RtdManager.STATUS_NULL || mSite!!.rtdStatus == RtdService.RtdManager.STATUS_403) {
                siteDetailRtd!!.background = BrandResources.getInstance().tintDrawableTransparentColor(R.drawable.ic_rtd_img)
            } else if (mSite!!.rtdStatus == RtdService.RtdManager.STATUS_EMPTY) {
                siteDetailRtd!!.background = BrandResources.getInstance().tintDrawableTransparentColor(R.drawable.ic_rtd_img)
                // One toast per result until a tap resets the flag; e.g. two refreshes with
                // STATUS_FAIL show a single toast.
                if (!isStatusNotificationShown) {
                    Toast.makeText(activity, getString(R.string.getting_rtd_data_no_data), Toast.LENGTH_LONG).show()
                }
                isStatusNotificationShown = true
            } else if (mSite!!.rtdStatus == RtdService.RtdManager.STATUS_FAIL) {
                if (!isStatusNotificationShown) {
                    Toast.makeText(activity, getString(R.string.getting_rtd_data_failed), Toast.LENGTH_LONG).show()
                }
                isStatusNotificationShown = true
            } else if (mSite!!.rtdStatus == RtdService.RtdManager.STATUS_OK) {
                Log.d(TAG, "Status_Ok")
                // Repeat refreshes with STATUS_OK don't add the table selection fragment again.
                if (!isRtdDataLoaded) {
                    (activity as MainActivity)
                            .addTableSelectionFragment()
                }
                isRtdDataLoaded = true
            } else if (mSite!!.rtdStatus == RtdService.RtdManager.STATUS_LOADING) {
                showProgressDialog()
            }
        }
    }

    private fun setHandlers() {
        // The listener keeps this site object, which is replaced only when setHandlers runs again,
        // as it does after a site change.
        val site = mSite
        if (site == null || !isActivityAlive) return
        if (siteDetailRtd != null) {
            siteDetailRtd!!.setOnClickListener {
                // Clears the stored status, so the next fillSiteDetails doesn't act on the old
                // result.
                SiteDbProvider.clearSiteRtdStatus(activity!!, mSiteId)
                isRtdDataLoaded = false
                site.rtdStatus = RtdService.RtdManager.STATUS_NULL
                if (site.rtdStatus == RtdService.RtdManager.STATUS_OK) {
                    GridPointUtils.showRtdWarningDialog(activity, View.OnClickListener {
                        isRtdDataLoaded = true
                        (activity as MainActivity).addTableSelectionFragment()
                    })
                } else if (site.rtdStatus == RtdService.RtdManager.STATUS_NULL
                        || site.rtdStatus == RtdService.RtdManager.STATUS_FAIL
                        || site.rtdStatus == RtdService.RtdManager.STATUS_EMPTY) {
                    // Lets the next empty or failed result show its toast again, then queues an
                    // RTD task for this site and logs the request.
                    isStatusNotificationShown = false
                    (activity as MainActivity).addTask(mSiteId)
                    Analytics.onRtdRequested(site)
                }
            }
        }
    }

    override fun onActiveSiteChanged(siteId: Long) {
        // Compared before mSiteId is overwritten; e.g. switching from 3 to 4 resets
        // isRtdDataLoaded so the table screen can open for site 4, while choosing 3 again keeps
        // it.
        val isSiteNew = mSiteId != siteId

        mSiteId = siteId

        if (isSiteNew) {
            isRtdDataLoaded = false
        }

        fillSiteDetails()
        setHandlers()
    }

    companion object {
        /**
         * Bundle key for isRtdDataLoaded.
         */
        val STATE_RTD_DATA_LOADED = "status_rtd_data_loaded"

        val TAG = SiteRTDLoaderFragment::class.java.name
    }


}
