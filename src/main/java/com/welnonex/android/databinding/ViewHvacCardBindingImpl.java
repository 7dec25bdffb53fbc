/*
 * Concrete binding that pushes an HvacCardViewModel onto the card's views. setModel registers the
 * model as observable field 0, and when the model notifies, onFieldChange turns the changed
 * property into one bit of mDirtyFlags. executeBindings swaps out those bits, calls only the
 * getters whose bits are set, and then applies text, colors and visibilities. It also registers
 * the model's health-visibility ObservableInt as field 1. Bits 0x1 (whole model) and 0x1000
 * (invalidate) are part of every mask, so replacing the model or invalidating refreshes every
 * view.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;

public class ViewHvacCardBindingImpl extends ViewHvacCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // hvac_card_root has no binding tag, so it is found by id and given slot 15, the last of
        // the sixteen slots requested from mapBindings.
        sViewsWithIds.put(R.id.hvac_card_root, 15);
    }

    public ViewHvacCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 16-slot array from the inflated tree, and the private constructor
        // casts each slot to the matching view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ViewHvacCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the count of observable local fields: slot 0 for the model and slot 1 for its
        // health-visibility ObservableInt, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (com.welnonex.android.ui.view.IconTextView) bindings[12]
            , (com.welnonex.android.ui.view.IconTextView) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (com.welnonex.android.ui.view.IconTextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (com.welnonex.android.ui.view.IconTextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[15]
            , (com.welnonex.android.ui.view.IconTextView) bindings[11]
            , (android.view.View) bindings[2]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            );
        // Tags used for mapping are cleared once views are captured; hvacCardRoot is skipped
        // because it was located by id.
        this.coolLoadingIcon.setTag(null);
        this.heatLoadingIcon.setTag(null);
        this.hvacCardCoolDegree.setTag(null);
        this.hvacCardCoolValue.setTag(null);
        this.hvacCardFanIcon.setTag(null);
        this.hvacCardHeatDegree.setTag(null);
        this.hvacCardHeatIcon.setTag(null);
        this.hvacCardHeatValue.setTag(null);
        this.hvacCardName.setTag(null);
        this.hvacCardOuter.setTag(null);
        this.hvacCardSnowIcon.setTag(null);
        this.hvacHealthIndicator.setTag(null);
        this.hvacProgress.setTag(null);
        this.hvacTemperature.setTag(null);
        this.hvacTemperatureContainer.setTag(null);
        setRootTag(root);
        // The first pass runs even without a model: every getter is skipped, so for example the
        // loading icons and progress bar become VISIBLE, values GONE, degrees INVISIBLE, text
        // colors 0 and the health indicator VISIBLE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1000 appears in every apply mask, so assigning it alone still makes the
                // next pass rewrite all views.
                mDirtyFlags = 0x1000L;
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
        // 26: variable id of "model"
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.hvac.HvacCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.welnonex.android.ui.hvac.HvacCardViewModel Model) {
        // Slot 0 stops listening to the previous model and listens to the new one, so the model's
        // later change notifications reach onFieldChange with localFieldId 0.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Only bit 0x1 is needed, because every apply mask includes it and a new model
            // therefore rereads every getter.
            mDirtyFlags |= 0x1L;
        }
        // Notifies this binding's own observers; 26 is the same variable id that setVariable
        // accepts.
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; returning true makes the library
        // schedule a rebind, and false ignores the notification.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.welnonex.android.ui.hvac.HvacCardViewModel) object, fieldId);
            case 1 :
                return onChangeModelHvacHealthFailureVisibility((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.welnonex.android.ui.hvac.HvacCardViewModel Model, int fieldId) {
        // fieldId 0 sets the whole-model bit. Each other recognized id sets the single bit the
        // mapping below gives one property; for example, 10 sets 0x4, which mask 0x1005 uses to
        // redo only the six dataAvailable visibilities. Unknown ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 32) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 21) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelHvacHealthFailureVisibility(androidx.databinding.ObservableInt ModelHvacHealthFailureVisibility, int fieldId) {
        // Only fieldId 0 is acted on; bit 0x2 makes the 0x1003 block call get() again and reset
        // hvacHealthIndicator's visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
            // Taking and clearing the flags under the lock lets notifications arriving mid-bind
            // set fresh bits for the next pass instead of being wiped.
            mDirtyFlags = 0;
        }
        // These defaults are what gets applied when model or a nested object is null: null text,
        // color 0, false flags and visibility 0.
        java.lang.String modelCoolSetPoint = null;
        int modelCoolStatusColor = 0;
        boolean modelDataAvailable = false;
        java.lang.String hvacName = null;
        java.lang.String modelHeatSetPoint = null;
        boolean modelReady = false;
        int modelHeatSetPointColor = 0;
        int modelCoolSetPointColor = 0;
        int modelFanStatusColor = 0;
        int modelHeatStatusColor = 0;
        int modelDataAvailableViewVISIBLEViewGONE = 0;
        int modelDataAvailableViewGONEViewVISIBLE = 0;
        int modelDataAvailableViewVISIBLEViewINVISIBLE = 0;
        int modelReadyViewGONEViewVISIBLE = 0;
        androidx.databinding.ObservableInt modelHvacHealthFailureVisibility = null;
        int modelHvacHealthFailureVisibilityGet = 0;
        java.lang.String modelTemperature = null;
        com.welnonex.android.api.dto.hvac.Hvac modelHvac = null;
        com.welnonex.android.ui.hvac.HvacCardViewModel model = mModel;

        // 0x1fff covers bits 0 through 12, every input bit, so getters are only called when some
        // input changed.
        if ((dirtyFlags & 0x1fffL) != 0) {


            if ((dirtyFlags & 0x1201L) != 0) {

                    if (model != null) {
                        // read model.coolStatusColor
                        modelCoolStatusColor = model.getCoolStatusColor();
                    }
            }
            if ((dirtyFlags & 0x1401L) != 0) {

                    if (model != null) {
                        // read model.coolSetPoint
                        modelCoolSetPoint = model.getCoolSetPoint();
                    }
            }
            if ((dirtyFlags & 0x1001L) != 0) {

                    if (model != null) {
                        // read model.hvac
                        modelHvac = model.getHvac();
                    }
                    // With a null model, modelHvac stays null, so the card name is written as
                    // null.
                    if (modelHvac != null) {
                        // read model.hvac.name
                        hvacName = modelHvac.getName();
                    }
            }
            if ((dirtyFlags & 0x1009L) != 0) {

                    if (model != null) {
                        // read model.temperature
                        modelTemperature = model.getTemperature();
                    }
            }
            if ((dirtyFlags & 0x1081L) != 0) {

                    if (model != null) {
                        // read model.heatSetPoint
                        modelHeatSetPoint = model.getHeatSetPoint();
                    }
            }
            if ((dirtyFlags & 0x1101L) != 0) {

                    if (model != null) {
                        // read model.heatSetPointColor
                        modelHeatSetPointColor = model.getHeatSetPointColor();
                    }
            }
            if ((dirtyFlags & 0x1011L) != 0) {

                    if (model != null) {
                        // read model.fanStatusColor
                        modelFanStatusColor = model.getFanStatusColor();
                    }
            }
            if ((dirtyFlags & 0x1801L) != 0) {

                    if (model != null) {
                        // read model.coolSetPointColor
                        modelCoolSetPointColor = model.getCoolSetPointColor();
                    }
            }
            if ((dirtyFlags & 0x1005L) != 0) {

                    if (model != null) {
                        // read model.dataAvailable
                        modelDataAvailable = model.getDataAvailable();
                    }
                if((dirtyFlags & 0x1005L) != 0) {
                    if(modelDataAvailable) {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x80000L;
                    }
                }


                    // read model.dataAvailable ? View.VISIBLE : View.GONE
                    modelDataAvailableViewVISIBLEViewGONE = ((modelDataAvailable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read model.dataAvailable ? View.GONE : View.VISIBLE
                    modelDataAvailableViewGONEViewVISIBLE = ((modelDataAvailable) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read model.dataAvailable ? View.VISIBLE : View.INVISIBLE
                    modelDataAvailableViewVISIBLEViewINVISIBLE = ((modelDataAvailable) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            // The ObservableInt is fetched and re-registered as slot 1 each time, so a replaced
            // instance is listened to and the old one dropped; null clears the registration and
            // leaves visibility 0, View.VISIBLE.
            if ((dirtyFlags & 0x1003L) != 0) {

                    if (model != null) {
                        // read model.hvacHealthFailureVisibility
                        modelHvacHealthFailureVisibility = model.getHvacHealthFailureVisibility();
                    }
                    updateRegistration(1, modelHvacHealthFailureVisibility);


                    if (modelHvacHealthFailureVisibility != null) {
                        // read model.hvacHealthFailureVisibility.get()
                        modelHvacHealthFailureVisibilityGet = modelHvacHealthFailureVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x1041L) != 0) {

                    if (model != null) {
                        // read model.ready
                        modelReady = model.getReady();
                    }
                if((dirtyFlags & 0x1041L) != 0) {
                    if(modelReady) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }


                    // read model.ready ? View.GONE : View.VISIBLE
                    modelReadyViewGONEViewVISIBLE = ((modelReady) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x1021L) != 0) {

                    if (model != null) {
                        // read model.heatStatusColor
                        modelHeatStatusColor = model.getHeatStatusColor();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x1041L) != 0) {

            // Loading icons disappear once the model reports ready and show while it does not.
            this.coolLoadingIcon.setVisibility(modelReadyViewGONEViewVISIBLE);
            this.heatLoadingIcon.setVisibility(modelReadyViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x1801L) != 0) {

            // The getter's int is used directly as an ARGB color, not resolved as a resource id.
            this.hvacCardCoolDegree.setTextColor(modelCoolSetPointColor);
            this.hvacCardCoolValue.setTextColor(modelCoolSetPointColor);
        }
        if ((dirtyFlags & 0x1005L) != 0) {

            // With dataAvailable false, the degree labels go INVISIBLE and keep their space, while
            // the values and the temperature container go GONE and the progress bar shows; true
            // reverses these.
            this.hvacCardCoolDegree.setVisibility(modelDataAvailableViewVISIBLEViewINVISIBLE);
            this.hvacCardCoolValue.setVisibility(modelDataAvailableViewVISIBLEViewGONE);
            this.hvacCardHeatDegree.setVisibility(modelDataAvailableViewVISIBLEViewINVISIBLE);
            this.hvacCardHeatValue.setVisibility(modelDataAvailableViewVISIBLEViewGONE);
            this.hvacProgress.setVisibility(modelDataAvailableViewGONEViewVISIBLE);
            this.hvacTemperatureContainer.setVisibility(modelDataAvailableViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1401L) != 0) {

            // TextViewBindingAdapter.setText skips the TextView call when the new text equals the
            // current text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hvacCardCoolValue, modelCoolSetPoint);
        }
        if ((dirtyFlags & 0x1011L) != 0) {

            this.hvacCardFanIcon.setTextColor(modelFanStatusColor);
        }
        if ((dirtyFlags & 0x1101L) != 0) {

            this.hvacCardHeatDegree.setTextColor(modelHeatSetPointColor);
            this.hvacCardHeatValue.setTextColor(modelHeatSetPointColor);
        }
        if ((dirtyFlags & 0x1021L) != 0) {

            this.hvacCardHeatIcon.setTextColor(modelHeatStatusColor);
        }
        if ((dirtyFlags & 0x1081L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hvacCardHeatValue, modelHeatSetPoint);
        }
        if ((dirtyFlags & 0x1001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hvacCardName, hvacName);
        }
        if ((dirtyFlags & 0x1201L) != 0) {

            this.hvacCardSnowIcon.setTextColor(modelCoolStatusColor);
        }
        if ((dirtyFlags & 0x1003L) != 0) {

            // The ObservableInt's value goes straight to setVisibility with no mapping in between.
            this.hvacHealthIndicator.setVisibility(modelHvacHealthFailureVisibilityGet);
        }
        if ((dirtyFlags & 0x1009L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hvacTemperature, modelTemperature);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.hvacHealthFailureVisibility
        flag 2 (0x4L): model.dataAvailable
        flag 3 (0x8L): model.temperature
        flag 4 (0x10L): model.fanStatusColor
        flag 5 (0x20L): model.heatStatusColor
        flag 6 (0x40L): model.ready
        flag 7 (0x80L): model.heatSetPoint
        flag 8 (0x100L): model.heatSetPointColor
        flag 9 (0x200L): model.coolStatusColor
        flag 10 (0x400L): model.coolSetPoint
        flag 11 (0x800L): model.coolSetPointColor
        flag 12 (0x1000L): null
    flag mapping end*/
}
