/*
 * Connects a settings layout with an extra settings_and_preferences container to a
 * PreferenceViewModel. The two spinners show each preference's values and current value, and the
 * spinners write the user's choice back. The constructor takes the views that mapBindings resolves
 * into 43 slots. setPreferences and onFieldChange set bits in mDirtyFlags and request a rebind,
 * and executeBindings clears those bits and updates only the spinner properties they cover. The
 * dirty bits are the only mutable state shared between notifying callers and the rebind pass, and
 * each method that touches them holds the lock on this.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;

/**
 * Binding work is limited to the entries and selection of the locale and temperature spinners. All
 * other views are only passed to the base class.
 */
public class ActivitySettingsBindingLargeLandImpl extends ActivitySettingsBinding {

    /**
     * Null because the layout includes no other layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives each view id the array index it occupies after mapBindings. Changing a number here
     * without changing the matching constructor index would misassign views or break a cast.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Indices 3 through 42 come from this table. Here settings_and_preferences takes 6,
        // shifting the following views by one compared with a table without it.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.settings_title, 3);
        sViewsWithIds.put(R.id.settings_username, 4);
        sViewsWithIds.put(R.id.settings_horizontal_line, 5);
        sViewsWithIds.put(R.id.settings_and_preferences, 6);
        sViewsWithIds.put(R.id.wifi_and_session_layout, 7);
        sViewsWithIds.put(R.id.wifi_only_switch, 8);
        sViewsWithIds.put(R.id.wifi_only_label, 9);
        sViewsWithIds.put(R.id.preferences_title, 10);
        sViewsWithIds.put(R.id.preferences_horizontal_line, 11);
        sViewsWithIds.put(R.id.ll_update_email, 12);
        sViewsWithIds.put(R.id.tv_email_notification_txt, 13);
        sViewsWithIds.put(R.id.user_email, 14);
        sViewsWithIds.put(R.id.iv_email_edit, 15);
        sViewsWithIds.put(R.id.preferences_layout, 16);
        sViewsWithIds.put(R.id.measurement_temperatre_text, 17);
        sViewsWithIds.put(R.id.measurement_layout_line, 18);
        sViewsWithIds.put(R.id.locale_layout, 19);
        sViewsWithIds.put(R.id.locale_text, 20);
        sViewsWithIds.put(R.id.change_password_horizontal_line, 21);
        sViewsWithIds.put(R.id.settings_buttons_layout, 22);
        sViewsWithIds.put(R.id.settings_button_reports, 23);
        sViewsWithIds.put(R.id.button_reports, 24);
        sViewsWithIds.put(R.id.label_reports, 25);
        sViewsWithIds.put(R.id.button_tutorial, 26);
        sViewsWithIds.put(R.id.label_tutorial, 27);
        sViewsWithIds.put(R.id.button_app_info, 28);
        sViewsWithIds.put(R.id.label_app_info, 29);
        sViewsWithIds.put(R.id.button_change_password, 30);
        sViewsWithIds.put(R.id.label_change_password, 31);
        sViewsWithIds.put(R.id.button_logout, 32);
        sViewsWithIds.put(R.id.label_logout, 33);
        sViewsWithIds.put(R.id.app_info_help, 34);
        sViewsWithIds.put(R.id.password_policy_checkbox, 35);
        sViewsWithIds.put(R.id.terms_of_service_checkbox, 36);
        sViewsWithIds.put(R.id.settings_close_image, 37);
        sViewsWithIds.put(R.id.multiline_text_layout, 38);
        sViewsWithIds.put(R.id.multiline_text_header, 39);
        sViewsWithIds.put(R.id.multiline_text_view, 40);
        sViewsWithIds.put(R.id.report_list_layout, 41);
        sViewsWithIds.put(R.id.report_list, 42);
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener localeSpinnerselectedValueAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // push the spinner selection back into Preferences.locale.currentValue
            com.welnonex.android.ui.preferences.PreferenceValue selectedValue = com.welnonex.android.ui.binding.BindingAdapterUtils.getSelectedValue(localeSpinner);
            // The view model is looked up when the spinner reports a change. With no view model or
            // no locale preference, the selection is simply not saved.
            com.welnonex.android.ui.preferences.PreferenceViewModel preferences = mPreferences;
            if (preferences != null) {
                com.welnonex.android.ui.preferences.Preference preferencesLocale = preferences.getLocale();
                if (preferencesLocale != null) {
                    preferencesLocale.setCurrentValue(selectedValue);
                }
            }
        }
    };
    /**
     * Stores the temperature spinner's selected value as the measurement temperature preference's
     * current value, skipping the write when the view model or preference is null.
     */
    private androidx.databinding.InverseBindingListener measurementTemperatreSpinnerselectedValueAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // push the spinner selection back into Preferences.measurementTemperature.currentValue
            com.welnonex.android.ui.preferences.PreferenceValue selectedValue = com.welnonex.android.ui.binding.BindingAdapterUtils.getSelectedValue(measurementTemperatreSpinner);
            com.welnonex.android.ui.preferences.PreferenceViewModel preferences = mPreferences;
            if (preferences != null) {
                com.welnonex.android.ui.preferences.Preference preferencesMeasurementTemperature = preferences.getMeasurementTemperature();
                if (preferencesMeasurementTemperature != null) {
                    preferencesMeasurementTemperature.setCurrentValue(selectedValue);
                }
            }
        }
    };

    /**
     * Takes the mapped views and passes them to the base constructor in its fixed parameter order,
     * casting each slot to the expected view type.
     */
    private ActivitySettingsBindingLargeLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 local fields are observed, ids 0 and 1. This layout passes null for several
        // parameters, including the ScrollView one, so those base-class fields get no view here.
        super(bindingComponent, root, 2
            , (android.widget.CheckBox) bindings[34]
            , (com.welnonex.android.ui.view.VectorCompatCheckBox) bindings[28]
            , (com.welnonex.android.ui.view.VectorCompatCheckBox) bindings[30]
            , (com.welnonex.android.ui.view.VectorCompatCheckBox) bindings[32]
            , (com.welnonex.android.ui.view.VectorCompatCheckBox) bindings[24]
            , (com.welnonex.android.ui.view.VectorCompatCheckBox) bindings[26]
            , (android.view.View) bindings[21]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[27]
            , (android.widget.LinearLayout) null
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[19]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[2]
            , (android.widget.TextView) bindings[20]
            , (android.widget.LinearLayout) null
            , (android.view.View) bindings[18]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[1]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[39]
            , (android.widget.RelativeLayout) bindings[38]
            , (android.widget.TextView) bindings[40]
            , (android.widget.CheckBox) bindings[35]
            , (android.view.View) bindings[11]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[42]
            , (android.widget.RelativeLayout) bindings[41]
            , (android.widget.LinearLayout) null
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.ImageView) bindings[37]
            , (android.view.View) bindings[5]
            , (android.widget.LinearLayout) null
            , (android.widget.ScrollView) null
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.CheckBox) bindings[36]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.Switch) bindings[8]
            );
        // Resets the tags on the root layout and the two spinners, the views not listed in
        // sViewsWithIds.
        this.localeSpinner.setTag(null);
        this.measurementTemperatreSpinner.setTag(null);
        this.settingsRootLayout.setTag(null);
        setRootTag(root);
        // Starts with every binding dirty. If no view model has been set by the first pass, both
        // spinners get null entries and a null selection.
        invalidateAll();
    }

    public ActivitySettingsBindingLargeLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 43 slots cover indices 0 to 42.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any bits with 0x20. Every mask in executeBindings includes 0x20, so the
                // next pass re-reads everything and updates both spinners.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Non-zero means a change is waiting for executeBindings, which resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 30 is the only one handled. It is cast to PreferenceViewModel, so a non-null
        // value of another type throws.
        if (30 == variableId) {
            setPreferences((com.welnonex.android.ui.preferences.PreferenceViewModel) variable);
        }
        else {
            // Unknown ids leave the binding untouched and return false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPreferences(@Nullable com.welnonex.android.ui.preferences.PreferenceViewModel Preferences) {
        // Only the two Preference objects are observed later, not this view model, so replacing it
        // has to go through this setter to take effect.
        this.mPreferences = Preferences;
        synchronized(this) {
            // 0x4 appears in 0x25, 0x26, 0x2d and 0x36, so both spinners are fully refreshed from
            // the new view model.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(30);
        // Notifies observers of this binding, then schedules the rebind.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids match the updateRegistration calls: 0 is the temperature preference, 1 is the locale
        // preference. A true result asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangePreferencesMeasurementTemperature((com.welnonex.android.ui.preferences.Preference) object, fieldId);
            case 1 :
                return onChangePreferencesLocale((com.welnonex.android.ui.preferences.Preference) object, fieldId);
        }
        // Any other local field id is not observed here.
        return false;
    }
    private boolean onChangePreferencesMeasurementTemperature(com.welnonex.android.ui.preferences.Preference PreferencesMeasurementTemperature, int fieldId) {
        // Id 0 sets 0x1, refreshing both the values list and the selection. Id 9 sets 0x8, which
        // reaches only the 0x2d selection update.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // Any other property id of the preference leaves the views unchanged.
        return false;
    }
    private boolean onChangePreferencesLocale(com.welnonex.android.ui.preferences.Preference PreferencesLocale, int fieldId) {
        // For locale, id 0 sets 0x2 (masks 0x26 and 0x36), and id 9 sets 0x10 (mask 0x36 only, so
        // entries stay as they are).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies then zeroes the flags inside the lock, so a change reported during this pass
            // is kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Null defaults carry through to the spinners when the view model or a preference is
        // missing.
        com.welnonex.android.ui.preferences.Preference preferencesMeasurementTemperature = null;
        com.welnonex.android.ui.preferences.PreferenceViewModel preferences = mPreferences;
        java.util.List<com.welnonex.android.ui.preferences.PreferenceValue> preferencesMeasurementTemperatureValues = null;
        com.welnonex.android.ui.preferences.Preference preferencesLocale = null;
        java.util.List<com.welnonex.android.ui.preferences.PreferenceValue> preferencesLocaleValues = null;
        com.welnonex.android.ui.preferences.PreferenceValue preferencesMeasurementTemperatureCurrentValue = null;
        com.welnonex.android.ui.preferences.PreferenceValue preferencesLocaleCurrentValue = null;

        // Covers all six flag bits, 0x01 through 0x20.
        if ((dirtyFlags & 0x3fL) != 0) {

            // For example, after setPreferences the flags hold 0x4. 0x4 & 0x2d is non-zero, so the
            // temperature preference is re-read and re-registered.
            if ((dirtyFlags & 0x2dL) != 0) {

                if (preferences != null) {
                    // read Preferences.measurementTemperature
                    preferencesMeasurementTemperature = preferences.getMeasurementTemperature();
                }
                // Moves observation of local field 0 to the current temperature preference, or to
                // nothing when it is null.
                updateRegistration(0, preferencesMeasurementTemperature);

                // 0x25 is 0x20 | 0x4 | 0x1. A change to property 9 alone (0x8) leaves the values
                // list unread.
                if ((dirtyFlags & 0x25L) != 0) {

                        if (preferencesMeasurementTemperature != null) {
                            // read Preferences.measurementTemperature.values
                            preferencesMeasurementTemperatureValues = preferencesMeasurementTemperature.getValues();
                        }
                }

                // Read for every pass that enters this block, since the selection is reapplied
                // under the wider 0x2d mask.
                if (preferencesMeasurementTemperature != null) {
                    // read Preferences.measurementTemperature.currentValue
                    preferencesMeasurementTemperatureCurrentValue = preferencesMeasurementTemperature.getCurrentValue();
                }
            }
            // 0x36 is 0x20 | 0x10 | 0x4 | 0x2.
            if ((dirtyFlags & 0x36L) != 0) {

                if (preferences != null) {
                    // read Preferences.locale
                    preferencesLocale = preferences.getLocale();
                }
                // Moves observation of local field 1 to the current locale preference.
                updateRegistration(1, preferencesLocale);

                // Skipped for a lone 0x10. preferencesLocaleValues then stays null but is not
                // used, because setEntries below checks the same 0x26 mask.
                if ((dirtyFlags & 0x26L) != 0) {

                        if (preferencesLocale != null) {
                            // read Preferences.locale.values
                            preferencesLocaleValues = preferencesLocale.getValues();
                        }
                }

                if (preferencesLocale != null) {
                    // read Preferences.locale.currentValue
                    preferencesLocaleCurrentValue = preferencesLocale.getCurrentValue();
                }
            }
        }
        // The new entries are set first, so the selection that follows applies to the updated
        // list.
        if ((dirtyFlags & 0x26L) != 0) {

            androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.localeSpinner, preferencesLocaleValues);
        }
        if ((dirtyFlags & 0x36L) != 0) {

            // The listener is passed with each selection update. Within this class, it is what
            // carries a user's choice back into Preference.setCurrentValue.
            com.welnonex.android.ui.binding.BindingAdapterUtils.setSelectedValue(this.localeSpinner, preferencesLocaleCurrentValue, (androidx.databinding.InverseBindingListener) localeSpinnerselectedValueAttrChanged);
        }
        // The temperature spinner follows the same order: entries under 0x25, then the selection
        // under 0x2d.
        if ((dirtyFlags & 0x25L) != 0) {

            androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.measurementTemperatreSpinner, preferencesMeasurementTemperatureValues);
        }
        if ((dirtyFlags & 0x2dL) != 0) {

            com.welnonex.android.ui.binding.BindingAdapterUtils.setSelectedValue(this.measurementTemperatreSpinner, preferencesMeasurementTemperatureCurrentValue, (androidx.databinding.InverseBindingListener) measurementTemperatreSpinnerselectedValueAttrChanged);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: preferences.measurementTemperature
        0x2L: preferences.locale
        0x4L: preferences
        0x8L: property 9 of preferences.measurementTemperature
        0x10L: property 9 of preferences.locale
        0x20L: invalidate all
    */
}
