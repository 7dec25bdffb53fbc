/*
 * Holds the user's unit and locale choices as observable Preference objects, fills them from the
 * current user, and sends each change to the provider. obtainInstance reuses a model kept in a
 * retained PreferencesDataFragment, so one model outlives activity recreation. Otherwise it builds
 * a new model. That model's init registers on the bus, loads the values, attaches change callbacks
 * and adds the fragment. The provider's result comes back as a bus event that hides the progress
 * dialog and either posts a reload or shows a toast. onDestroy, called by the fragment,
 * unregisters from the bus.
 */
package com.welnonex.android.ui.preferences

import android.content.Context
import android.widget.Toast
import androidx.databinding.Observable
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.User
import com.welnonex.android.api.events.ReloadHvacDataEvent
import com.welnonex.android.api.events.UpdateUserPreferencesFailed
import com.welnonex.android.api.events.UpdateUserPreferencesSucceeded
import com.welnonex.android.ui.activity.BaseLoggedInActivity
import com.welnonex.android.utils.AppLogger
import de.halfbit.tinybus.Bus
import de.halfbit.tinybus.Subscribe

class PreferenceViewModel private constructor(
    context: Context,
    var activity: BaseLoggedInActivity?,
    val bus: Bus,
    val user: User
){

    companion object {
        fun obtainInstance(activity: BaseLoggedInActivity): PreferenceViewModel {

            // If reading the current user throws, an empty User is used instead, so update() gives
            // every preference its default value.
            val currentUser =  try { GridPointProvider.getInstance().currentUser } catch (e: Exception) { User() }

            val dataFragment = activity.supportFragmentManager.findFragmentByTag(PreferencesDataFragment.TAG)
            var preferenceViewModel: PreferenceViewModel
            // A retained fragment that still holds a model means the activity was recreated. The
            // existing model is reused and refreshed with the latest user values.
            if(dataFragment is PreferencesDataFragment && dataFragment.model != null) {
                preferenceViewModel = dataFragment.model!!
                preferenceViewModel.update(user = currentUser)

            } else {
                // A leftover fragment without a model is removed, because the new model's init
                // adds a fresh fragment under the same TAG.
                if(dataFragment is PreferencesDataFragment) {
                    activity.supportFragmentManager.beginTransaction().remove(dataFragment).commit()
                }
                preferenceViewModel = PreferenceViewModel(activity, activity, activity.bus, currentUser)
                preferenceViewModel.activity = activity
            }
            return preferenceViewModel
        }
    }

    val measurementArea: Preference = Preference(
        context,
        R.string.measurement_area,
        listOf(
            PreferenceValue(context, R.string.square_foot_text, "SQUARE_FOOT"),
            PreferenceValue(context, R.string.square_metre_text, "SQUARE_METER")
        )
    )

    val measurementMass: Preference = Preference(
        context,
        R.string.measurement_mass,
        listOf(
            PreferenceValue(context, R.string.pound_text, "POUND"),
            PreferenceValue(context, R.string.kilogram_text, "KILOGRAM"),
            PreferenceValue(context, R.string.ounce_text, "OUNCE")
        )
    )

    val measurementLength: Preference = Preference(
        context,
        R.string.measurement_length,
        listOf(
            PreferenceValue(context, R.string.foot_text, "FOOT"),
            PreferenceValue(context, R.string.metre_text, "METER")
        )
    )

    val measurementTemperature: Preference = Preference(
        context,
        R.string.temperature_unit,
        listOf(
            PreferenceValue(context, R.string.fahrenheit_degree, "FAHRENHEIT"),
            PreferenceValue(context, R.string.celsius_degree, "CELSIUS")
        )
    )

    val locale: Preference = Preference(
        context,
        R.string.locale_caps,
        listOf(
            PreferenceValue(context, R.string.locale_english_usa, "en_US"),
            PreferenceValue(context, R.string.locale_french_canada, "fr_CA")
        )
    )

    // Only temperature and locale are listed
    val preferences = listOf(
        measurementTemperature,
        locale
    )

    /**
     * Order matters here. Registering first lets the model receive the result events. Calling
     * update(user) before any callback is attached means the initial values are set while no
     * listener exists, so they cannot trigger a server update.
     */
    init {

        this.bus.register(this)

        update(user)

        // Each callback passes only its own changed field. The other arguments stay null, so the
        // provider gets just that one change.
        this.measurementArea.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                updateUserPreferences(measurementArea = measurementArea.currentValueString)
            }
        })

        this.measurementMass.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                updateUserPreferences(measurementMass = measurementMass.currentValueString)
            }
        })

        this.measurementLength.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                updateUserPreferences(measurementLength = measurementLength.currentValueString)
            }
        })

        this.measurementTemperature.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                updateUserPreferences(measurementTemperature = measurementTemperature.currentValueString)

            }
        })

        this.locale.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                updateUserPreferences(locale = locale.currentValueString)
            }
        })

        // Stores the model in a headless fragment with retainInstance set, so it survives
        // configuration changes and obtainInstance can later find it by TAG.
        PreferencesDataFragment().apply {
            this.model = this@PreferenceViewModel
        }.also { dataFragment ->
            activity!!.supportFragmentManager
                .beginTransaction()
                .add(dataFragment, PreferencesDataFragment.TAG)
                .commit()
            dataFragment.retainInstance = true
        }
    }

    /**
     * Null fields on the user fall back to defaults. For example, a user with no stored values
     * gets SQUARE_FOOT, POUND, FOOT, FAHRENHEIT and en_US.
     */
    private fun update(user: User) {
        measurementArea.currentValueString = user.measurementArea ?: "SQUARE_FOOT"
        measurementMass.currentValueString = user.measurementMass ?: "POUND"
        measurementLength.currentValueString = user.measurementLength ?: "FOOT"
        measurementTemperature.currentValueString = user.measurementTemperature ?: "FAHRENHEIT"
        locale.currentValueString = user.locale ?: "en_US"
    }

    /**
     * Without this call the bus would keep a reference to the model and keep delivering result
     * events to it.
     */
    internal fun onDestroy() {
        bus.unregister(this)
    }

    /**
     * On success, hides the dialog and posts ReloadHvacDataEvent(true) so HVAC data is reloaded
     * after the change. Nothing happens while no activity is attached.
     */
    @Subscribe
    fun onUserPreferenceUpdateEvent(event : UpdateUserPreferencesSucceeded){
        activity?.apply {
            hideProgressDialog()
            this@PreferenceViewModel.bus.post(ReloadHvacDataEvent(true))
        }
    }

    /**
     * On failure, hides the dialog and shows the event's error message as a long toast.
     */
    @Subscribe
    fun onUserPreferenceUpdateEvent(event : UpdateUserPreferencesFailed){
        activity?.apply {
            hideProgressDialog()
            Toast.makeText(this, event.error.message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The leading null argument is passed positionally to the provider. Failures are logged and
     * shown to the user, not rethrown.
     */
    private fun updateUserPreferences(
        locale: String? = null,
        measurementArea: String? = null,
        measurementMass: String? = null,
        measurementLength: String? = null,
        measurementTemperature: String? = null
    ) {
        // The dialog is hidden later, either by one of the bus event handlers or by the catch
        // block below.
        activity?.showProgressDialog()
        try {
            GridPointProvider.getInstance().updateUserPreferences(
                null,
                locale = locale,
                measurementArea = measurementArea,
                measurementMass = measurementMass,
                measurementLength = measurementLength,
                measurementTemperature = measurementTemperature
            )

            // The analytics label and target value are derived from whichever field changed. For
            // example, locale "en_US" gives label "Locale" and cta "fr_CA". If temperature is also
            // given, it overrides both values. Area, mass and length changes leave both as empty
            // strings.
            var actionLabel = ""
            var actionCta = ""

            if (locale != null) {
                actionLabel = "Locale"
                actionCta = if (locale == "en_US") {
                    "fr_CA"
                } else {
                    "en_US"
                }
            }
            if (measurementTemperature != null) {
                actionLabel = "Measurement Temperature"
                actionCta = if (measurementTemperature == "FAHRENHEIT") {
                    "CELSIUS"
                } else {
                    "FAHRENHEIT"
                }
            }

            // The third argument is the new value itself, with temperature taking precedence over
            // locale, or an empty string for the other fields.
            Analytics.onUpdateUserPreferences(actionLabel, actionCta, measurementTemperature ?: locale ?: "")
        } catch (e: Exception) {
            AppLogger.e("PreferenceViewModel", "Failed to update user preferences", e)
            activity?.apply {
                hideProgressDialog()
                Toast.makeText(this, e.message ?: e.toString(), Toast.LENGTH_LONG).show()
            }
        }
    }
}
