package com.welnonex.android.ui

import android.content.Context
import androidx.fragment.app.Fragment
import com.welnonex.android.ui.activity.BaseLoggedInActivity

/**
 * This is a helper fragment to help in life cycle management.
 * Note that you MUST call [getInstance] to get the instance of this fragment.
 * The fragment will link lifecycle events with its [model], an instance of [GridpointViewModel], to
 * Handle all lifecycle events properly.
 */
class ViewModelFragment<T : GridpointViewModel> : Fragment() {
    internal var model: T? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (null != model) {
            // Throws ClassCastException if the host is not a BaseLoggedInActivity.
            model!!.onAttach(activity as BaseLoggedInActivity)
        }
    }

    override fun onDetach() {
        super.onDetach()
        if (null != model) {
            model!!.onDetach()
        }
    }

    override fun onDestroy() {
        // The model is destroyed before the fragment finishes its own teardown.
        if (null != model) {
            model!!.onDestroy()
        }
        super.onDestroy()
    }

    companion object {
        /**
         * Obtain an instance of [ViewModelFragment] for the given tag, creating and adding a retained one if none exists.
         *
         * @param activity View to bind to
         * @param tag Unique tag to identify the fragment
         * @param <T> Type of the model, implementing [GridpointViewModel]
         * @return Instance of [ViewModelFragment] ready to use for attaching [GridpointViewModel]
         */
        fun <T : GridpointViewModel> getInstance(activity: BaseLoggedInActivity, tag: String): ViewModelFragment<T> {
            // The type argument is not checked at runtime. A fragment of another class under this
            // tag yields null, and a new one is added.
            var fragment = activity.supportFragmentManager.findFragmentByTag(tag) as? ViewModelFragment<T>
            if (fragment == null) {
                fragment = ViewModelFragment()
                // Retained, so the fragment and its model survive activity recreation and onAttach
                // hands the new activity to the same model.
                fragment.retainInstance = true
                // commit() is asynchronous, so the fragment is not yet attached when this returns.
                activity.supportFragmentManager.beginTransaction().add(fragment, tag).commit()
            }
            return fragment
        }
    }
}
