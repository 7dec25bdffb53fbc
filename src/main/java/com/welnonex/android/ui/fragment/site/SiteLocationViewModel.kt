/*
 * Keeps a site's commissioning file list alive across activity re-creation by storing this model
 * in a retained headless fragment. obtainInstance finds that fragment by tag and rebinds it to the
 * current activity, or else builds a new model. getCommissioningList starts a request through
 * GridPointProvider. The two bus handlers finish that request by hiding the progress dialog and
 * updating the LiveData.
 */
package com.welnonex.android.ui.fragment.site

import androidx.lifecycle.MutableLiveData

import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.CommissioningFile
import com.welnonex.android.api.events.CommissioningFileFailed
import com.welnonex.android.api.events.CommissioningFileSucceeded
import com.welnonex.android.ui.activity.BaseLoggedInActivity

import de.halfbit.tinybus.Bus
import de.halfbit.tinybus.Subscribe

class SiteLocationViewModel private constructor(activity: BaseLoggedInActivity,
                                                val bus: Bus) {
    val fileList: MutableLiveData<List<CommissioningFile>> = MutableLiveData()
    val isListEmpty: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * obtainInstance points this at the newest activity, since the constructor argument itself
     * isn't kept.
     */
    var activity: BaseLoggedInActivity? = null
    /**
     * Site whose list was last requested, where 0 means none; the failure handler resets it to 0
     * so the same site is fetched again.
     */
    var siteIdInnter: Long = 0

    init {
        this.activity = activity
        // Receives the CommissioningFile events; onDestroy must unregister it.
        bus.register(this)

        // The headless fragment holds this model so obtainInstance can find it by TAG after
        // re-creation.
        val commissioningFileFragment = CommissioningFileFragment()
        commissioningFileFragment.model = this
        activity.supportFragmentManager.beginTransaction().add(commissioningFileFragment, CommissioningFileFragment.TAG).commit()
        commissioningFileFragment.retainInstance = true
    }

    internal fun onDestroy() {
        bus.unregister(this)
    }

    fun getCommissioningList(siteId: Long) {
        // A new site clears the list and sends a request, while the same site only re-signals
        // emptiness; e.g. siteIdInnter 5 with an empty list, call(5) sets isListEmpty true,
        // call(7) clears the list and requests 7.
        if (siteId != siteIdInnter) {
            fileList.value = ArrayList()
            activity?.showProgressDialog()
            GridPointProvider.getInstance().getCommissioningList(siteId)
            siteIdInnter = siteId
        } else if (fileList.value != null && (fileList.value)!!.isEmpty()) {
            isListEmpty.value = true
        }
    }

    @Subscribe
    fun onSiteCommissioningFileEvent(event: CommissioningFileSucceeded) {
        activity?.hideProgressDialog()
        // Only visible reports are kept; null reports leave the list null and isListEmpty
        // untouched.
        fileList.value = event.reports?.filter { it.visible }
        if (fileList.value != null && (fileList.value)!!.isEmpty()) {
            isListEmpty.value = true
        }
    }

    @Subscribe
    fun onSiteCommissioningFileEvent(event: CommissioningFileFailed) {
        activity?.hideProgressDialog()
        siteIdInnter = 0
    }

    companion object {

        fun obtainInstance(activity: BaseLoggedInActivity): SiteLocationViewModel {
            val f = activity.supportFragmentManager.findFragmentByTag(CommissioningFileFragment.TAG)
            // Reuse the model held by the retained fragment, if it still has one
            if (f is CommissioningFileFragment) {
                val model = f.model
                if (model != null) {
                    model.activity = activity
                    return model
                } else {
                    // A fragment with no model is removed before a new one is added under the same
                    // tag.
                    activity.supportFragmentManager.beginTransaction().remove(f).commit()
                }
            }
            val siteLocationViewModel = SiteLocationViewModel(activity, activity.bus)
            siteLocationViewModel.activity = activity
            return siteLocationViewModel
        }
    }
}
