/*
 * Shows one site's details (address, phone numbers, floor area) with a map marker, and opens a
 * working-hours screen and a control-dates dialog from data that loads asynchronously.
 * onCreateView binds the views and requests the map. onActivityCreated and onActiveSiteChanged
 * reload the site from the database through fillSiteDetails, then wire the dates button. Server
 * replies arrive in the @Subscribe handlers, which store them in nullable fields;
 * updateSiteHoursButton enables the hours button only once every needed piece is present. A phone
 * number waiting on the CALL_PHONE permission is held in phoneNumberToCall until the permission
 * result arrives.
 */
package com.welnonex.android.ui.fragment.site

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.welnonex.android.Commons
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.FirmwareTypes
import com.welnonex.android.api.dto.HolidaySchedule
import com.welnonex.android.api.dto.sitehours.Holidays
import com.welnonex.android.api.dto.sitehours.SiteHours
import com.welnonex.android.api.dto.sitehours.SiteHoursExpiredEvent
import com.welnonex.android.api.events.HolidayScheduleEvent
import com.welnonex.android.api.events.LastConfigUpdateTimestampEvent
import com.welnonex.android.api.events.SiteHoursEvent
import com.welnonex.android.branding.BrandResources
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.ui.activity.BaseActivity
import com.welnonex.android.ui.activity.BaseLoggedInActivity
import com.welnonex.android.ui.activity.DialogQuenue
import com.welnonex.android.ui.dialog.DialogFragment
import com.welnonex.android.ui.fragment.BaseSiteFragment
import com.welnonex.android.ui.fragment.DatesDialogFragment
import com.welnonex.android.ui.preferences.PreferenceViewModel
import com.welnonex.android.ui.sitehours.SiteHoursActivity
import com.welnonex.android.utils.BitmapUtils

import de.halfbit.tinybus.Subscribe

import java.lang.ref.WeakReference
import java.text.NumberFormat
import java.util.Locale

class SiteLocationFragment : BaseSiteFragment(), SiteFragment.ActiveSiteChangeListener, OnMapReadyCallback {
    /**
     * Null until onMapReady delivers the map, and reset in onDestroyView; setUpMap and the
     * my-location toggle do nothing while it is null.
     */
    private var mMap: GoogleMap? = null
    private lateinit var siteDetailsHolder: ViewHolder
    /**
     * Null means not received yet, or cleared by getWorkingHoursFromServer; onDataResponseEvent
     * launches the hours screen only when this and siteHolidayScheduleList are both non-null.
     */
    private var siteHoursList: List<SiteHours>? = null
    private var siteHolidayScheduleList: List<HolidaySchedule>? = null
    /**
     * Set when the user taps working hours, so the next complete pair of hours replies opens
     * SiteHoursActivity once; onDataResponseEvent clears it.
     */
    private var showingHoursActivity = false
    /**
     * Cleared before each request; datesDialog passes 0 when it is still null.
     */
    private var lastConfigUpdateTimestamp: Long? = null
    private var firmwareTypes: FirmwareTypes? = null
    /**
     * Filled by the background thread in getWorkingHoursFromServer, which fetches it only while it
     * is null or empty.
     */
    private var holidaysForYears: List<Holidays>? = null
    private var mapNotWorking: View? = null
    private var mapStatus = 0
    /**
     * Number waiting for the CALL_PHONE permission result; onRequestPermissionsResult dials it and
     * then clears it.
     */
    private var phoneNumberToCall: Uri? = null

    /**
     * Looks up every detail view once per inflated layout, so later code reaches them without
     * repeated findViewById calls.
     */
    private class ViewHolder(root: View) {
        val siteDetailDescription: TextView
        val siteDetailPhone: TextView
        val controlDates: View
        val workingHours: View
        val squareSize: TextView
        val workingHoursImg: ImageView
        val controlDatesImg: ImageView
        val llCommissioningFile: LinearLayout
        val ivFileIcon: ImageView

        init {
            siteDetailDescription = root.findViewById(R.id.site_detail_description)
            siteDetailPhone = root.findViewById(R.id.site_detail_phone)
            controlDates = root.findViewById(R.id.control_dates)
            workingHours = root.findViewById(R.id.working_hours)
            squareSize = root.findViewById(R.id.square_size)
            workingHoursImg = root.findViewById(R.id.working_hours_img)
            controlDatesImg = root.findViewById(R.id.dates_img)
            llCommissioningFile = root.findViewById<View>(R.id.ll_commioning_file) as LinearLayout
            ivFileIcon = root.findViewById<View>(R.id.iv_file_icon) as ImageView
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // isNewSite is true here, so the first load also starts the hours fetch; setHandlers must
        // come after it because it checks the mSite that fillSiteDetails loads.
        fillSiteDetails(true)
        setHandlers()
    }

    /**
     * Keeps the enabled state of the two icons across recreation; onCreateView restores them only
     * when a saved bundle exists.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(Commons.STATE_DATES_ENABLED, siteDetailsHolder.controlDatesImg.isEnabled)
        outState.putBoolean(Commons.STATE_WORKING_HOURS_ENABLED, siteDetailsHolder.workingHoursImg.isEnabled)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_site_location, container, false)
        siteDetailsHolder = ViewHolder(view)
        siteDetailsHolder.controlDatesImg
                .setImageDrawable(BrandResources.getInstance().createSimpleStateList(R.drawable.ic_dates))
        siteDetailsHolder.workingHoursImg
                .setImageDrawable(BrandResources.getInstance().createSimpleStateList(R.drawable.ic_hours))
        // The hours button starts inert; updateSiteHoursButton turns it on once firmware types,
        // hours, holidays and holiday schedules have all arrived.
        siteDetailsHolder.workingHours.isEnabled = false
        siteDetailsHolder.workingHours.isClickable = false
        // The icon colour only signals access; the click handler below checks the same permission
        // again before opening the dialog.
        if (GridPointProvider.getInstance().currentUser.canViewCommissioningFile) {
            siteDetailsHolder.ivFileIcon.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorAccent))
        } else{
            siteDetailsHolder.ivFileIcon.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.lightGray))
        }

        // A tap refetches hours and holiday schedules rather than reusing the cached lists; the
        // screen itself opens later in onDataResponseEvent, when both replies are in.
        siteDetailsHolder.workingHours.setOnClickListener {
            if (mSite != null && firmwareTypes != null && holidaysForYears != null) {
                showProgressDialog()
                showingHoursActivity = true
                getWorkingHoursFromServer()
            }
        }

        siteDetailsHolder.llCommissioningFile.setOnClickListener {
            if (mSite != null && isActivityAlive){
                if (!GridPointProvider.getInstance().currentUser.canViewCommissioningFile){
                    return@setOnClickListener
                }
                val site = mSite
                if (site != null) {
                    val dialog = SiteCommissioningFileDialogFragment.newInstance(activity as BaseActivity)
                    val bundle = Bundle()
                    // The dialog reads the site under the "site_id" argument key.
                    bundle.putLong("site_id", site.id)
                    dialog.arguments = bundle
                    dialog.show(requireActivity().supportFragmentManager, "commissioning dialog")
                }
            }
        }

        setUpMapIfNeeded(view)
        if (savedInstanceState != null) {
            siteDetailsHolder.workingHoursImg
                    .isEnabled = savedInstanceState.getBoolean(Commons.STATE_WORKING_HOURS_ENABLED)
            siteDetailsHolder.controlDatesImg
                    .isEnabled = savedInstanceState.getBoolean(Commons.STATE_DATES_ENABLED)
        }
        return view
    }

    override fun onDestroyView() {
        if (mMap != null) {
            mMap = null
        }
        super.onDestroyView()
    }

    /**
     * Rereads the site from the database for mSiteId on every call, so the views show stored data
     * even when the id is unchanged; only isNewSite == true resets the hours icon and refetches
     * hours.
     */
    fun fillSiteDetails(isNewSite: Boolean) {
        if (!isActivityAlive) {
            return
        }

        mSite = SiteDbProvider.getSite(DatabaseHelper.getInstance(requireActivity()), mSiteId)

        if (mSite != null && isActivityAlive) {
            siteDetailsHolder.siteDetailDescription.text = mSite!!.formatedAddressTwoLine
            val phone = mSite?.phone ?: ""

            if (phone.isEmpty()) {
                siteDetailsHolder.siteDetailPhone
                        .text = getString(R.string.site_details_phone_default)
            } else {
                // The phone field may hold several numbers separated by '|', and only the first is
                // shown; for example "555 123-4567|020 7946" displays "555 123-4567", with
                // trailing empty parts dropped.
                val phones = phone.split("\\|".toRegex())
                        .dropLastWhile { it.isEmpty() }.toTypedArray()
                siteDetailsHolder.siteDetailPhone.text = phones[0]
                siteDetailsHolder.siteDetailPhone.setOnClickListener {
                    if (requireActivity().packageManager
                                    .hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                        // Numbers are tried in stored order and the first one that passes the
                        // check is dialed; dashes and spaces are stripped, so "555 123-4567"
                        // becomes "tel:5551234567". With no valid number, or on a device without
                        // telephony, the tap does nothing.
                        for (phoneNum in phones) {
                            // Validate phone number - must be longer than 5 characters with a digit among the first two
                            if (phoneNum.length > 5 && (Character.isDigit(phoneNum.get(0)) ||
                                            Character.isDigit(phoneNum.get(1)))) {
                                val phoneUri = Uri.parse("tel:" + phoneNum
                                        .replace("-", "")
                                        .replace(" ", ""))
                                // Without the permission the call is deferred: the URI is kept and
                                // onRequestPermissionsResult places the call if the user grants
                                // it.
                                if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                                    requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), CODE_REQUEST_CALL_PHONE_PERMISSION)
                                    phoneNumberToCall = phoneUri
                                    return@setOnClickListener
                                }

                                startActivity(Intent(Intent.ACTION_CALL, phoneUri))
                                return@setOnClickListener
                            }
                        }
                        return@setOnClickListener
                    }
                }
            }

            // A missing or zero area shows "-". Otherwise the area is rounded to a whole number
            // with grouping; for example 12345.6 with unit "sq ft" gives "12,346 sq ft." in an
            // English locale.
            val sqfootage = mSite?.sqfootage ?: 0.0
            if (sqfootage != 0.0) {
                val shortName = PreferenceViewModel.obtainInstance(activity as BaseLoggedInActivity)
                        .measurementArea.currentValue.shortName
                mSite?.sqfootage?.toDouble()?.let {
                    val numberFormat = NumberFormat.getNumberInstance()
                    numberFormat.maximumFractionDigits = 0
                    numberFormat.isGroupingUsed = true
                    siteDetailsHolder.squareSize.text = String.format("%s %s.", numberFormat.format(it), shortName)
                }
            } else {
                siteDetailsHolder.squareSize.text = "-"
            }

            // Redraws the marker if the map is already ready; otherwise onMapReady draws it later.
            setUpMap()
            if (isNewSite) {
                siteDetailsHolder.workingHoursImg.isEnabled = false
                getWorkingHoursFromServer()
            }
            val activity = activity
            if (mMap != null && activity != null) {
                // The my-location layer is switched on only when both location permissions are
                // already granted; they are not requested here.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mMap!!.isMyLocationEnabled = true
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == CODE_REQUEST_CALL_PHONE_PERMISSION){
            // Only this fragment's request code is handled; the stored number is cleared whatever
            // the outcome, so it can't be dialed by a later result.
            if (phoneNumberToCall != null && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                startActivity(Intent(Intent.ACTION_CALL, phoneNumberToCall))
            }
            phoneNumberToCall = null
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Subscribe
    fun onSiteFirmwareTypesEvent(types: FirmwareTypes) {
        firmwareTypes = types
        updateSiteHoursButton()
    }

    @Subscribe
    fun onSiteHours(event: SiteHoursEvent) {
        siteHoursList = event.siteHours
        onDataResponseEvent()
    }

    @Subscribe
    fun onLastConfigUpdateTimestamp(event: LastConfigUpdateTimestampEvent) {
        // Timestamps for other sites are ignored, but the progress dialog is hidden either way,
        // since one request was pending.
        if (mSiteId == event.siteId) {
            lastConfigUpdateTimestamp = event.lastConfigUpdateTimestamp
            datesDialog()
        }
        hideProgressDialog()
    }

    @Subscribe
    fun onHolidayScheduleEvent(event: HolidayScheduleEvent) {
        siteHolidayScheduleList = event.holidaySchedules
        onDataResponseEvent()
    }

    @Subscribe
    fun onSiteHoursExpiredEvent(event: SiteHoursExpiredEvent) {
        // Expired hours trigger a fresh fetch of hours and holiday schedules.
        getWorkingHoursFromServer()
    }

    private fun onDataResponseEvent() {
        // The button state is refreshed on every reply. The screen opens only if the user asked
        // for it and both lists have arrived; the flag is cleared first, so a later reply doesn't
        // open it twice.
        updateSiteHoursButton()

        if (showingHoursActivity && siteHoursList != null && siteHolidayScheduleList != null) {
            showingHoursActivity = false
            hideProgressDialog()
            val site = mSite
            val typeFirmwareWrapper = firmwareTypes
            val thisHolidaysForYears = holidaysForYears
            val thisSiteHoursList = siteHoursList
            val scheduleList = siteHolidayScheduleList

            // If firmware types or holidays are still missing at this point, the progress dialog
            // is hidden and nothing opens.
            if (site != null && typeFirmwareWrapper != null && thisSiteHoursList != null
                    && scheduleList != null && thisHolidaysForYears != null) {
                requireContext().startActivity(SiteHoursActivity.createIntent(requireContext(),
                        thisSiteHoursList, typeFirmwareWrapper, site, scheduleList, thisHolidaysForYears))
                if (activity is Activity) {
                    Analytics.onLocationViewHours(activity as Activity)
                }
            }
        }
    }

    /**
     * The same condition drives clickability, enabled state and icon state. An empty hours or
     * holidays list keeps the button off, but an empty holiday-schedule list is accepted.
     */
    private fun updateSiteHoursButton() {
        siteDetailsHolder.workingHours.isClickable = (firmwareTypes != null &&
                siteHoursList?.isNotEmpty() == true && holidaysForYears?.isNotEmpty() == true &&
                siteHolidayScheduleList != null)

        siteDetailsHolder.workingHours.isEnabled = (firmwareTypes != null &&
                siteHoursList?.isNotEmpty() == true && holidaysForYears?.isNotEmpty() == true &&
        siteHolidayScheduleList != null)

        siteDetailsHolder.workingHoursImg.isEnabled = (firmwareTypes != null &&
                siteHoursList?.isNotEmpty() == true && holidaysForYears?.isNotEmpty() == true &&
                siteHolidayScheduleList != null)
    }

    /**
     * Clears both lists first so stale replies can't complete a new request; the two async calls
     * reply through SiteHoursEvent and HolidayScheduleEvent.
     */
    private fun getWorkingHoursFromServer() {
        siteHoursList = null
        siteHolidayScheduleList = null

        val site = mSite
        if (site != null) {
            GridPointProvider.getInstance().getSiteHoursAsync(site.id, true)
            GridPointProvider.getInstance().getSiteHolidayScheduleAsync(site.id, true)
        }

        // Holidays are fetched only while missing. The thread holds the activity only through a
        // WeakReference and refreshes the button on the UI thread because it touches views; any
        // exception leaves the button as it was.
        if (holidaysForYears.isNullOrEmpty()) {
            val activityReference: WeakReference<*> = WeakReference<Any?>(activity)

            // Holidays are loaded off the main thread, the button is refreshed on the UI thread afterwards
            Thread(Runnable {
                try {
                    holidaysForYears = GridPointProvider.getInstance().updateCannedHolidaysList(2025)

                    val act = activityReference.get() as Activity?
                    if (act != null) {
                        act.runOnUiThread { updateSiteHoursButton() }
                    }
                } catch (ignored: Exception) {
                }
            }).start()
        }
    }

    /**
     * The reply arrives as LastConfigUpdateTimestampEvent, which opens the dates dialog.
     */
    private fun getLastConfigUpdateTimestamp() {
        lastConfigUpdateTimestamp = null

        val site = mSite
        if (site != null) {
            GridPointProvider.getInstance().getLastConfigUpdateTimestampForSite(site.id)
        }
    }

    /**
     * Needs both the site and the map; clear() removes the previous site's marker. The site's
     * latitude and longitude must be non-null because they are force-unwrapped.
     */
    private fun setUpMap() {
        if (mSite != null && mMap != null) {
            mMap!!.clear()

            mMap!!.addMarker(MarkerOptions()
                    .position(LatLng(mSite!!.latitude!!, mSite!!.longitude!!))
                    .title(mSite!!.name)
                    .snippet(mSite!!.address).icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapUtils.bitmapFromDrawable(
                                    BrandResources.getInstance()
                                            .tintDrawableAccent(R.drawable.ic_location_marker)))))

            mMap!!.setOnInfoWindowClickListener {
                // Locale.ENGLISH keeps a '.' decimal separator in the geo URI; for example 47.5,
                // -122.3 gives "geo:0,0?q=47.500000,-122.300000(Name, Address)".
                val uriString = String.format(Locale.ENGLISH, "geo:0,0?q=%f,%f(%s)",
                        mSite!!.latitude,
                        mSite!!.longitude,
                        "" + mSite!!.name + ", " + mSite!!.address)
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uriString)))
            }

            // The Maps API calls getInfoWindow first and, when it returns null, uses the default
            // frame with getInfoContents; getInfoWindow inflates the layout that getInfoContents
            // then fills with the site name and address.
            mMap!!.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
                var myContentsView: View? = null

                override fun getInfoWindow(marker: Marker): View? {
                    myContentsView = activity!!.layoutInflater.inflate(R.layout.map_info_window, null)
                    return null
                }

                override fun getInfoContents(marker: Marker): View? {
                    val tvTitle = myContentsView!!.findViewById<View>(R.id.title) as TextView
                    tvTitle.text = mSite!!.name
                    val tvSnippet = myContentsView!!.findViewById<View>(R.id.snippet) as TextView
                    tvSnippet.text = mSite!!.address
                    return myContentsView!!
                }
            })

            val sitePosition = LatLng(mSite!!.latitude!!, mSite!!.longitude!!)
            // Centres on the site at zoom level 10 with an animated move.
            mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(sitePosition, 10f))
        }
    }

    /**
     * The map is shown only when Play services reports SUCCESS; otherwise the placeholder view is
     * shown and mMap stays null, so setUpMap never draws.
     */
    private fun setUpMapIfNeeded(inflatedView: View) {
        mapNotWorking = inflatedView.findViewById(R.id.map_not_working)
        mapStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(requireActivity().baseContext)
        if (mapStatus == ConnectionResult.SUCCESS) {
            inflatedView.findViewById<View>(R.id.map).visibility = View.VISIBLE
            mapNotWorking!!.visibility = View.GONE
            val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
            mapFragment.getMapAsync(this)
        } else {
            mapNotWorking!!.visibility = View.VISIBLE
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Clears any earlier map before taking the new one, then draws the marker for the current
        // site.
        if (mMap != null) {
            mMap!!.clear()
        }
        mMap = googleMap
        setUpMap()
    }

    /**
     * The dates button works only once a site is loaded; a tap shows progress and requests the
     * timestamp, and onLastConfigUpdateTimestamp then opens the dialog.
     */
    private fun setHandlers() {
        if (mSite != null && isActivityAlive) {
            siteDetailsHolder.controlDatesImg.isEnabled = true
            siteDetailsHolder.controlDates.setOnClickListener {
                showProgressDialog()
                getLastConfigUpdateTimestamp()
            }
        }
    }

    private fun datesDialog() {
        // The tag check stops a second dates dialog from being queued while one exists; a null
        // timezone is passed as an empty string.
        if (requireFragmentManager().findFragmentByTag("dates_dialog") == null) {
            val site = mSite
            if (site != null) {
                val dialog: DialogFragment = DatesDialogFragment.newInstance(site.formatedName,
                        site.formatedAddress,
                        site.commissionDate,
                        if (lastConfigUpdateTimestamp != null) lastConfigUpdateTimestamp!! else 0,
                        site.timezone ?: "")
                (activity as DialogQuenue).dialogManager.addFragmentDialog(
                        dialog, requireFragmentManager(), "dates_dialog")
                if (activity is Activity) {
                    Analytics.onLocationViewDates(activity as Activity)
                }
            }
        }
    }

    override fun onActiveSiteChanged(siteId: Long) {
        // Switching to a different site refetches hours; reselecting the same id only reloads the
        // stored details.
        val changed = mSiteId != siteId
        mSiteId = siteId
        fillSiteDetails(changed)
        setHandlers()
    }

    companion object {
        val TAG = SiteLocationFragment::class.java.name
        /**
         * Request code matched in onRequestPermissionsResult to recognise this fragment's
         * CALL_PHONE request.
         */
        const val CODE_REQUEST_CALL_PHONE_PERMISSION = 100
    }
}
