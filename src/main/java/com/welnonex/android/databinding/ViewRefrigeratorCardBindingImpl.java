/*
 * Binds a refrigerator card layout to a RefrigeratorCardViewModel. The model is observed as local
 * field 0, and each of its property-change ids sets its own bit in mDirtyFlags. executeBindings
 * later reads and clears those bits and pushes only the affected values (texts, visibilities, a
 * color and a battery icon) into the views. setModel or a property change marks bits and requests
 * a rebind. Bit 0x80 is part of every view mask, so invalidateAll, run at the end of construction,
 * makes the first pass refresh every view.
 */
package com.welnonex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.R;

public class ViewRefrigeratorCardBindingImpl extends ViewRefrigeratorCardBinding  {

    /**
     * The layout has no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that carry an id but no binding expression; each maps to its slot in the bindings
     * array.
     */
    @NonNull
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // refrigerator_card_root lands in slot 7 of the 8-slot array, which the constructor passes
        // on as the last LinearLayout.
        sViewsWithIds.put(R.id.refrigerator_card_root, 7);
    }
    // views
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView6;

    public ViewRefrigeratorCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills an 8-element array: slots 0–6 come from views that have
        // expressions and slot 7 from the id map above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ViewRefrigeratorCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; only the model (local field 0) is watched.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[7]
            );
        this.mboundView6 = (androidx.appcompat.widget.AppCompatImageView) bindings[6];
        // Tags that let mapBindings find the bound views are cleared so the views' tags are free
        // again; the id-only view in slot 7 is not touched.
        this.mboundView6.setTag(null);
        this.refrigCardFanIcon.setTag(null);
        this.refrigCardName.setTag(null);
        this.refrigProgress.setTag(null);
        this.refrigTemperature.setTag(null);
        this.refrigTemperatureContainer.setTag(null);
        this.refrigeratorCardOuter.setTag(null);
        // Links root to this binding so later binding lookups on root return this instance.
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags with 0x80 and schedules the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 appears in every mask tested in executeBindings (0x81, 0x83, 0x85, 0x89,
                // 0x91, 0xa1, 0xc1), so the next pass recomputes every view.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from invalidateAll, setModel or a property change, means
            // executeBindings still has work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // model
        if (26 == variableId) {
            // Id 26 is the model variable, the same id setModel reports through
            // notifyPropertyChanged; any other id returns false because the layout has no such
            // variable.
            setModel((com.welnonex.android.ui.refrigerator.RefrigeratorCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.refrigerator.RefrigeratorCardViewModel Model) {
        // Moves the local field 0 observer onto the new model, so onFieldChange only hears about
        // the current one.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // 0x1 is the whole-model bit and, like 0x80, is in every mask, so swapping models
            // refreshes every view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists, so every other id falls through to false.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.welnonex.android.ui.refrigerator.RefrigeratorCardViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a model property id to its dirty bit; true asks for a rebind and false means no
     * expression uses that property. Example: a temperature change (id 32) sets 0x4, and only the
     * 0x85 mask matches it, so only refrigTemperature's text is rewritten.
     */
    private boolean onChangeModel(com.welnonex.android.ui.refrigerator.RefrigeratorCardViewModel Model, int fieldId) {
        // whole model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // dataAvailable
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // temperature
        else if (fieldId == 32) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // doorOpenCloseStatus
        else if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // doorOpenCloseAvailable
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // batteryPercentValue
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // batteryPercentAvailable
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and reset inside the lock, so a change that arrives while views are
        // being updated sets fresh bits and schedules another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelRefrigeratorName = null;
        float modelBatteryPercentValue = 0f;
        java.lang.String modelDoorOpenCloseStatus = null;
        int modelDataAvailableViewGONEVISIBLE = 0;
        int boolean2Int = 0;
        boolean modelDoorOpenCloseStatusEqualsOPENBoolean = false;
        com.welnonex.android.api.dto.refrigerator.Refrigerator modelRefrigerator = null;
        java.lang.String modelTemperature = null;
        com.welnonex.android.ui.refrigerator.RefrigeratorCardViewModel model = mModel;
        boolean modelBatteryPercentValueJavaLangFloat700boolean = false;
        boolean refrigeratorIdIsNull = false;
        boolean modelBatteryPercentAvailable = false;
        int modelBatteryPercentAvailableViewGONEVISIBLE = 0;
        boolean modelBatteryPercentValueJavaLangFloat850boolean = false;
        boolean modelDataAvailable = false;
        boolean modelDoorOpenCloseAvailable = false;
        int modelDoorOpenCloseAvailableViewGONEVISIBLE = 0;
        java.lang.String modelDoorOpenCloseStatusEqualsOPENBooleanDoorOpenDoorClosed = null;
        int modelDoorOpenCloseStatusEqualsOPENBooleanLightGrayRedInt = 0;

        // 0xff covers the seven property bits plus 0x80. Higher bits are set only on the local
        // copy, to record which branch of a condition was taken.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0x91 is the whole model, doorOpenCloseAvailable or all: fan icon visibility depends
            // on both the device id and door availability, so either change re-reads the
            // refrigerator.
            if ((dirtyFlags & 0x91L) != 0) {
                    // read model.refrigerator
                    modelRefrigerator = (model != null) ? model.getRefrigerator() : null;


                    // read model.refrigerator.genericDeviceId == null
                    refrigeratorIdIsNull = (modelRefrigerator != null ? modelRefrigerator.getGenericDeviceId() : null) == null;
                if((dirtyFlags & 0x91L) != 0) {
                    if(refrigeratorIdIsNull) {
                            // A null device id is the only case in which the 0x80000 block below
                            // reads doorOpenCloseAvailable.
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                    // read model.refrigerator.name
                    modelRefrigeratorName = ((dirtyFlags & 0x81L) != 0) ? (modelRefrigerator != null ? modelRefrigerator.getName() : null) : null;
            }

            // With a null model the value is 0f, which is below 70, so the minimum battery icon is
            // shown.
            if ((dirtyFlags & 0xa1L) != 0) {

                    // read model.batteryPercentValue
                    modelBatteryPercentValue = (model != null) ? model.getBatteryPercentValue() : 0f;

                    // read model.batteryPercentValue < 70.0
                    modelBatteryPercentValueJavaLangFloat700boolean = modelBatteryPercentValue < 70.0f;
                if((dirtyFlags & 0xa1L) != 0) {
                    if(modelBatteryPercentValueJavaLangFloat700boolean) {
                            // Below 70 the 85 check is never made; only 0x400000 (70 or more)
                            // enables it further down.
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
            }

            if ((dirtyFlags & 0x85L) != 0) {

                    // read model.temperature
                    modelTemperature = (model != null) ? model.getTemperature() : null;
            }

            // The battery icon is shown only while batteryPercentAvailable is true; a null model
            // reads as false and hides it.
            if ((dirtyFlags & 0xc1L) != 0) {

                    // read model.batteryPercentAvailable
                    modelBatteryPercentAvailable = (model != null) ? model.getBatteryPercentAvailable() : false;
                if((dirtyFlags & 0xc1L) != 0) {
                    if(modelBatteryPercentAvailable) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }


                    // read model.batteryPercentAvailable ? View.VISIBLE : View.GONE
                    modelBatteryPercentAvailableViewGONEVISIBLE = ((modelBatteryPercentAvailable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // The spinner and the temperature container get opposite visibilities, so one of the
            // two is visible and the other gone.
            if ((dirtyFlags & 0x83L) != 0) {

                    // read model.dataAvailable
                    modelDataAvailable = (model != null) ? model.getDataAvailable() : false;
                if((dirtyFlags & 0x83L) != 0) {
                    if(modelDataAvailable) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x4000L;
                    }
                }


                    // read model.dataAvailable ? View.GONE : View.VISIBLE
                    boolean2Int = ((modelDataAvailable) ? (android.view.View.GONE) : (android.view.View.VISIBLE));

                    // read model.dataAvailable ? View.VISIBLE : View.GONE
                    modelDataAvailableViewGONEVISIBLE = ((modelDataAvailable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // A null status compares as not OPEN and is shown as closed in light gray; the match
            // ignores case, so "open" counts.
            if ((dirtyFlags & 0x89L) != 0) {

                    // read model.doorOpenCloseStatus
                    modelDoorOpenCloseStatus = (model != null) ? model.getDoorOpenCloseStatus() : null;


                    // read (model.doorOpenCloseStatus).equalsIgnoreCase("OPEN")
                    modelDoorOpenCloseStatusEqualsOPENBoolean = ((modelDoorOpenCloseStatus)!=null)?(modelDoorOpenCloseStatus.equalsIgnoreCase("OPEN")):false;
                if((dirtyFlags & 0x89L) != 0) {
                    if(modelDoorOpenCloseStatusEqualsOPENBoolean) {
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x100000L;
                    }
                }


                    // read model.doorOpenCloseStatus.equalsIgnoreCase("OPEN") ? @string/door_open : @string/door_closed
                    modelDoorOpenCloseStatusEqualsOPENBooleanDoorOpenDoorClosed = ((modelDoorOpenCloseStatusEqualsOPENBoolean) ? (refrigCardFanIcon.getResources().getString(R.string.door_open)) : (refrigCardFanIcon.getResources().getString(R.string.door_closed)));

                    // read model.doorOpenCloseStatus.equalsIgnoreCase("OPEN") ? @color/red : @color/lightGray
                    modelDoorOpenCloseStatusEqualsOPENBooleanLightGrayRedInt = ((modelDoorOpenCloseStatusEqualsOPENBoolean) ? (getColorFromResource(refrigCardFanIcon, R.color.red)) : (getColorFromResource(refrigCardFanIcon, R.color.lightGray)));
            }
        }

        // Reached only when the device id is null, because a non-null id hides the fan icon
        // whatever the door availability.
        if ((dirtyFlags & 0x80000L) != 0) {

                // read model.doorOpenCloseAvailable
                modelDoorOpenCloseAvailable = (model != null) ? model.getDoorOpenCloseAvailable() : false;
            if((dirtyFlags & 0x80000L) != 0) {
                if(modelDoorOpenCloseAvailable) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }


                // read model.doorOpenCloseAvailable ? View.VISIBLE : View.GONE
                modelDoorOpenCloseAvailableViewGONEVISIBLE = ((modelDoorOpenCloseAvailable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x400000L) != 0) {

                // read model.batteryPercentValue < 85.0
                modelBatteryPercentValueJavaLangFloat850boolean = modelBatteryPercentValue < 85.0f;
            if((dirtyFlags & 0x400000L) != 0) {
                if(modelBatteryPercentValueJavaLangFloat850boolean) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
        }

        // Example: 65 gives ic_bat_min; 80 is not below 70 but is below 85, so ic_bat_med; 85 is
        // not below 85, so ic_bat_full.
        if ((dirtyFlags & 0xa1L) != 0) {
            // below 70 % minimum, below 85 % medium, otherwise full battery icon
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView6, (modelBatteryPercentValueJavaLangFloat700boolean ? AppCompatResources.getDrawable(mboundView6.getContext(), R.drawable.ic_bat_min) : (modelBatteryPercentValueJavaLangFloat850boolean ? AppCompatResources.getDrawable(mboundView6.getContext(), R.drawable.ic_bat_med) : AppCompatResources.getDrawable(mboundView6.getContext(), R.drawable.ic_bat_full))));
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            this.mboundView6.setVisibility(modelBatteryPercentAvailableViewGONEVISIBLE);
        }
        // Color and text both derive from the same OPEN test, so they always change together.
        if ((dirtyFlags & 0x89L) != 0) {
            this.refrigCardFanIcon.setTextColor(modelDoorOpenCloseStatusEqualsOPENBooleanLightGrayRedInt);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.refrigCardFanIcon, modelDoorOpenCloseStatusEqualsOPENBooleanDoorOpenDoorClosed);
        }
        // Example: id null and doorOpenCloseAvailable true gives VISIBLE; the same flag with a
        // non-null id still gives GONE.
        if ((dirtyFlags & 0x91L) != 0) {
            // read model.refrigerator.genericDeviceId == null ? (model.doorOpenCloseAvailable ? View.VISIBLE : View.GONE) : View.GONE
            this.refrigCardFanIcon.setVisibility(refrigeratorIdIsNull ? modelDoorOpenCloseAvailableViewGONEVISIBLE : View.GONE);
        }
        // The name is not observed separately, so it is rewritten only for a new model or a full
        // refresh.
        if ((dirtyFlags & 0x81L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.refrigCardName, modelRefrigeratorName);
        }
        // Driven by the dataAvailable bit 0x2 as well as the model bits.
        if ((dirtyFlags & 0x83L) != 0) {
            this.refrigProgress.setVisibility(boolean2Int);
            this.refrigTemperatureContainer.setVisibility(modelDataAvailableViewGONEVISIBLE);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.refrigTemperature, modelTemperature);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
