/*
 * Shows a list of HvacOverridePolicy entries as swipeable pages on top of HvacSchedulePagerView.
 * Each page inflates a policy layout and binds it to a HvacSchedulePolicyViewModel built from the
 * inherited editMode, the page's policy and overrideStatus. Those values are read only when a page
 * is created, so later changes reach only pages created afterwards.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.welnonex.android.api.dto.hvac.HvacOverridePolicy
import com.welnonex.android.api.dto.hvac.HvacOverrideStatus
import com.welnonex.android.databinding.ViewHvacDetailsSchedulePolicyBinding

class HvacSchedulePolicyPagerView : HvacSchedulePagerView<HvacOverridePolicy> {

    var overrideStatus: HvacOverrideStatus? = null

    companion object {
        private val TAG = HvacSchedulePolicyPagerView::class.java.simpleName
    }

    constructor(context: Context) : super(context)

    constructor(context: Context ,attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context ,attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * A new adapter over the current list is built on every read of this property.
     */
    override val adapter: PagerAdapter get() {
        return PolicyPageAdapter(context, list)
    }

    private inner class PolicyPageAdapter(private val context: Context, private val policyList: List<HvacOverridePolicy>) : PagerAdapter() {

        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun getCount(): Int {
            return policyList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val binding = ViewHvacDetailsSchedulePolicyBinding.inflate(inflater, container, false)
            binding.model = HvacSchedulePolicyViewModel(context, editMode, policyList[position], overrideStatus)
            container.addView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

            // hideInfoButton runs again each time a page is instantiated.
            hideInfoButton()

            return binding.root
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * The root view itself serves as the page key, so a view matches only the object it was
         * returned as.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }
}
