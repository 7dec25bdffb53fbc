/*
 * Binds the settings screen's root layout and two spinners to a PreferenceViewModel in both
 * directions. mapBindings finds the layout's views once, and the constructor hands them to the
 * base class. setPreferences and onFieldChange record what changed as bits in mDirtyFlags and
 * request a rebind; executeBindings later uses those bits to decide which preference values to
 * read and which spinner to update. Each spinner's selection flows back into its Preference
 * through an InverseBindingListener that is passed along with the selected value. mDirtyFlags is
 * the state shared between callers and the rebind pass, and each method that touches it does so
 * inside synchronized(this).
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;

/**
 * Only two view properties carry bindings here: the entries and the selection of localeSpinner and
 * of measurementTemperatreSpinner. Every other view is only handed to the base class as a
 * reference.
 */
public class ActivitySettingsBindingLargeImpl extends ActivitySettingsBinding {

    /**
     * No other layouts are included, so mapBindings receives null for includes and resolves views
     * from this hierarchy alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills. The slot numbers must
     * match the indices the constructor reads, or a view would land in the wrong field or fail its
     * cast.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 3 to 43 are assigned here. Slots 0, 1 and 2, which the constructor casts to the
        // RelativeLayout and the two AppCompatSpinner arguments, are not in this table.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.settings_title, 3);
        sViewsWithIds.put(R.id.settings_username, 4);
        sViewsWithIds.put(R.id.settings_horizontal_line, 5);
        sViewsWithIds.put(R.id.wifi_and_session_layout, 6);
        sViewsWithIds.put(R.id.wifi_only_switch, 7);
        sViewsWithIds.put(R.id.wifi_only_label, 8);
        sViewsWithIds.put(R.id.preferences_title, 9);
        sViewsWithIds.put(R.id.settings_horizontal_line3, 10);
        sViewsWithIds.put(R.id.tv_email_notification_txt, 11);
        sViewsWithIds.put(R.id.ll_email_layout, 12);
        sViewsWithIds.put(R.id.user_email, 13);
        sViewsWithIds.put(R.id.iv_email_edit, 14);
        sViewsWithIds.put(R.id.preferences_horizontal_line, 15);
        sViewsWithIds.put(R.id.preferences_layout, 16);
        sViewsWithIds.put(R.id.measurement_temperatre_text, 17);
        sViewsWithIds.put(R.id.measurement_layout_horizontal_line, 18);
        sViewsWithIds.put(R.id.locale_layout, 19);
        sViewsWithIds.put(R.id.locale_text, 20);
        sViewsWithIds.put(R.id.settings_horizontal_line4, 21);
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
        sViewsWithIds.put(R.id.rl_checkbox_parent, 34);
        sViewsWithIds.put(R.id.app_info_help, 35);
        sViewsWithIds.put(R.id.password_policy_checkbox, 36);
        sViewsWithIds.put(R.id.terms_of_service_checkbox, 37);
        sViewsWithIds.put(R.id.settings_close_image, 38);
        sViewsWithIds.put(R.id.multiline_text_layout, 39);
        sViewsWithIds.put(R.id.multiline_text_header, 40);
        sViewsWithIds.put(R.id.multiline_text_view, 41);
        sViewsWithIds.put(R.id.report_list_layout, 42);
        sViewsWithIds.put(R.id.report_list, 43);
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener localeSpinnerselectedValueAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // push the spinner selection back into Preferences.locale.currentValue
            com.welnonex.android.ui.preferences.PreferenceValue selectedValue = com.welnonex.android.ui.binding.BindingAdapterUtils.getSelectedValue(localeSpinner);
            // Reads mPreferences when the selection changes, not when the listener was attached.
            // If the view model or its locale preference is null, the user's selection is
            // discarded rather than stored.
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
     * Mirrors the locale listener for the temperature spinner: the value selected in
     * measurementTemperatreSpinner becomes the current value of getMeasurementTemperature(), and
     * it is dropped when either object is null.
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
     * Receives the views found by mapBindings, indexed by the slots in sViewsWithIds, and passes
     * them on in the fixed argument order the base constructor expects.
     */
    private ActivitySettingsBindingLargeImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, matching ids 0 and 1 used by
        // updateRegistration and onFieldChange. Arguments given as null mean this layout supplies
        // no view for that base-class parameter, so code using those fields must allow for null.
        super(bindingComponent, root, 2
            , (android.widget.CheckBox) bindings[35]
            , (com.welnonex.android.ui.view.VectorCompatCheckBox) bindings[28]
            , (com.welnonex.android.ui.view.VectorCompatCheckBox) bindings[30]
            , (com.welnonex.android.ui.view.VectorCompatCheckBox) bindings[32]
            , (com.welnonex.android.ui.view.VectorCompatCheckBox) bindings[24]
            , (com.welnonex.android.ui.view.VectorCompatCheckBox) bindings[26]
            , (android.widget.RelativeLayout) null
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[27]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) null
            , (android.widget.RelativeLayout) bindings[19]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[2]
            , (android.widget.TextView) bindings[20]
            , (android.view.View) bindings[18]
            , (android.widget.LinearLayout) null
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[1]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[40]
            , (android.widget.RelativeLayout) bindings[39]
            , (android.widget.TextView) bindings[41]
            , (android.widget.CheckBox) bindings[36]
            , (android.view.View) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[43]
            , (android.widget.RelativeLayout) bindings[42]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) null
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.ImageView) bindings[38]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[21]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.CheckBox) bindings[37]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.Switch) bindings[7]
            );
        // Resets the tags of the three views that have no entry in sViewsWithIds, before the root
        // is tagged for this binding.
        this.localeSpinner.setTag(null);
        this.measurementTemperatreSpinner.setTag(null);
        this.settingsRootLayout.setTag(null);
        setRootTag(root);
        // Queues the first rebind. Until a PreferenceViewModel is set, executeBindings runs with
        // preferences null and pushes null entries and a null selection to both spinners.
        invalidateAll();
    }

    /**
     * 44 is the slot count, one for each index from 0 through 43 used by sViewsWithIds and the
     * constructor.
     */
    public ActivitySettingsBindingLargeImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 44, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x20 belongs to every mask tested in executeBindings
                // (0x3f, 0x2d, 0x25, 0x36, 0x26), so this one bit forces every read and both
                // spinner updates.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending until executeBindings clears the field, whether it
            // came from setPreferences, a Preference change or invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 30 is accepted, the same id that setPreferences passes to
        // notifyPropertyChanged. A non-null value of another type fails the cast with
        // ClassCastException.
        if (30 == variableId) {
            setPreferences((com.welnonex.android.ui.preferences.PreferenceViewModel) variable);
        }
        else {
            // Other ids are ignored and reported as false instead of raising an error.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPreferences(@Nullable com.welnonex.android.ui.preferences.PreferenceViewModel Preferences) {
        // The view model itself is not registered for changes. Only its two Preference children
        // are observed, once executeBindings registers them.
        this.mPreferences = Preferences;
        synchronized(this) {
            // 0x4 is part of every per-spinner mask, so a new view model refreshes the entries and
            // selection of both spinners.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(30);
        // Observers of this binding are notified first, and then executeBindings is scheduled.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration: 0 for the measurement temperature
        // preference, 1 for the locale preference. Returning true reports that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangePreferencesMeasurementTemperature((com.welnonex.android.ui.preferences.Preference) object, fieldId);
            case 1 :
                return onChangePreferencesLocale((com.welnonex.android.ui.preferences.Preference) object, fieldId);
        }
        // Changes reported for any other local field are ignored.
        return false;
    }
    private boolean onChangePreferencesMeasurementTemperature(com.welnonex.android.ui.preferences.Preference PreferencesMeasurementTemperature, int fieldId) {
        // Per the flag mapping, field id 0 sets 0x1 for the preference as a whole, which refreshes
        // entries and selection. Id 9 sets 0x8, which only re-reads the current value and
        // reapplies the selection.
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
        // Other property ids of this preference do not affect any view.
        return false;
    }
    /**
     * Same scheme for the locale preference: id 0 sets 0x2 (entries and selection, masks 0x26 and
     * 0x36), and id 9 sets 0x10 (selection only, mask 0x36).
     */
    private boolean onChangePreferencesLocale(com.welnonex.android.ui.preferences.Preference PreferencesLocale, int fieldId) {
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
            // Snapshot and clear under the lock. A change that arrives while the views are being
            // updated then sets fresh bits for another pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start as null, so a missing view model or preference results in null values being
        // pushed to the spinners.
        com.welnonex.android.ui.preferences.Preference preferencesMeasurementTemperature = null;
        com.welnonex.android.ui.preferences.PreferenceViewModel preferences = mPreferences;
        java.util.List<com.welnonex.android.ui.preferences.PreferenceValue> preferencesMeasurementTemperatureValues = null;
        com.welnonex.android.ui.preferences.Preference preferencesLocale = null;
        java.util.List<com.welnonex.android.ui.preferences.PreferenceValue> preferencesLocaleValues = null;
        com.welnonex.android.ui.preferences.PreferenceValue preferencesMeasurementTemperatureCurrentValue = null;
        com.welnonex.android.ui.preferences.PreferenceValue preferencesLocaleCurrentValue = null;

        // 0x3f is the union of all six flags, so any pending change enters the read phase.
        if ((dirtyFlags & 0x3fL) != 0) {

            // 0x2d is 0x20 | 0x8 | 0x4 | 0x1. For example, a lone 0x8 passes this test but fails
            // the 0x25 test below, so the values list is not re-read.
            if ((dirtyFlags & 0x2dL) != 0) {

                if (preferences != null) {
                    // read Preferences.measurementTemperature
                    preferencesMeasurementTemperature = preferences.getMeasurementTemperature();
                }
                // Points local field 0 at the preference just read, so its later changes reach
                // onFieldChange case 0. With null, field 0 observes nothing.
                updateRegistration(0, preferencesMeasurementTemperature);

                // The values list is needed only when the list may differ: invalidate all, a new
                // view model, or the preference object itself changing (0x20, 0x4, 0x1).
                if ((dirtyFlags & 0x25L) != 0) {

                        if (preferencesMeasurementTemperature != null) {
                            // read Preferences.measurementTemperature.values
                            preferencesMeasurementTemperatureValues = preferencesMeasurementTemperature.getValues();
                        }
                }

                // The current value is read whenever this block runs, including for a property 9
                // change alone.
                if (preferencesMeasurementTemperature != null) {
                    // read Preferences.measurementTemperature.currentValue
                    preferencesMeasurementTemperatureCurrentValue = preferencesMeasurementTemperature.getCurrentValue();
                }
            }
            // 0x36 is 0x20 | 0x10 | 0x4 | 0x2, the locale counterpart of 0x2d.
            if ((dirtyFlags & 0x36L) != 0) {

                if (preferences != null) {
                    // read Preferences.locale
                    preferencesLocale = preferences.getLocale();
                }
                // Same registration for local field 1 and the locale preference.
                updateRegistration(1, preferencesLocale);

                // 0x26 is 0x20 | 0x4 | 0x2. A lone 0x10 skips it and leaves
                // preferencesLocaleValues null, which goes unused because setEntries below is
                // gated by the same mask.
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
        // Entries are reset before the selection below is applied, so the selection is set against
        // the current list.
        if ((dirtyFlags & 0x26L) != 0) {

            androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.localeSpinner, preferencesLocaleValues);
        }
        // The inverse listener is handed over with each selection update. Within this class, it is
        // the only route by which a user's choice reaches Preference.setCurrentValue.
        if ((dirtyFlags & 0x36L) != 0) {

            com.welnonex.android.ui.binding.BindingAdapterUtils.setSelectedValue(this.localeSpinner, preferencesLocaleCurrentValue, (androidx.databinding.InverseBindingListener) localeSpinnerselectedValueAttrChanged);
        }
        // Same order for the temperature spinner: entries under 0x25, then the selection under
        // 0x2d.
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
