/*
 * Fills a health-issue row from an HvacHealthIssueViewModel: the date text, description text,
 * temperature text with its background, and an indicator view's background. The description is an
 * ObservableField watched in slot 0, so it is the only value that can change after binding without
 * a new setModel call. The date, temperature and both drawables are read only when the model is
 * replaced or everything is invalidated. setModel, onChangeModelDescription and invalidateAll set
 * bits in mDirtyFlags, and executeBindings takes and clears them and writes only the views those
 * bits reach.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnonex.android.R;

@SuppressWarnings("unchecked")
public class ViewHvacHealthIssueBindingImpl extends ViewHvacHealthIssueBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Four views are found by id instead of by tag and take indexes 5 to 8 in the bindings
        // array. They are exposed on the base class, but no code here binds them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_thermo_view, 5);
        sViewsWithIds.put(R.id.ll_temp_value, 6);
        sViewsWithIds.put(R.id.hvac_health_issue_severity_text, 7);
        sViewsWithIds.put(R.id.horizontal_line, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.view.View mboundView3;

    public ViewHvacHealthIssueBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 9 slots: indexes 0 to 4 are tagged bound views and 5 to 8 come from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ViewHvacHealthIssueBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observable slot is used, for the description. The arguments map array indexes to base
        // fields; for example bindings[8] is horizontalLine and bindings[2] is
        // hvacHealthIssueDate.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.hvacHealthIssueDate.setTag(null);
        this.hvacHealthIssueText.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // A plain View whose background shows indicatorBgDrawable.
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.tvTempValue.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is in both masks, 0x6 and 0x7, so it rewrites every bound view.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.hvac.HvacHealthIssueViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.hvac.HvacHealthIssueViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x2 re-reads the four plain model values and the description observable.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelDescription((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelDescription(androidx.databinding.ObservableField<java.lang.String> ModelDescription, int fieldId) {
        // Only field id 0, which an ObservableField reports when set, marks bit 0x1.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable modelIndicatorBgDrawable = null;
        java.lang.String modelDescriptionGet = null;
        java.lang.String modelDate = null;
        com.welnonex.android.ui.hvac.HvacHealthIssueViewModel model = mModel;
        java.lang.String modelTemperature = null;
        android.graphics.drawable.Drawable modelValueTextBgDrawable = null;
        androidx.databinding.ObservableField<java.lang.String> modelDescription = null;

        // Example: setting the description to a new string sets only 0x1. The 0x7 mask matches and
        // 0x6 does not, so only the description is re-read and only hvacHealthIssueText changes.
        if ((dirtyFlags & 0x7L) != 0) {


            if ((dirtyFlags & 0x6L) != 0) {

                if (model != null) {
                    // read Model.indicatorBgDrawable
                    modelIndicatorBgDrawable = model.getIndicatorBgDrawable();
                    // read Model.date
                    modelDate = model.getDate();
                    // read Model.temperature
                    modelTemperature = model.getTemperature();
                    // read Model.valueTextBgDrawable
                    modelValueTextBgDrawable = model.getValueTextBgDrawable();
                }
            }


                // Sits outside the 0x6 check because the description must be re-read on bit 0x1
                // alone. It runs for any bit in 0x7.
                if (model != null) {
                    // read Model.description
                    modelDescription = model.getDescription();
                }
                // Re-registers slot 0 on the current model's description and drops the previous
                // one, or leaves no registration when the model is null.
                updateRegistration(0, modelDescription);


                if (modelDescription != null) {
                    // read Model.description.get()
                    modelDescriptionGet = modelDescription.get();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hvacHealthIssueDate, modelDate);
            // With a null model all four values are null, so the date and temperature text are set
            // to null and both backgrounds to null.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView3, modelIndicatorBgDrawable);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.tvTempValue, modelValueTextBgDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTempValue, modelTemperature);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs for any of the three bits, since the description can change with the model, on
            // a full invalidate, or by itself.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hvacHealthIssueText, modelDescriptionGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Model.description
        flag 1 (0x2L): Model
        flag 2 (0x4L): null
    flag mapping end*/
}
