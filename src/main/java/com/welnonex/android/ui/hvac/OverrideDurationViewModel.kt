/*
 * Keeps the state of a duration picker. Its entries run in steps of INTERVAL up to
 * maximumDuration, value holds the chosen list position, and duration turns that position into
 * minutes. Changes to value or notes go to whichever callback is set at that moment. start() seeds
 * the position from userDuration and publishes it through currentValue, and getInstance keeps one
 * model per activity in a ViewModelFragment found by TAG.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welnonex.android.ui.BaseViewModel
import com.welnonex.android.ui.ViewModelFragment
import com.welnonex.android.ui.activity.BaseLoggedInActivity

class OverrideDurationViewModel(context: Context, maximumDuration: Int) : BaseViewModel(context) {

    /**
     * For maximumDuration 60 this is "5" through "60", twelve entries. A maximum that is not a
     * multiple of INTERVAL stops at the last multiple below it, and one under INTERVAL gives an
     * empty list.
     */
    val durationList: Array<String> = (INTERVAL..maximumDuration step INTERVAL).map { it.toString() }.toTypedArray()

    val value = ObservableInt(0)

    var notes = ObservableField<String>()

    private val _currentValue = MutableLiveData<Int>()
    val currentValue = _currentValue as LiveData<Int>

    var userDuration = maximumDuration

    /**
     * Position 0 gives 5 minutes and position 11 gives 60, the reverse of the mapping in start().
     */
    val duration: Int
        get() = (value.get()+1)* INTERVAL

    var callback: OverrideCallback? = null

    var overrideDurationCallback: OverrideDurationCallback? = null

    init {
        notes.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                callback?.onOverrideChanged(duration, notes.get() ?: "")
            }
        })

        value.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                overrideDurationCallback?.onOverrideDurationChanged(duration)
            }
        })

    }

    fun start () {
        // Converts userDuration to a list position, rounding down. 30 gives 5 and 32 also gives 5.
        // Anything above 60 pins to position 11.
        // The model's value follows, so the duration sent is the one the picker shows.
        value.set(if (userDuration>60) 11 else (userDuration- INTERVAL)/ INTERVAL)
        // postValue hands the position to observers on the main thread after this call returns.
        _currentValue.postValue(value.get())
    }

    interface OverrideCallback {
        fun onOverrideChanged(duration: Int, note: String)
    }

    interface OverrideDurationCallback {
        fun onOverrideDurationChanged(duration: Int)
    }

    companion object {
        const val INTERVAL = 5
        val TAG: String = OverrideDurationViewModel::class.java.name

        fun getInstance(activity: BaseLoggedInActivity, maximumDuration: Int): OverrideDurationViewModel {
            val dialogFragment = ViewModelFragment.getInstance<OverrideDurationViewModel>(activity, TAG)
            // maximumDuration only counts when no model exists yet, so a reused model keeps its
            // first list.
            if (dialogFragment.model == null) {
                dialogFragment.model = OverrideDurationViewModel(activity, maximumDuration)
            }
            return dialogFragment.model as OverrideDurationViewModel
        }
    }
}
