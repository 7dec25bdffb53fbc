/*
 * Backs an HVAC override-policy editor by loading three policy values into observable fields: the
 * occupied maximum override temperature, the unoccupied maximum override temperature and the
 * maximum duration. The plus/minus methods step these values within fixed bounds. The occupied
 * temperature's unit sets the step and the upper limits for both temperatures. Each observable
 * field has a callback that writes the new value back into the same policy object and refreshes
 * the matching plus/minus enabled flags, so the policy changes in place as the user steps.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableDouble
import androidx.databinding.ObservableInt
import com.welnonex.android.api.dto.Temperature
import com.welnonex.android.api.dto.hvac.HvacOverridePolicy
import com.welnonex.android.api.dto.hvac.HvacOverrideStatus
import com.welnonex.android.ui.BaseViewModel
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

class HvacSchedulePolicyViewModel(context: Context, val editMode: Boolean, private val policy: HvacOverridePolicy, private var overrideStatus: HvacOverrideStatus?) : BaseViewModel(context) {

    /**
     * VISIBLE in edit mode, GONE otherwise, and fixed at construction.
     */
    val editViewVisibility: Int

    /**
     * Lower bound for both temperatures; nothing in this class changes it from 0.0.
     */
    private var overridePolicyMinLimit = 0.0
    private var isCelsius = false
    private var overridePolicyMaxOccupiedLimit = 0.0
    private var overridePolicyMaxUnOccupiedLimit = 0.0
    private var incrementValue = 0.0

    val maxOverrideOccupied = ObservableDouble(overridePolicyMinLimit)
    var occupiedPlusEnabled = ObservableBoolean(true)
    var occupiedMinusEnabled = ObservableBoolean(true)

    val maxOverrideUnOccupied = ObservableDouble(overridePolicyMinLimit)
    var unoccupiedPlusEnabled = ObservableBoolean(true)
    var unoccupiedMinusEnabled = ObservableBoolean(true)

    //Duration
    val durationMinValue = 0
    val durationMaxValue: Int
    val durationMins: Int
    val durationMinutes: ObservableInt
    var durationPlusEnabled = ObservableBoolean(true)
    var durationMinusEnabled = ObservableBoolean(true)


    init {
        editViewVisibility = if (editMode) View.VISIBLE else View.GONE
        // Only the occupied temperature's unit is checked, case-insensitively. A missing
        // temperature or unit counts as Fahrenheit, and the resulting limits and step also apply
        // to the unoccupied value.
        isCelsius = policy.maxOverrideOccupied?.unit?.toUpperCase(Locale.ROOT) == "CELSIUS"
        overridePolicyMaxOccupiedLimit = if (isCelsius) 2.8 else 5.0
        overridePolicyMaxUnOccupiedLimit = if (isCelsius) 5.1 else 10.0
        incrementValue = if (isCelsius) 0.4 else 1.0
        //Occupied
        maxOverrideOccupied.set(policy.maxOverrideOccupied?.value ?: overridePolicyMinLimit)
        // Enabled flags come from the loaded value, so a value already at a limit starts with that
        // button disabled; for example, a Fahrenheit occupied value of 5.0 starts with plus
        // disabled.
        occupiedPlusEnabled = ObservableBoolean(maxOverrideOccupied.get() < overridePolicyMaxOccupiedLimit)
        occupiedMinusEnabled = ObservableBoolean(maxOverrideOccupied.get() > overridePolicyMinLimit)
        //UnOccupied
        maxOverrideUnOccupied.set(policy.maxOverrideUnOccupied?.value ?: overridePolicyMinLimit)
        unoccupiedPlusEnabled = ObservableBoolean(maxOverrideUnOccupied.get() < overridePolicyMaxUnOccupiedLimit)
        unoccupiedMinusEnabled = ObservableBoolean(maxOverrideUnOccupied.get() > overridePolicyMinLimit)
        //Duration
        durationMaxValue = overrideStatus?.maxMaxOverrideDurationMins?.toInt() ?: 120
        durationMins = policy.maxOverrideDuration ?: 0
        durationMinutes = if (editMode) ObservableInt(durationMins) else ObservableInt(durationMins)
        durationPlusEnabled = ObservableBoolean(durationMinutes.get() < durationMaxValue)
        durationMinusEnabled = ObservableBoolean(durationMinutes.get() > durationMinValue)

        // Callbacks are registered after the initial values are set, so loading does not write
        // back into the policy; only later changes do.
        maxOverrideOccupied.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                // Keeps the existing temperature's unit, or creates a temperature in the unit
                // chosen at construction.
                policy.maxOverrideOccupied = cloneOrCreateTemperature(maxOverrideOccupied.get(), policy.maxOverrideOccupied)
                occupiedPlusEnabled.set(maxOverrideOccupied.get() < overridePolicyMaxOccupiedLimit)
                occupiedMinusEnabled.set(maxOverrideOccupied.get() > overridePolicyMinLimit)
            }
        })

        maxOverrideUnOccupied.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                policy.maxOverrideUnOccupied = cloneOrCreateTemperature(maxOverrideUnOccupied.get(), policy.maxOverrideUnOccupied)
                unoccupiedPlusEnabled.set(maxOverrideUnOccupied.get() < overridePolicyMaxUnOccupiedLimit)
                unoccupiedMinusEnabled.set(maxOverrideUnOccupied.get() > overridePolicyMinLimit)
            }
        })

        durationMinutes.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                policy.maxOverrideDuration = durationMinutes.get()
                durationPlusEnabled.set(durationMinutes.get() < durationMaxValue)
                durationMinusEnabled.set(durationMinutes.get() > durationMinValue)
            }
        })
    }


    fun occupiedPlus(){
        // Adds one step but never passes the cap: in Fahrenheit, 4.0 becomes 5.0 and the callback
        // then disables plus.
        maxOverrideOccupied.set(min(maxOverrideOccupied.get() + incrementValue, overridePolicyMaxOccupiedLimit))
    }

    fun occupiedMinus(){
        // Never goes below 0.0: in Celsius, 0.3 minus 0.4 is clamped to 0.0.
        maxOverrideOccupied.set(max( maxOverrideOccupied.get() - incrementValue, overridePolicyMinLimit))
    }

    fun unoccupiedPlus(){
        // In Celsius, 4.8 plus 0.4 would be 5.2, so 5.1 is stored instead.
        maxOverrideUnOccupied.set(min(maxOverrideUnOccupied.get() + incrementValue, overridePolicyMaxUnOccupiedLimit))
    }

    fun unoccupiedMinus(){
        maxOverrideUnOccupied.set(max(maxOverrideUnOccupied.get() - incrementValue, overridePolicyMinLimit))
    }

    fun durationPlus(){
        // Steps by 5 minutes: with the default cap, 118 becomes 120, not 123.
        durationMinutes.set(min(durationMinutes.get() + 5, durationMaxValue))
    }

    fun durationMinus(){
        // Floored at 0, so 3 becomes 0.
        durationMinutes.set(max(durationMinutes.get() - 5, durationMinValue))
    }

    /**
     * A new temperature takes the unit that picked the limits and step; an existing one keeps its
     * own unit.
     */
    fun cloneOrCreateTemperature(value: Double, original: Temperature?): Temperature{
        // A null original means the policy had no value for this field, so a new temperature is
        // created rather than copied.
        if(original == null){
            return Temperature(value, if (isCelsius) "CELSIUS" else "FAHRENHEIT")
        }else{
            return original.copy(value = value)
        }
    }
}
