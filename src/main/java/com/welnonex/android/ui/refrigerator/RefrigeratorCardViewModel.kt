/*
 * Exposes one refrigerator's latest real-time reading to a card layout through data binding. Each
 * bindable property ignores its backing field and recomputes from refrigeratorRtd on every read,
 * so values change only when a new reading is assigned. A separate selection flag drives the
 * card's border drawable through a callback registered at construction.
 */
package com.welnonex.android.ui.refrigerator

import android.content.Context

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt

import com.welnonex.android.R
import com.welnonex.android.api.dto.refrigerator.Refrigerator
import com.welnonex.android.api.dto.refrigerator.RefrigeratorRtd
import com.welnonex.android.databinding.ViewRefrigeratorCardBinding

class RefrigeratorCardViewModel(context: Context, val refrigerator: Refrigerator) : BaseObservable() {

    /**
     * True only when a reading exists and its batteryPercent is not NaN; a missing reading maps to
     * NaN and so gives false.
     */
    @get:Bindable
    var batteryPercentAvailable = false
        get() = !java.lang.Float.isNaN(refrigeratorRtd?.batteryPercent ?: Float.NaN)

    @get:Bindable
    var batteryPercentValue = 0f
        get() {
            // A missing reading or NaN gives 0f, so the bound value is always a number; a reading
            // of 73.5 is returned unchanged.
            val value = refrigeratorRtd?.batteryPercent ?: Float.NaN
            return if (java.lang.Float.isNaN(value)) {
                0f
            } else value
        }

    @get:Bindable
    var ready: Boolean = false
        get() = refrigeratorRtd != null

    @get:Bindable
    var dataAvailable: Boolean = false
        get() {
            // The ready check comes first and guards the !!, because ready is true only when
            // refrigeratorRtd is non-null.
            return (ready &&
                    null != refrigeratorRtd!!.internalTemp)

        }

    @get:Bindable
    var doorOpenCloseAvailable: Boolean = false
        get() {
            // Door status shows only on cards with no battery value, so a card reporting battery
            // never shows the door, even if doorPosition is set.
            return (!batteryPercentAvailable &&
                    !refrigeratorRtd?.doorPosition.isNullOrEmpty())

        }

    var  refrigeratorRtd: RefrigeratorRtd? = null
        set(rtd) {
            field = rtd
            // Every bindable getter reads the reading, so all of them are refreshed.
            notifyChange()
        }

    private lateinit var binding: ViewRefrigeratorCardBinding
    var model: RefrigeratorCardViewModel? = null
        set(model) {
            field = model
            binding.model = model
        }

    var isSelected = ObservableBoolean(false)
    var cardBorderBg = ObservableInt(R.drawable.card_border)

    init {
        // ObservableBoolean notifies only when its value actually changes, so the border is
        // recomputed once per selection change.
        isSelected.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                updateCardBoarder()
            }
        })
    }

    @get:Bindable
    var temperature: String = ""
        get() = temperatureToStr(refrigeratorRtd?.internalTemp)

    @get:Bindable
    var doorOpenCloseStatus: String = "CLOSE"
    get() {
        // A missing reading or a null or empty doorPosition falls back to "CLOSE"; any other
        // string is passed through as-is.
        val status = if (refrigeratorRtd?.doorPosition.isNullOrEmpty()) {
            "CLOSE"
        } else {
            refrigeratorRtd?.doorPosition!!
        }
        return status
    }

    private fun temperatureToStr(temp: Float?): String {
        // Null or NaN gives an empty label; otherwise one decimal in the default locale, so 3.46
        // becomes "3.5".
        return if (temp != null && !temp.isNaN()) {
            String.format("%.1f", temp)
        } else ""
    }

    private fun updateCardBoarder() {
        // Swaps between two drawable resource ids, which the layout observes through cardBorderBg.
        cardBorderBg.set(if (isSelected.get()) R.drawable.card_border_override else R.drawable.card_border)
    }
}
