/*
 * Shows a list of sites from a database cursor, optionally topped by a "recent" section. That
 * section is built as a MatrixCursor and joined to the main cursor with a MergeCursor, with
 * separator rows at position 0 and at allSitesStartsAt. bindView fills each row with the text,
 * address, distance, default/favorite markers or edit checkboxes, a real-time-data status badge
 * and a timed limit message. In edit mode, favorite toggles collect in mFavoriteSites and the
 * default choice goes through a confirmation dialog whose listener is this adapter; endEditMode
 * writes both through SiteDbProvider and then drops them. getAdapterState and setAdapterState
 * carry the pending edits and navigation position across recreation, and getView relies on
 * allSitesStartsAt and oldNewItemIdMap as last set by the three-argument swapCursor.
 */
package com.welnonex.android.ui.adapter

import android.content.Context
import android.content.DialogInterface
import android.database.Cursor
import android.database.MatrixCursor
import android.database.MergeCursor
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.CursorAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.branding.BrandResources
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.service.RtdService
import com.welnonex.android.ui.activity.DialogQuenue
import com.welnonex.android.ui.fragment.ConfirmationDialogFragment
import com.welnonex.android.ui.fragment.MarkAsDefaultDialogFragment
import com.welnonex.android.ui.preferences.Preference
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.android.utils.AppLogger
import java.io.Serializable
import java.util.Locale

/**
 * CursorAdapter gets a null cursor with auto-requery off, so no rows exist until a swapCursor
 * overload supplies data. editMode sets the starting mode, and preferenceLength's current value
 * later decides whether distances are metric.
 */
class ItemAdapter(
    context: Context,
    private val mlayoutResID: Int,
    private var preferenceLength: Preference,
    editMode: Boolean
) : CursorAdapter(
    context, null, false
), ConfirmationDialogFragment.ConfirmationDialogListener, DialogInterface.OnCancelListener {

    /**
     * Index into navigationList kept for callers. Both swapCursor overloads keep it when the new
     * cursor has rows and set it to -1 when it has none. It is saved and restored with the adapter
     * state.
     */
    private var navigationPosition = 0
    fun getNavigationPosition() = navigationPosition
    fun setNavigationPosition(navigationPosition: Int) { this.navigationPosition = navigationPosition }
    fun setPreferenceLength(preferenceLength: Preference) { this.preferenceLength = preferenceLength }
    private var searchTxt: String? = null

    /**
     * Id of the site whose row shows the back-view action text in bindView. The default of -1 is
     * never reached by that comparison, because rows with id -1 return early as headers.
     */
    @Volatile
    private var openingId: Long = RESET_VALUE_OPENING_ID
    fun setOpeningId(openingId: Long) { this.openingId = openingId }
    /**
     * The column indexes are looked up once, in the first newView call, and reused for every later
     * cursor. Any cursor passed in later must therefore keep the same column layout.
     */
    private var indexesCalculated = false
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var mSortByName = true
    /**
     * Keyed by site id string and filled only when the user toggles a favorite checkbox in edit
     * mode. A missing key means bindView falls back to the favorite column from the database.
     */
    private var mFavoriteSites: HashMap<String, Boolean> = HashMap<String, Boolean>()
    private var mEditMode = editMode
    private var mSiteIdIndex = 0
    private var mNameIndex = 0
    private var mDescriptionIndex = 0
    private var mAddressIndex = 0
    private var mCityIndex = 0
    private var mZipCodeIndex = 0
    private var mProvinceIndex = 0
    private var mCountryIndex = 0
    private var mMarkedAsDefaultIndex = 0
    private var mMarkedAsFavoriteIndex = 0
    private var mRtdStatusIndex = 0
    private var mSiteActiveStatusIndex = 0
    /**
     * mDefaultSiteId holds the chosen default while editing; null means no choice yet.
     * mTempDefSiteId holds the site whose default checkbox was clicked while its dialog is open.
     */
    private var mDefaultSiteId: String? = null
    private var mTempDefSiteId: String? = null
    /**
     * Set once the user confirms clearing the default. It stops bindView from re-adopting the
     * stored default, and endEditMode passes its negation to setSiteDefault.
     */
    private var uncheckedByUser = false
    /**
     * -1 means the distance column has not been looked up yet; bindView fills it lazily on first
     * use.
     */
    private var mDistanceAcosIndex = -1
    private var mDisplayLocation = false
    private var mDisplayNaOnLocation = false
    private var currentPos = 0
    private val mAnimFadein: Animation
    private val mAnimFadeout: Animation

    /**
     * Cancelling a dialog turns the distance line off for every row and rebinds the list so the
     * change shows at once.
     */
    override fun onCancel(dialog: DialogInterface) {
        mDisplayLocation = false
        notifyDataSetChanged()
    }

    fun setSearchTxt(txt: String) {
        this.searchTxt = txt
    }

    private var navigationList: MutableList<Long> = ArrayList<Long>()
    fun getNavigationList() = navigationList

    // Rebuilds the list of site ids used for navigation from the new cursor
    override fun swapCursor(newCursor: Cursor?): Cursor? {
        // The whole cursor is walked to collect site ids in list order. It is then rewound to the
        // first row so CursorAdapter starts from a known position.
        if (newCursor != null) {
            navigationList.clear()
            newCursor.moveToFirst()
            while (!newCursor.isAfterLast) {
                navigationList.add(newCursor.getLong(newCursor.getColumnIndex(SiteDbProvider.COLUMN_ID)))
                newCursor.moveToNext()
            }
            newCursor.moveToFirst()
            // Example: an empty cursor leaves navigationList empty, so navigationPosition becomes
            // -1. Otherwise it keeps its old value, even if that value is now past the end of the
            // list.
            navigationPosition = if (navigationList.size > 0) navigationPosition else -1
        }

        return super.swapCursor(newCursor)
    }

    /**
     * Position of the "-2" separator row that opens the all-sites section. It is -1 until the
     * three-argument swapCursor runs, 1 when there is no recent section, and reset by
     * getRecentCursor when recent rows exist.
     */
    var allSitesStartsAt: Int = -1

    /**
     * Like the single-argument overload, it also stores the sort and n/a flags that bindView uses
     * to choose the distance text. It then builds the recent section from the same column set.
     */
    fun swapCursor(newCursor: Cursor?, sortByName: Boolean, displayNaOnLocation: Boolean, ctx: Context): Cursor? {
        mSortByName = sortByName
        mDisplayNaOnLocation = displayNaOnLocation
        allSitesStartsAt = 1 //default position when there is only main database
        var cursorRecent: MatrixCursor? = null
        if (newCursor != null) {
            navigationList.clear()
            newCursor.moveToFirst()
            while (!newCursor.isAfterLast) {
                navigationList.add(newCursor.getLong(newCursor.getColumnIndex(SiteDbProvider.COLUMN_ID)))
                newCursor.moveToNext()
            }
            newCursor.moveToFirst()
            navigationPosition = if (navigationList.size > 0) navigationPosition else -1

            val projection = newCursor.columnNames
            // Passing the main cursor's column names makes each recent row line up column for
            // column, which MergeCursor needs. The call also rewrites allSitesStartsAt and
            // oldNewItemIdMap.
            cursorRecent = getRecentCursor(projection, ctx)
        }
        if (cursorRecent == null) {
            return super.swapCursor(newCursor)
        } else {
            // cursorRecent is only non-null when newCursor was non-null, so the non-null assertion
            // holds here.
            val cursors = arrayOf<Cursor?>(cursorRecent, newCursor!!)
            // Example: three matching recent sites give rows -1, three sites and -2, a count of 5,
            // and allSitesStartsAt 4. If a search filters every recent site out, only the two
            // marker rows remain, the count is 2, and the main cursor is shown alone with
            // allSitesStartsAt 1.
            return if (cursorRecent.getCount() > 2) {
                super.swapCursor(MergeCursor(cursors))
                // besides its two header rows the recent cursor holds at least one site, so both cursors are merged
            } else super.swapCursor(newCursor)
        }
    }

    /**
     * Only the flag changes; no notifyDataSetChanged happens here, so visible rows keep their look
     * until the next rebind.
     */
    fun startEditMode() {
        if (!mEditMode) {
            mEditMode = true
        }
    }

    /**
     * Does nothing unless edit mode is on. Changes are written only when saveChanges is true, but
     * the pending edits are discarded in both cases.
     */
    fun endEditMode(saveChanges: Boolean, context: Context) {
        if (mEditMode) {
            mEditMode = false

            if (saveChanges) {
                SiteDbProvider.updateSites(context, mFavoriteSites)
                // The default id is trimmed and parsed, so " 42 " becomes 42; a null or blank id
                // becomes -1L. The last argument is true unless the user explicitly cleared the
                // default.
                SiteDbProvider.setSiteDefault(
                    context,
                    if (mDefaultSiteId != null && mDefaultSiteId!!.trim { it <= ' ' }.isNotEmpty()) {
                        mDefaultSiteId!!.trim { it <= ' ' }.toLong()
                    } else {
                        -1L
                    },
                    !uncheckedByUser
                )
                saveEditModeChanges(context)
            }

            // Running the discard after the save means pending favorites and the default choice
            // never outlive edit mode.
            discardEditModeChanges()
        }
    }

    /**
     * Captures the pending edit-mode choices and the navigation position so a recreated screen can
     * hand them back to setAdapterState.
     */
    fun getAdapterState(): Bundle {
        val outState = Bundle()
        outState.putSerializable(PARAM_FAVORITE_SITES, mFavoriteSites as Serializable?)
        outState.putString(PARAM_DEFAULT_SITE, mDefaultSiteId)
        outState.putString(PARAM_TEMP_DEFAULT_SITE, mTempDefSiteId)
        outState.putInt(PARAM_NAVIGATION_POSITION, navigationPosition)
        return outState
    }

    /**
     * A null bundle leaves the current state untouched. A missing or wrongly typed favorites entry
     * becomes an empty map, and a missing navigation position reads as 0 through Bundle.getInt.
     */
    fun setAdapterState(inState: Bundle?) {
        if (null != inState) {
            mFavoriteSites =
                inState.getSerializable(PARAM_FAVORITE_SITES) as? HashMap<String, Boolean>
                    ?: HashMap<String, Boolean>()
            mDefaultSiteId = inState.getString(PARAM_DEFAULT_SITE)
            mTempDefSiteId = inState.getString(PARAM_TEMP_DEFAULT_SITE)
            navigationPosition = inState.getInt(PARAM_NAVIGATION_POSITION)
        }
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {

        // ViewHolder's init stores itself as the view's tag, so a recycled row reuses it and its
        // findViewById lookups happen once per view.
        var viewHolder = view.getTag() as? ViewHolder

        if (viewHolder == null) {
            viewHolder = ViewHolder(view)
        }


        // Id -1 marks the header row getRecentCursor puts first. That row shows only a heading,
        // hides both markers and skips the rest of the binding.
        if (cursor.getLong(mSiteIdIndex) == -1L) {
            viewHolder.itemText.setText(if (cursor.getLong(mSiteIdIndex) == -1L) R.string.menu_all_sites else R.string.recent_sites)
            viewHolder.itemDescription.setText("")
            viewHolder.itemLocation.setText("")
            viewHolder.markedAsDefault.setVisibility(View.GONE)
            viewHolder.markedAsFavorite.setVisibility(View.GONE)
            return
        }

        // get site information, all values can be null
        val siteDescription = cursor.getString(mDescriptionIndex)
        val siteName = cursor.getString(mNameIndex)
        val siteAddress = cursor.getString(mAddressIndex)


        // Recent rows carry generated ids 1, 2 and so on, and oldNewItemIdMap turns them back into
        // real site ids. Example: a recent row at merged position 2 with id "2" becomes map[2].
        // Ids above 10, and rows at or after allSitesStartsAt, keep their own id.
        var siteId: String = cursor.getString(mSiteIdIndex)  //rows of the recent section carry generated ids, the true id is held in the map
        if (siteId.toLong() >= 0 && cursor is MergeCursor && cursor.position < allSitesStartsAt) {
            if (siteId.toLong() <= 10) {
                if (oldNewItemIdMap.get(siteId.toInt()) != null) {
                    siteId = oldNewItemIdMap.get(siteId.toInt())!!
                }
            }
        }


        // The active column is looked up on each bind. Active sites get black text and others red;
        // when the column is missing, the text color is left as it was.
        mSiteActiveStatusIndex = cursor.getColumnIndex(SiteDbProvider.COLUMN_SITE_ACTIVE)
        if (mSiteActiveStatusIndex != -1) {
            if (cursor.getInt(mSiteActiveStatusIndex) == 1) {
                viewHolder.itemText.setTextColor(ContextCompat.getColor(context, R.color.black))
            } else {
                viewHolder.itemText.setTextColor(ContextCompat.getColor(context, R.color.red))
            }
        }

        // A null marker column counts as false for both default and favorite.
        val siteIsDefault =
            if (cursor.isNull(mMarkedAsDefaultIndex)) false else (cursor.getInt(mMarkedAsDefaultIndex) != 0)
        val siteIsFavorite =
            if (cursor.isNull(mMarkedAsFavoriteIndex)) false else (cursor.getInt(mMarkedAsFavoriteIndex) != 0)

        // append "site description" and "site name" to form a site description
        val sb = StringBuilder(if (siteDescription != null) siteDescription else "")
        if (siteName != null && !siteName.equals("", ignoreCase = true)) {
            if (sb.toString().isNotBlank()) {
                sb.append(" | ")
            }
            sb.append(siteName)
        }

        viewHolder.itemText.setText(sb.toString())

        // The street address, when present, is followed by a space and the
        // city/province/country/zip line from formattedAddress.
        val siteAddressComplete = if (siteAddress != null) siteAddress + " " + formattedAddress(
            cursor
        ) else formattedAddress(cursor)
        viewHolder.itemDescription.setText(siteAddressComplete)

        // In edit mode the two checkboxes replace the read-only default and favorite icons.
        if (mEditMode) {
            viewHolder.makeDefault.setVisibility(View.VISIBLE)
            viewHolder.makeFavorite.setVisibility(View.VISIBLE)

            viewHolder.markedAsDefault.setVisibility(View.GONE)
            viewHolder.markedAsFavorite.setVisibility(View.GONE)

            // restore default site id, if it is not specified
            // in the SiteAdapterState bundle
            if (mDefaultSiteId == null && siteIsDefault && !uncheckedByUser) {
                mDefaultSiteId = siteId
            }

            // check the item if it is the default
            viewHolder.makeDefault.setChecked(mDefaultSiteId != null && mDefaultSiteId == siteId)

            // only when user has not manually set the favorite checkbox
            // mFavoriteSites list would not contain an entry to this site
            // therefore cheking mFavoriteSites[siteId]
            // directly would return null and throw a null pointer exception
            if (mFavoriteSites[siteId] != null) {
                viewHolder.makeFavorite.setChecked(mFavoriteSites[siteId]!!)
            } else {
                viewHolder.makeFavorite.setChecked(siteIsFavorite)
            }

            // Listeners are reattached on every bind because a recycled view may now show a
            // different site, and each listener captures this row's siteId.
            setHandlersToCheckBoxes(viewHolder, context, siteId)
        } else {
            viewHolder.makeDefault.setVisibility(View.GONE)
            viewHolder.makeFavorite.setVisibility(View.GONE)
            viewHolder.markedAsDefault.setVisibility(if (siteIsDefault) View.VISIBLE else View.GONE)
            viewHolder.markedAsFavorite.setVisibility(if (siteIsFavorite) View.VISIBLE else View.GONE)
        }

        // calculate index the first time
        if (-1 == mDistanceAcosIndex) {
            mDistanceAcosIndex = cursor.getColumnIndex(SiteDbProvider.COLUMN_DISTANCE_ACOS)
        }

        // With location display on, the text is "n/a" when that flag is set, blank when sorting by
        // name, and otherwise the distance from the stored current location.
        if (mDisplayLocation) {
            viewHolder.itemLocation.setVisibility(View.VISIBLE)

            if (mDisplayNaOnLocation) {
                viewHolder.itemLocation.setText(context.getString(R.string.not_available))
            } else if (mSortByName) {
                viewHolder.itemLocation.setText("")
            } else {
                try {
                    val currentLocation = PreferencesUtils.getCurrentLocation(context)
                    val siteLocation = Location("Site Location")
                    siteLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex(SiteDbProvider.COLUMN_LATITUDE)))
                    siteLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex(SiteDbProvider.COLUMN_LONGITUDE)))
                    // Metric is used when the length preference value contains "METER", and is
                    // forced on for the fr_CA locale.
                    var usesMetric: Boolean = preferenceLength.currentValue.value.contains("METER")

                    var locale: String? = Locale.getDefault().toString()
                    if (locale == "fr_CA") {
                        usesMetric = true
                    }
                    // distanceTo gives meters, so dividing by 1000 gives kilometers. Example: 8045
                    // m is 8.045 km, which in imperial units becomes 8.045 / 1.609 = 5.0 and is
                    // shown as "5.00 mi". Anything under 1 shows the less-than-one text with the
                    // unit word instead.
                    var distance = siteLocation.distanceTo(currentLocation) / 1000
                    if (!usesMetric) {
                        distance /= KILOMETERS_IN_MILE.toFloat()
                    }
                    if (distance < 1) {
                        viewHolder.itemLocation.setText(context.getString(R.string.lessThanOne,  if (usesMetric) "kilometer" else "mile"))
                    } else {
                        val abbrevUnits = if (usesMetric) "km" else "mi"
                        viewHolder.itemLocation.setText(String.format("%.2f %s", distance, abbrevUnits))
                    }

                } catch (e: Exception) {
                    // Any failure here, such as a missing coordinate column, is logged. The
                    // location text then keeps whatever a recycled view last showed.
                    Log.e(TAG, "Cannot calculate distance to site", e)
                    e.printStackTrace()
                }

            }
        } else {
            viewHolder.itemLocation.setVisibility(View.GONE)
        }

        // cId is the real site id, because recent rows were mapped back above. The background,
        // limit, status and open-row checks all key on it.
        val cId = siteId.toLong()
        // On tablets outside edit mode, the row whose active column is 1 gets a light gray
        // background and every other row gets the normal row drawable.
        if (GridPointApplication.isTablet() && !mEditMode) {
            if (cursor.getInt(cursor.getColumnIndex(SiteDbProvider.COLUMN_ACTIVE)) == 1) {
                view.findViewById<View>(R.id.front)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray))
            } else {
                view.findViewById<View>(R.id.front)
                    .setBackgroundResource(R.drawable.custom_row_background)
            }
        }

        if (mEditMode) {
            // -0x1 is the ARGB int 0xFFFFFFFF, opaque white, which overrides the tablet highlight
            // while editing.
            view.findViewById<View>(R.id.front).setBackgroundColor(-0x1)
        }

        // A site listed in limitId shows the limit message instead of the status section. The
        // animation restarts only when the limit view's tag is not already this site, so rebinding
        // during the animation does not restart it.
        if (limitId.get(cId) != null) {
            AppLogger.d(TAG, "Showing animation for site:" + siteId + ", " + siteName)
            if (viewHolder.limit.getTag() == null || !(viewHolder.limit.getTag() is Long) || (viewHolder.limit.getTag() as Long) != cId) {
                viewHolder.limit.setTag(cId)
                onLimit(viewHolder.limit, cId)
            }
            return
        } else {
            viewHolder.limit.setVisibility(View.GONE)
        }

        // Edit mode skips the real-time-data status, clear icon and back view entirely.
        if (mEditMode) {
            return
        }

        // rtd section


        val st = RtdService.RtdManager.getStatus(cId)

        //status icon
        if (RtdService.RtdManager.STATUS_NULL != st) {
            viewHolder.status.setVisibility(View.VISIBLE)
            var color: Int
            if (st == RtdService.RtdManager.STATUS_PRE_LOADING) {
                viewHolder.status.setVisibility(View.INVISIBLE)
            } else if (st == RtdService.RtdManager.STATUS_LOADING) {
                viewHolder.status.setText(R.string.rtd_status_calling)
                color = ContextCompat.getColor(context, R.color.gray)
                viewHolder.status.setBackgroundColor(color)
                color = Color.WHITE
                viewHolder.status.setTextColor(color)
            } else if (st == RtdService.RtdManager.STATUS_EMPTY) {
                viewHolder.status.setText(R.string.rtd_status_no_data)
                color = ContextCompat.getColor(context, R.color.lightGray)
                viewHolder.status.setBackgroundColor(color)
                color = Color.BLACK
                viewHolder.status.setTextColor(color)
            } else if (st == RtdService.RtdManager.STATUS_FAIL) {
                viewHolder.status.setText(R.string.rtd_status_failed)
                color = Color.WHITE
                viewHolder.status.setTextColor(color)
                color = ContextCompat.getColor(context, R.color.darkGray)
                viewHolder.status.setBackgroundColor(color)
            } else if (st == RtdService.RtdManager.STATUS_OK) {
                viewHolder.status.setText(R.string.rtd_status_success)
                color = Color.WHITE
                viewHolder.status.setTextColor(color)
                color = ContextCompat.getColor(context, R.color.colorAccent)
                viewHolder.status.setBackgroundColor(color)
            }
        } else {
            viewHolder.status.setVisibility(View.INVISIBLE)
        }

        // clear down icon
        viewHolder.clear.setVisibility(View.INVISIBLE)
        // The clear icon shows only on the row matching clearId, and only while that site has a
        // status. It copies the badge's background so the two match.
        if (clearId == cId && RtdService.RtdManager.STATUS_NULL != st) {
            viewHolder.clear.setVisibility(View.VISIBLE)
            viewHolder.clear.setBackground(viewHolder.status.background)
        } else {
            viewHolder.clear.setVisibility(View.INVISIBLE)
        }
        // back view
        viewHolder.backView.setVisibility(View.GONE)
        // For the row matching openingId, the back view offers to open the data when loading
        // succeeded, to load it while it is failing or loading, and to load it again when the
        // result was empty. Any other status leaves it hidden. backView and rtd both refer to the
        // item_rtd view.
        if (openingId == cId) {
            if (st == RtdService.RtdManager.STATUS_OK) {
                viewHolder.backView.setVisibility(View.VISIBLE)
                viewHolder.backView.setText(R.string.open_rtd)

                var color: Int = Color.WHITE
                viewHolder.backView.setTextColor(color)
                color = ContextCompat.getColor(context, R.color.colorAccent)
                viewHolder.backView.setBackgroundColor(color)
            } else if (st == RtdService.RtdManager.STATUS_FAIL || st == RtdService.RtdManager.STATUS_LOADING || st == RtdService.RtdManager.STATUS_PRE_LOADING) {
                viewHolder.backView.setVisibility(View.VISIBLE)
                viewHolder.backView.setText(R.string.load_rtd)

                var color: Int = Color.BLACK
                viewHolder.backView.setTextColor(color)
                color = ContextCompat.getColor(context, R.color.gray)
                viewHolder.backView.setBackgroundColor(color)
            } else if (st == RtdService.RtdManager.STATUS_EMPTY) {
                viewHolder.backView.setVisibility(View.VISIBLE)
                viewHolder.backView.setText(R.string.load_rtd_again)

                var color: Int = Color.BLACK
                viewHolder.backView.setTextColor(color)
                color = ContextCompat.getColor(context, R.color.gray)
                viewHolder.backView.setBackgroundColor(color)
            }
        }
    }

    /**
     * Site ids that should show the limit message. getLimitId exposes the live map, bindView reads
     * it, and onLimit removes the entry once its sequence ends or its view is rebound.
     */
    private var limitId: HashMap<Long, Boolean> = HashMap<Long, Boolean>()
    fun getLimitId() = limitId

    /**
     * Looks up every row child once. backView and rtd point to the same item_rtd view.
     */
    class ViewHolder(view: View) {
        var itemText: TextView = view.findViewById<TextView>(R.id.item_name)
        var itemDescription: TextView = view.findViewById<TextView>(R.id.item_description)
        var itemLocation: TextView = view.findViewById<TextView>(R.id.item_location)
        var rtd: TextView = view.findViewById<TextView>(R.id.item_rtd)
        var markedAsDefault: ImageView = view.findViewById<ImageView>(R.id.item_home)
        var markedAsFavorite: ImageView = view.findViewById<ImageView>(R.id.item_fav)
        var makeDefault: CheckBox = view.findViewById<CheckBox>(R.id.item_make_home)
        var makeFavorite: CheckBox = view.findViewById<CheckBox>(R.id.item_make_fav)
        var status: TextView = view.findViewById<TextView>(R.id.rtd_status)
        var clear: ImageView = view.findViewById<ImageView>(R.id.rtd_clear)
        var backView: TextView = view.findViewById<TextView>(R.id.item_rtd)
        var limit: TextView = view.findViewById<TextView>(R.id.limit)

        init {
            view.setTag(this)
            // The brand accent's RGB is kept and its alpha replaced with 0x40. Example: an accent
            // of 0xFF112233 becomes 0x40112233, about a quarter opacity.
            limit.setBackgroundColor((0x40 shl 24) or (BrandResources.getInstance().accentColor and 0xffffff))
        }
    }

    /**
     * Timeline in milliseconds: at 0 the limit text fades in, at 1000 it fades out, at 1500 the
     * try-later text fades in, at 2500 it fades out, and at 3000 the view is hidden and the site
     * leaves limitId. Each middle step first checks that the view's tag still equals cId; if the
     * view was rebound to another site, it cleans up early instead.
     */
    private fun onLimit(lm: TextView, cId: Long) {
        lm?.startAnimation(mAnimFadein)
        lm?.setVisibility(View.VISIBLE)
        lm?.setText(R.string.rtd_limit)
        // The no-argument Handler uses the calling thread's Looper, which here is the thread
        // running bindView.
        val handler = Handler()
        val fadeOut = Runnable {
            if (lm?.getTag() as Long == cId) {
                lm?.startAnimation(mAnimFadeout)
            } else {
                limitId.remove(cId)
                lm?.clearAnimation()
                lm?.setVisibility(View.INVISIBLE)
                // Resetting the tag to 0 lets a later bind for the same site start the sequence
                // again if the site is added back to limitId.
                lm?.tag = 0L
            }
        }
        handler.postDelayed(fadeOut, 1000)
        handler.postDelayed(Runnable {
            if (lm?.getTag() as Long == cId) {
                lm?.startAnimation(mAnimFadein)
                lm?.setText(R.string.rtd_try_later)
            } else {
                limitId.remove(cId)
                lm?.clearAnimation()
                lm?.setVisibility(View.INVISIBLE)
                lm?.tag = 0L
            }
        }, 1500)
        handler.postDelayed(fadeOut, 2500)
        handler.postDelayed({
            limitId.remove(cId)
            lm?.clearAnimation()
            lm?.setVisibility(View.GONE)
            lm?.tag = 0L
        }, 3000)
    }

    /**
     * Every row uses the same layout. The first call also records the column indexes that bindView
     * and formattedAddress read.
     */
    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {

        val layoutInflater = LayoutInflater.from(context)
        val view: View = layoutInflater.inflate(mlayoutResID, parent, false)

        // if new bindView starts, the indexes are not calculated
        // so do it once and reuse them in the bindView method
        if (!indexesCalculated) {
            mSiteIdIndex = cursor.getColumnIndex(SiteDbProvider.COLUMN_ID)
            mNameIndex = cursor.getColumnIndex(SiteDbProvider.COLUMN_NAME)
            mDescriptionIndex = cursor.getColumnIndex(SiteDbProvider.COLUMN_DESCRIPTION)
            mAddressIndex = cursor.getColumnIndex(SiteDbProvider.COLUMN_ADDRESS)
            mCityIndex = cursor.getColumnIndex(SiteDbProvider.COLUMN_CITY)
            mZipCodeIndex = cursor.getColumnIndex(SiteDbProvider.COLUMN_ZIPCODE)
            mProvinceIndex = cursor.getColumnIndex(SiteDbProvider.COLUMN_PROVINCE)
            mCountryIndex = cursor.getColumnIndex(SiteDbProvider.COLUMN_COUNTRY)
            mMarkedAsDefaultIndex =
                cursor.getColumnIndex(SiteDbProvider.COLUMN_MARKEDASDEFAULT)
            mMarkedAsFavoriteIndex =
                cursor.getColumnIndex(SiteDbProvider.COLUMN_MARKEDASFAVOURITE)
            mRtdStatusIndex = cursor.getColumnIndex(SiteDbProvider.COLUMN_RTD_STATUS)
            mSiteActiveStatusIndex =
                cursor.getColumnIndex(SiteDbProvider.COLUMN_SITE_ACTIVE)
            indexesCalculated = true
        }

        return view
    }

    /**
     * The three types are separator, info, and the value -1 returned in edit mode, which ListView
     * treats as a type it will not recycle.
     */
    override fun getViewTypeCount(): Int {
        return 3
    }

    /**
     * Example: with allSitesStartsAt 4, positions 0 and 4 are separators and the others are info
     * rows. Any value below 2, including -1 and 1, means the list has no separators.
     */
    override fun getItemViewType(position: Int): Int {
        if (allSitesStartsAt < 2) {
            return if (mEditMode) -1 else INFO_VIEW
        }
        if (allSitesStartsAt != -1 && position == 0) {
            return SEPARATOR_VIEW
        }
        if (position == allSitesStartsAt) {
            return SEPARATOR_VIEW
        }
        return if (mEditMode) -1 else INFO_VIEW
    }

    /**
     * Separator positions reuse the row layout: the front and back are hidden, the separator
     * shows, and the text reads "all sites" at allSitesStartsAt or "recent sites" at 0. Every
     * other position goes through CursorAdapter, which calls newView and bindView.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        currentPos = position
        val v: View = convertView ?: inflater.inflate(mlayoutResID, parent, false)
        if (getItemViewType(position) == SEPARATOR_VIEW) {
            v.findViewById<View>(R.id.back).setVisibility(View.GONE)
            v.findViewById<View>(R.id.front).setVisibility(View.GONE)
            v.findViewById<View>(R.id.separator).setVisibility(View.VISIBLE)
            val sepText = v.findViewById<TextView>(R.id.sepText)
            if (position == allSitesStartsAt) {
                sepText.setText(parent.getContext().getResources().getString(R.string.all_sites)
                    .uppercase(Locale.getDefault()))
            } else {
                sepText.setText(parent.getContext().getResources().getString(R.string.recent_sites)
                    .uppercase(Locale.getDefault()))
            }

            return v
        }

        return super.getView(position, convertView, parent)
    }

    /**
     * Example: city "Lyon", province "ARA", country "France" and zip "69001" give "Lyon ARA,
     * France, 69001". Empty parts are skipped together with their separator, and a null city
     * starts the string empty.
     */
    private fun formattedAddress(cursor: Cursor): String {
        val siteCity = cursor.getString(mCityIndex)
        val siteZipCode = cursor.getString(mZipCodeIndex)
        val siteProvince = cursor.getString(mProvinceIndex)
        val siteCountry = cursor.getString(mCountryIndex)

        val sb = StringBuilder(if (siteCity != null) siteCity else "")
        if (siteProvince != null && siteProvince.length > 0) {
            sb.append(" ")
            sb.append(siteProvince)
        }
        if (siteCountry != null && siteCountry.length > 0) {
            sb.append(", ")
            sb.append(siteCountry)
        }
        if (siteZipCode != null && siteZipCode.length > 0) {
            sb.append(", ")
            sb.append(siteZipCode)
        }
        return sb.toString()
    }

    // Create a MatrixCursor with the same structure as the original cursor.
    private fun getRecentCursor(projection: Array<String?>, ctx: Context): MatrixCursor {
        val siteDb: DatabaseHelper = DatabaseHelper.getInstance(ctx)
        // Each id returned here becomes at most one row. The row's values come from
        // getSiteCursorById with the current location, so they carry the same computed columns as
        // the main list.
        val idList = SiteDbProvider.getRecentIds(siteDb)
        val cursor = MatrixCursor(projection)
        // one row buffer is reused for all rows, addRow copies its values
        val values = arrayOfNulls<String>(projection.size)
        // header row of the recent section, only when there are recent sites
        if (idList.size > 0) {
            // The header row has "-1" in its first column and nulls elsewhere, which bindView
            // recognises as the section heading.
            values[0] = "-1"
            cursor.addRow(values)
        }
        val idIndex = cursor.getColumnIndex(SiteDbProvider.COLUMN_ID)
        val nameIndex = cursor.getColumnIndex(SiteDbProvider.COLUMN_NAME)
        val descriptionIndex = cursor.getColumnIndex(SiteDbProvider.COLUMN_DESCRIPTION)


        // The map is rebuilt with every recent cursor. Keys run from 1 in the order the ids are
        // read, and each value is that site's real id from column 0.
        oldNewItemIdMap.clear()
        for (id in idList) {
            val c = siteDb.getSiteCursorById(
                id.toLong(),
                PreferencesUtils.getCurrentLocation(ctx)
            )
            c.moveToFirst()
            var i = 0
            val endInt = projection.size - 1
            if (endInt >= 0) {
                // The post-increment condition copies every column from 0 through endInt. Example:
                // 3 columns run i = 0, 1, 2 and stop when the check 2 < 2 fails. Column 0 gets the
                // generated id while its real value goes into the map.
                do {
                    try {
                        if (i == 0) {
                            var newIdForInflatedListView = 1 + oldNewItemIdMap.size
                            values[i] = newIdForInflatedListView.toString()
                            oldNewItemIdMap.put(newIdForInflatedListView, c.getString(c.getColumnIndex(projection[i])))
                        } else {
                            values[i] = c.getString(c.getColumnIndex(projection[i]))
                        }
                    } catch (e: Exception) {
                        // a column that cannot be read keeps its previous value
                    }
                } while (i++ < endInt)
            }
            c.close()

            // The search is a case-insensitive substring match against the name, description or id
            // column. A map entry is added even when the row is filtered out, so with two recent
            // sites and the first one filtered away, the row shown gets id 2.
            val searchTxt = if (this.searchTxt != null) this.searchTxt!!.uppercase(Locale.getDefault()) else ""
            if (!searchTxt.isEmpty()) {
                if (values[nameIndex]?.uppercase(Locale.getDefault())?.contains(searchTxt) == true
                    || values[descriptionIndex]?.uppercase(Locale.getDefault())?.contains(searchTxt) == true
                    || values[idIndex]?.uppercase(Locale.getDefault())?.contains(searchTxt) == true
                ) {
                    cursor.addRow(values)
                }
            } else {
                cursor.addRow(values)
            }
        }
        // The closing "-2" row becomes the all-sites separator, and its position, one less than
        // the count, is stored in allSitesStartsAt.
        if (idList.size > 0) {
            values[0] = "-2"
            cursor.addRow(values)
            // count - 1 because the last row is the "-2" marker row
            allSitesStartsAt = if (cursor.getCount() == 0) 1 else cursor.getCount() - 1 //where the "All row" starts
        }
        return cursor
    }

    // called only in edit mode
    private fun setHandlersToCheckBoxes(
        holder: ViewHolder, context: Context, siteId: String) {

        // setup OnClickListener for makeDefault checkbox
        holder.makeDefault.setOnClickListener(View.OnClickListener {
            // create Dialog UI Fragment
            val dialog: MarkAsDefaultDialogFragment = MarkAsDefaultDialogFragment()

            // set the dialog listener to know, which Button has been pressed
            dialog.setListener(this@ItemAdapter)

            // prepare arguments for a DialogFragment
            val args = Bundle()
            // The dialog receives the checkbox state after the click along with the site id, and
            // hands both back to onDialogPositiveClick through its arguments.
            args.putBoolean(
                DEFAULT, holder.makeDefault.isChecked
            )
            args.putString(SITE_ID, siteId)
            dialog.setArguments(args)

            // if holder.makeDefault is checked,
            // remember the site id while the dialog is open
            if (holder.makeDefault.isChecked) {
                mTempDefSiteId = siteId
            } else {
                mTempDefSiteId = null
            }
            // Rebinding here shows the click at once, before the dialog answers.
            notifyDataSetChanged()
            // Because the dialog is not cancelable, only its buttons close it. The context must be
            // both a DialogQuenue and an AppCompatActivity, or these casts throw
            // ClassCastException.
            dialog.setCancelable(false)
            (context as DialogQuenue).dialogManager.addFragmentDialog(
                dialog,  (context as AppCompatActivity).getSupportFragmentManager(),
                DIALOG_MARK_AS_DEFAULT
            )
        })

        // add listener for makeFavorite checkbox
        holder.makeFavorite.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton, checked ->
            mFavoriteSites[siteId] = checked
            // Rebinding refreshes the rows so they reflect the toggle just recorded in
            // mFavoriteSites.
            notifyDataSetChanged()
        })
    }


    override fun onDialogPositiveClick(dialog: androidx.fragment.app.DialogFragment) {
        // Only the mark-as-default dialog is handled here. Its arguments were set in
        // setHandlersToCheckBoxes, so they are present when it returns.
        if (dialog.getTag() == DIALOG_MARK_AS_DEFAULT) {
            val args = dialog.getArguments()
            if ((args!!.getBoolean(DEFAULT))) {
                // markAsDefault was pressed
                mDefaultSiteId = args.getString(SITE_ID)
            } else {
                // markAsDefault was not pressed
                mDefaultSiteId = null
            }
            // remember that the user cleared the default site
            uncheckedByUser = mDefaultSiteId == null
            // the dialog is closed, the temporary site id is no longer needed
            mTempDefSiteId = null
            notifyDataSetChanged()
        }
    }

    override fun onDialogNegativeClick(dialog: androidx.fragment.app.DialogFragment) {
        // Declining leaves mDefaultSiteId and uncheckedByUser as they were; only the temporary id
        // is dropped.
        if (dialog.getTag() == DIALOG_MARK_AS_DEFAULT) {
            // the dialog is closed, the temporary site id is no longer needed
            mTempDefSiteId = null
            notifyDataSetChanged()
        }
    }

    /**
     * Clears the live favorites map and the default choice in place; mTempDefSiteId and the
     * navigation state are left untouched.
     */
    private fun discardEditModeChanges() {
        mFavoriteSites.clear()
        mDefaultSiteId = null
        uncheckedByUser = false
    }

    private fun saveEditModeChanges(context: Context) {
    }


    /**
     * Like the two setters below, this only stores a flag; the rows change on their next bind.
     */
    fun setShowLocation(mDisplayLocation: Boolean) {
        this.mDisplayLocation = mDisplayLocation
    }

    fun setmDisplayNaOnLocation(mDisplayNaOnLocation: Boolean) {
        this.mDisplayNaOnLocation = mDisplayNaOnLocation
    }

    fun setmSortByName(mSortByName: Boolean) {
        this.mSortByName = mSortByName
    }

    /**
     * Site id whose row shows the clear icon; -1 by default.
     */
    private var clearId: Long = -1
    fun setClearId(clearId: Long) { this.clearId = clearId }

    /**
     * Maps the generated ids of recent rows to real site ids. getRecentCursor rebuilds it and
     * bindView reads it.
     */
    private var oldNewItemIdMap = HashMap<Int, String>()
    fun getOldNewItemIdMap() = oldNewItemIdMap


    init {
        // One fade-in and one fade-out Animation instance are shared by every row's limit view.
        mAnimFadein = AnimationUtils.loadAnimation(context, R.anim.fade_in)
        mAnimFadeout = AnimationUtils.loadAnimation(context, R.anim.fade_out)
    }

    companion object {
        /**
         * DEFAULT and SITE_ID are the argument keys shared between setHandlersToCheckBoxes and
         * onDialogPositiveClick. DIALOG_MARK_AS_DEFAULT is the tag both dialog callbacks match on.
         */
        val DEFAULT: String = "default"
        val SITE_ID: String = "siteId"
        val DIALOG_MARK_AS_DEFAULT: String = "dialog_mars_as_default"
        private val PARAM_FAVORITE_SITES: String = "favorite_sites"
        private val PARAM_DEFAULT_SITE: String = "default_site"
        private val PARAM_TEMP_DEFAULT_SITE: String = "param_temp_default_site"
        private val PARAM_NAVIGATION_POSITION: String = "navigation_position"
        /**
         * Kilometers per mile, used to turn the kilometer distance into miles.
         */
        val KILOMETERS_IN_MILE: Double = 1.609
        private val TAG: String = ItemAdapter::class.java.simpleName
        /**
         * View type values returned by getItemViewType and checked in getView.
         */
        private val SEPARATOR_VIEW: Int = 0
        private val INFO_VIEW: Int = 1

        /**
         * Value that setOpeningId can receive to clear the open row; it is also openingId's
         * starting value.
         */
        var RESET_VALUE_OPENING_ID: Long = -1
    }
}
