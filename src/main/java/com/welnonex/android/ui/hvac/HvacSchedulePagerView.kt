/*
 * Hosts a ViewPager of HVAC schedule pages with a page indicator and edit and info buttons, while
 * subclasses supply the adapter for list. Button visibility depends on edit mode, the listener's
 * answers and the current user's canEditHVAC flag. It is recomputed whenever ctaClickListener or
 * editMode is set. Assigning a different list rebinds the adapter and the indicator.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.viewpager.widget.PagerAdapter

import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.hvac.HvacSchedulePeriod
import com.welnonex.android.databinding.HvacSchedulePagerViewBinding

abstract class HvacSchedulePagerView<T> : FrameLayout {
    protected lateinit var binding : HvacSchedulePagerViewBinding
    interface HvacSiteHoursClickListener{
        /**
         * @param schedule @Nullable
         */
        fun onSiteHoursClicked(siteOpen: Boolean, index: Int, schedule: HvacSchedulePeriod)
    }
    var siteHoursClickListener: HvacSiteHoursClickListener? = null

    interface HvacCtaClickListener {
        fun onHvacEditClicked()
        fun onHvacInfoClicked(view: View)
        fun isHvacEditButtonVisible(): Boolean
        fun isHvacInfoButtonVisible(): Boolean
    }
    /**
     * Visibility is recomputed at once because the listener's answers decide which buttons show.
     */
    var ctaClickListener: HvacCtaClickListener? = null
        set(value) {
            field = value
            updateUi()
        }

    var editMode: Boolean = false
        set(value) {
            field = value
            onEditModeChange()
        }

    abstract val adapter: PagerAdapter

    /**
     * Every constructor calls this, so binding exists before any setter that touches it runs.
     * Setting editMode at the end runs updateUi, and with no listener yet both buttons become
     * INVISIBLE, replacing the value just set from canEditHVAC, until a listener is assigned.
     */
    private fun init(context: Context) {
        binding = HvacSchedulePagerViewBinding.inflate(
            LayoutInflater.from(context),
            this, true
        )
        binding.hvacScheduleEdit.visibility =
            if (GridPointProvider.getInstance().currentUser.canEditHVAC) View.VISIBLE else View.GONE
        binding.hvacScheduleEdit.setOnClickListener { ctaClickListener?.onHvacEditClicked() }
        binding.hvacScheduleInfo.setOnClickListener { ctaClickListener?.onHvacInfoClicked(binding.hvacScheduleInfo) }
        editMode = false
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    /**
     * Lists are compared by equality, so assigning an equal list does nothing.
     */
    var list: List<T> = listOf()
        set(value) {
            if (field != value) {
                field = value
                // Reassigning the adapter makes the pager rebuild its pages from it.
                binding.viewPager.adapter = adapter
                binding.pageIndicator.setViewPager(binding.viewPager)
                // The indicator shows only for two or more items and is GONE for one or none.
                binding.pageIndicator.visibility =
                    if (list.size > 1) View.VISIBLE else View.GONE
                binding.hvacScheduleInfo.visibility =
                    if (!editMode && ctaClickListener?.isHvacInfoButtonVisible() == true) View.VISIBLE else View.INVISIBLE
            }
        }

    fun updateUi() {
        // The edit button needs all three: edit mode off, the listener returning true, and a user
        // with canEditHVAC. A null listener fails the == true check. INVISIBLE keeps each button's
        // space in the layout, unlike GONE.
        binding.hvacScheduleEdit.visibility =
            if (!editMode && ctaClickListener?.isHvacEditButtonVisible() == true && GridPointProvider.getInstance().currentUser.canEditHVAC) View.VISIBLE else View.INVISIBLE
        binding.hvacScheduleInfo.visibility =
            if (!editMode && ctaClickListener?.isHvacInfoButtonVisible() == true) View.VISIBLE else View.INVISIBLE
    }

    /**
     * This lasts only until updateUi, a list change or an edit-mode change sets the info button's
     * visibility again.
     */
    fun hideInfoButton() {
        binding.hvacScheduleInfo.visibility = View.INVISIBLE
    }

    fun setIntegrationStatusVisibility(visibility: Int) {
        binding.tvIntegrationStatus.visibility = visibility
    }

    protected fun onEditModeChange() {
        updateUi()
    }

    companion object {
        private val TAG = HvacSchedulePagerView::class.java.simpleName
    }
}
