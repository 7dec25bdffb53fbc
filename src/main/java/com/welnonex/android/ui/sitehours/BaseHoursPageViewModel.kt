/*
 * Base model for one page of site hours, built from a site, its SiteHours and a view type. It
 * reads shared state such as context and edit visibility from the parent activity model. It
 * derives the page title and shows an info icon for gpec pages with impacted HVAC or load entries;
 * clicking the icon opens a popup that lists those entries. onAttach registers the model on the
 * activity's bus and onDetach unregisters it, so the two calls are meant to be paired. Subclasses
 * handle item clicks.
 */
package com.welnonex.android.ui.sitehours

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.welnonex.android.R
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.sitehours.SiteHours
import com.welnonex.android.databinding.HoursImpactedViewBinding
import com.welnonex.android.ui.activity.BaseLoggedInActivity
import de.halfbit.tinybus.Bus

open abstract class BaseHoursPageViewModel ( val site: Site,
                                             val siteHours: SiteHours,
                                             val viewType: Int,
                                             internal val parentModel: SiteHoursActivityModel,
                                             private val gpec: Boolean): BaseObservable() {

    val context = parentModel.context

    val siteName = site.formatedName

    fun isGpec() = gpec

    @get:Bindable
    var editViewVisibility: Int = View.GONE
        get() {
            // The backing field is ignored, so every read returns the parent's current value.
            return parentModel.editViewVisibility
        }

    var bus: Bus? = null

    val hoursName: String
        get() {
            val name: String
            // For the open and close view types the localized Open or Close word is appended after
            // a space; any other view type uses the bare name, or "" when it is null.
            if (viewType == SiteHoursFragment.VIEW_OPEN) {
                name = "${siteHours.hoursName} ${parentModel.context.getString(R.string.Open)}"
            } else if (viewType == SiteHoursFragment.VIEW_CLOSE) {
                name = "${siteHours.hoursName} ${parentModel.context.getString(R.string.Close)}"
            } else {
                name = siteHours.hoursName ?: ""
            }
            return name
        }

    @get:Bindable
    var infoIconVisibility: Int = View.GONE
        get() {
            // Visible only when gpec is true and at least one of the two impacted lists has an
            // entry.
            if (siteHours.impactedHvac.size > 0 || siteHours.impactedLoads.size > 0) {
                if (gpec) {
                    return View.VISIBLE
                }
            }
            return View.GONE
        }

    fun onInfoIconClick(view: View) {
        val inflater = LayoutInflater.from(context)
        val binding = HoursImpactedViewBinding.inflate(inflater, null)
        var algs = ""
        // Joins HVAC entries first, then load entries, one per line with no leading separator;
        // e.g. ["A"] and ["B"] give "A\nB".
        for (alg in siteHours.impactedHvac) {
            algs = if (algs != "") algs + "\n" + alg else alg
        }
        for (alg in siteHours.impactedLoads) {
            algs = if (algs != "") algs + "\n" + alg else alg
        }
        binding.algorithms = algs

        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // The popup is measured before it is shown so its width is known; x is then shifted so its
        // right edge lines up with the anchor's right edge, and y puts it just below the anchor.
        // E.g. an anchor at x=500 that is 40 wide and a popup 200 wide give x=340.
        binding.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        location[0] -= binding.root.measuredWidth
        location[0] += view.width
        location[1] += view.height

        val popupWindow = PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // A background drawable plus outside touchability lets a touch outside the focusable popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        // With gravity 0 the computed x and y are used as they stand.
        popupWindow.showAtLocation(view, 0, location[0], location[1])
    }

    fun onAttach(activity: BaseLoggedInActivity) {
        // The bus is kept so onDetach unregisters from the same instance; until onAttach runs it
        // is null and onDetach does nothing.
        bus = activity.bus
        bus?.register(this)
    }

    fun onDetach() {
        bus?.unregister(this)
    }

    fun onDestroy() {

    }

    abstract fun onItemClick(position: Int)
}
