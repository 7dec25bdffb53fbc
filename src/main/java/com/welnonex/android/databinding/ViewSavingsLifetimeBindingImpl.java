/*
 * Binds a savings-summary layout to a SavingsLifetimeViewModel: it holds the layout's views,
 * watches thirteen observable values read from the model, and copies their current values into
 * text, visibility, an angle and two click listeners. Every change source sets a bit in
 * mDirtyFlags: setModel sets 0x2000, invalidateAll sets 0x4000, and each observable maps to one
 * low bit through onFieldChange. A rebind request later runs executeBindings, which takes and
 * clears the bits, re-reads only the observables whose own bit or a shared bit is set, and
 * re-registers them so that their next change comes back here. Export-button clicks go through
 * mCallback1 to _internalCallbackOnClick, and savingInfo clicks go through the cached
 * OnClickListenerImpl.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnonex.android.R;

/**
 * Implements the callback Listener so that mCallback1 can route export-button clicks back to
 * _internalCallbackOnClick together with its source id.
 */
public class ViewSavingsLifetimeBindingImpl extends ViewSavingsLifetimeBinding implements com.welnonex.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that carry no binding expression are found by id, and these four fill indices 15
        // to 18 of the 19-slot bindings array; indices 0 to 14 hold the views that the constructor
        // later un-tags and that executeBindings updates.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.export_view_container, 15);
        sViewsWithIds.put(R.id.tv_txt_saving, 16);
        sViewsWithIds.put(R.id.tv_from_txt, 17);
        sViewsWithIds.put(R.id.tv_to_txt, 18);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * mboundView1 shows progressViewVisibility, mboundView2 shows errorText and follows
     * errorViewVisibility, and mboundView3 follows reportViewVisibility; mboundView0 is the root
     * FrameLayout. These views have no field in the base class, so they are kept only here.
     */
    @NonNull
    private final android.widget.ProgressBar mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    // listeners
    @Nullable
    private OnClickListenerImpl mModelOnSavingsInfoAndroidViewViewOnClickListener;
    /**
     * Created once in the constructor with source id 1 and never replaced, because it reads the
     * model at click time rather than holding one.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ViewSavingsLifetimeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's 19 views into an array, and the private constructor
        // then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ViewSavingsLifetimeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 13 is the number of observable slots, matching localFieldId 0 to 12 in onFieldChange and
        // in updateRegistration. The view arguments must stay in the base constructor's parameter
        // order, so a slot cast to the wrong type fails with ClassCastException during inflation.
        super(bindingComponent, root, 13
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.FrameLayout) bindings[15]
            , (com.welnonex.android.ui.view.IconTextView) bindings[13]
            , (com.welnonex.android.ui.savings.PercentCircleView) bindings[9]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[16]
            );
        // Clearing the tags that mapBindings relied on leaves each view's tag free for other code;
        // setRootTag then tags the root with this binding so that the binding can be found from
        // the view.
        this.exportButton.setTag(null);
        this.iconScale.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ProgressBar) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.pcLayout.setTag(null);
        this.savingInfo.setTag(null);
        this.tvCostValue.setTag(null);
        this.tvFromDate.setTag(null);
        this.tvKwhValue.setTag(null);
        this.tvPercentValue.setTag(null);
        this.tvPeriodTxt.setTag(null);
        this.tvStatusMessage.setTag(null);
        this.tvToDate.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.welnonex.android.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones initial value of mDirtyFlags with the 0x4000 bit alone and
        // schedules the first full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4000 is part of every mask that
                // executeBindings tests. This one bit therefore forces every block to run, and it
                // is the only bit that attaches the export listener.
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one that arrives from another thread while
            // a bind is running.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 26 is the same id that setModel passes to notifyPropertyChanged. Any other id returns
        // false, which tells the caller that this layout has no such variable.
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.savings.SavingsLifetimeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.welnonex.android.ui.savings.SavingsLifetimeViewModel Model) {
        // The field is written before the flag, so the pass scheduled below reads the new model.
        // The old model's observables stop being watched when updateRegistration is given the new
        // model's observables.
        this.mModel = Model;
        synchronized(this) {
            // 0x2000 is part of every per-value mask, so a new model re-reads all thirteen
            // observables and the savingInfo listener. It does not re-attach the export listener,
            // which only the 0x4000 bit sets.
            mDirtyFlags |= 0x2000L;
        }
        // Lets observers of this binding's model property react; the rebind itself is only
        // scheduled here and does not run inside this call.
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number that executeBindings gave the observable in
        // updateRegistration, and each case casts to the type registered in that slot, so the slot
        // numbers here and there must match. An unknown slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeModelReportViewVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeModelToDateText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelStatusText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelCostText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeModelEndSegmentAngle((androidx.databinding.ObservableFloat) object, fieldId);
            case 5 :
                return onChangeModelFromDateText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeModelProgressViewVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeModelStatusIconScale((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeModelErrorViewVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 9 :
                return onChangeModelPeriodLengthText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeModelKWhText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeModelPercentText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeModelErrorText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelReportViewVisibility(androidx.databinding.ObservableInt ModelReportViewVisibility, int fieldId) {
        // fieldId 0 is what ObservableInt.set and ObservableField.set report when the whole value
        // changes. Any other id returns false, so no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelToDateText(androidx.databinding.ObservableField<java.lang.String> ModelToDateText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Example: when statusText is set to a new string, the change arrives as slot 2 and sets bit
     * 0x4. The next executeBindings sees that 0x4 & 0x6004 is nonzero, re-reads statusText and
     * updates only tvStatusMessage.
     */
    private boolean onChangeModelStatusText(androidx.databinding.ObservableField<java.lang.String> ModelStatusText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCostText(androidx.databinding.ObservableField<java.lang.String> ModelCostText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelEndSegmentAngle(androidx.databinding.ObservableFloat ModelEndSegmentAngle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelFromDateText(androidx.databinding.ObservableField<java.lang.String> ModelFromDateText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelProgressViewVisibility(androidx.databinding.ObservableInt ModelProgressViewVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelStatusIconScale(androidx.databinding.ObservableField<java.lang.String> ModelStatusIconScale, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 drives only mboundView2's visibility; the text of mboundView2 follows slot 12 and
     * bit 0x1000.
     */
    private boolean onChangeModelErrorViewVisibility(androidx.databinding.ObservableInt ModelErrorViewVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPeriodLengthText(androidx.databinding.ObservableField<java.lang.String> ModelPeriodLengthText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelKWhText(androidx.databinding.ObservableField<java.lang.String> ModelKWhText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPercentText(androidx.databinding.ObservableField<java.lang.String> ModelPercentText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelErrorText(androidx.databinding.ObservableField<java.lang.String> ModelErrorText, int fieldId) {
        // 0x1000 is the highest observable bit. 0x2000 and 0x4000 belong to the model and to
        // invalidateAll, and the 0x7fff test in executeBindings covers all fifteen bits.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a change that lands while the views are
        // being updated sets a fresh bit and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when the model or an observable is null: null text, a 0f angle and
        // 0 visibility. Because 0 is View.VISIBLE, a null model leaves the progress bar, the error
        // text and the report container all visible.
        int modelReportViewVisibilityGet = 0;
        java.lang.String modelCostTextGet = null;
        int modelErrorViewVisibilityGet = 0;
        java.lang.String modelStatusIconScaleGet = null;
        com.welnonex.android.ui.savings.SavingsLifetimeViewModel model = mModel;
        float modelEndSegmentAngleGet = 0f;
        java.lang.String modelPeriodLengthTextGet = null;
        int modelProgressViewVisibilityGet = 0;
        androidx.databinding.ObservableInt modelReportViewVisibility = null;
        androidx.databinding.ObservableField<java.lang.String> modelStatusText = null;
        java.lang.String modelStatusTextGet = null;
        java.lang.String modelPercentTextGet = null;
        java.lang.String modelKWhTextGet = null;
        java.lang.String modelErrorTextGet = null;
        androidx.databinding.ObservableInt modelErrorViewVisibility = null;
        java.lang.String modelToDateTextGet = null;
        OnClickListenerImpl modelOnSavingsInfoAndroidViewViewOnClickListener = null;
        androidx.databinding.ObservableInt modelProgressViewVisibility = null;
        androidx.databinding.ObservableFloat modelEndSegmentAngle = null;
        java.lang.String modelFromDateTextGet = null;
        androidx.databinding.ObservableField<java.lang.String> modelToDateText = null;
        androidx.databinding.ObservableField<java.lang.String> modelCostText = null;
        androidx.databinding.ObservableField<java.lang.String> modelFromDateText = null;
        androidx.databinding.ObservableField<java.lang.String> modelStatusIconScale = null;
        androidx.databinding.ObservableField<java.lang.String> modelPeriodLengthText = null;
        androidx.databinding.ObservableField<java.lang.String> modelKWhText = null;
        androidx.databinding.ObservableField<java.lang.String> modelPercentText = null;
        androidx.databinding.ObservableField<java.lang.String> modelErrorText = null;

        // Each inner mask is one observable's bit plus 0x2000 and 0x4000, so that value is re-read
        // when it changed, when the model changed, or on invalidateAll.
        if ((dirtyFlags & 0x7fffL) != 0) {


            if ((dirtyFlags & 0x6001L) != 0) {

                    if (model != null) {
                        // read model.reportViewVisibility
                        modelReportViewVisibility = model.getReportViewVisibility();
                    }
                    // Registers even when the value is null, because updateRegistration releases
                    // whatever slot 0 watched before; as a result, a replaced model's field stops
                    // triggering rebinds.
                    updateRegistration(0, modelReportViewVisibility);


                    if (modelReportViewVisibility != null) {
                        // read model.reportViewVisibility.get()
                        modelReportViewVisibilityGet = modelReportViewVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x6000L) != 0) {



                    // With a null model the local stays null, so savingInfo's listener is cleared
                    // further down. Otherwise the single cached OnClickListenerImpl is repointed
                    // at the current model, so no new listener is allocated on each bind.
                    if (model != null) {
                        // read model::onSavingsInfo, reusing the cached listener
                        modelOnSavingsInfoAndroidViewViewOnClickListener = (((mModelOnSavingsInfoAndroidViewViewOnClickListener == null) ? (mModelOnSavingsInfoAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mModelOnSavingsInfoAndroidViewViewOnClickListener).setValue(model));
                    }
            }
            if ((dirtyFlags & 0x6002L) != 0) {

                    if (model != null) {
                        // read model.toDateText
                        modelToDateText = model.getToDateText();
                    }
                    updateRegistration(1, modelToDateText);


                    if (modelToDateText != null) {
                        // read model.toDateText.get()
                        modelToDateTextGet = modelToDateText.get();
                    }
            }
            if ((dirtyFlags & 0x6004L) != 0) {

                    if (model != null) {
                        // read model.statusText
                        modelStatusText = model.getStatusText();
                    }
                    updateRegistration(2, modelStatusText);


                    if (modelStatusText != null) {
                        // read model.statusText.get()
                        modelStatusTextGet = modelStatusText.get();
                    }
            }
            if ((dirtyFlags & 0x6008L) != 0) {

                    if (model != null) {
                        // read model.costText
                        modelCostText = model.getCostText();
                    }
                    updateRegistration(3, modelCostText);


                    if (modelCostText != null) {
                        // read model.costText.get()
                        modelCostTextGet = modelCostText.get();
                    }
            }
            if ((dirtyFlags & 0x6010L) != 0) {

                    if (model != null) {
                        // read model.endSegmentAngle
                        modelEndSegmentAngle = model.getEndSegmentAngle();
                    }
                    updateRegistration(4, modelEndSegmentAngle);


                    if (modelEndSegmentAngle != null) {
                        // read model.endSegmentAngle.get()
                        modelEndSegmentAngleGet = modelEndSegmentAngle.get();
                    }
            }
            if ((dirtyFlags & 0x6020L) != 0) {

                    if (model != null) {
                        // read model.fromDateText
                        modelFromDateText = model.getFromDateText();
                    }
                    updateRegistration(5, modelFromDateText);


                    if (modelFromDateText != null) {
                        // read model.fromDateText.get()
                        modelFromDateTextGet = modelFromDateText.get();
                    }
            }
            if ((dirtyFlags & 0x6040L) != 0) {

                    if (model != null) {
                        // read model.progressViewVisibility
                        modelProgressViewVisibility = model.getProgressViewVisibility();
                    }
                    updateRegistration(6, modelProgressViewVisibility);


                    if (modelProgressViewVisibility != null) {
                        // read model.progressViewVisibility.get()
                        modelProgressViewVisibilityGet = modelProgressViewVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x6080L) != 0) {

                    if (model != null) {
                        // read model.statusIconScale
                        modelStatusIconScale = model.getStatusIconScale();
                    }
                    updateRegistration(7, modelStatusIconScale);


                    if (modelStatusIconScale != null) {
                        // read model.statusIconScale.get()
                        modelStatusIconScaleGet = modelStatusIconScale.get();
                    }
            }
            if ((dirtyFlags & 0x6100L) != 0) {

                    if (model != null) {
                        // read model.errorViewVisibility
                        modelErrorViewVisibility = model.getErrorViewVisibility();
                    }
                    updateRegistration(8, modelErrorViewVisibility);


                    if (modelErrorViewVisibility != null) {
                        // read model.errorViewVisibility.get()
                        modelErrorViewVisibilityGet = modelErrorViewVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x6200L) != 0) {

                    if (model != null) {
                        // read model.periodLengthText
                        modelPeriodLengthText = model.getPeriodLengthText();
                    }
                    updateRegistration(9, modelPeriodLengthText);


                    if (modelPeriodLengthText != null) {
                        // read model.periodLengthText.get()
                        modelPeriodLengthTextGet = modelPeriodLengthText.get();
                    }
            }
            if ((dirtyFlags & 0x6400L) != 0) {

                    if (model != null) {
                        // read model.KWhText
                        modelKWhText = model.getKWhText();
                    }
                    updateRegistration(10, modelKWhText);


                    if (modelKWhText != null) {
                        // read model.KWhText.get()
                        modelKWhTextGet = modelKWhText.get();
                    }
            }
            if ((dirtyFlags & 0x6800L) != 0) {

                    if (model != null) {
                        // read model.percentText
                        modelPercentText = model.getPercentText();
                    }
                    updateRegistration(11, modelPercentText);


                    if (modelPercentText != null) {
                        // read model.percentText.get()
                        modelPercentTextGet = modelPercentText.get();
                    }
            }
            // errorText uses bit 0x1000, so its mask is 0x7000, which also contains the model and
            // invalidate bits.
            if ((dirtyFlags & 0x7000L) != 0) {

                    if (model != null) {
                        // read model.errorText
                        modelErrorText = model.getErrorText();
                    }
                    updateRegistration(12, modelErrorText);


                    if (modelErrorText != null) {
                        // read model.errorText.get()
                        modelErrorTextGet = modelErrorText.get();
                    }
            }
        }
        // mCallback1 never changes, so it is attached only on invalidateAll, including the first
        // bind started by the constructor, and never on setModel alone.
        if ((dirtyFlags & 0x4000L) != 0) {

            this.exportButton.setOnClickListener(mCallback1);
        }
        // Each setter block uses the same mask as the matching read above, so a view is written
        // only when the value it shows was re-read in this pass.
        if ((dirtyFlags & 0x6080L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.iconScale, modelStatusIconScaleGet);
        }
        if ((dirtyFlags & 0x6040L) != 0) {

            this.mboundView1.setVisibility(modelProgressViewVisibilityGet);
        }
        if ((dirtyFlags & 0x7000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelErrorTextGet);
        }
        if ((dirtyFlags & 0x6100L) != 0) {

            this.mboundView2.setVisibility(modelErrorViewVisibilityGet);
        }
        if ((dirtyFlags & 0x6001L) != 0) {

            this.mboundView3.setVisibility(modelReportViewVisibilityGet);
        }
        if ((dirtyFlags & 0x6010L) != 0) {

            // pcLayout receives the raw float and gets 0f when the model or its observable is
            // null.
            this.pcLayout.setEndSegmentAngle(modelEndSegmentAngleGet);
        }
        if ((dirtyFlags & 0x6000L) != 0) {

            // Uses the same 0x6000 mask as the listener lookup, so a null local removes the
            // listener that pointed at the previous model.
            this.savingInfo.setOnClickListener(modelOnSavingsInfoAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x6008L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCostValue, modelCostTextGet);
        }
        if ((dirtyFlags & 0x6020L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFromDate, modelFromDateTextGet);
        }
        if ((dirtyFlags & 0x6400L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvKwhValue, modelKWhTextGet);
        }
        if ((dirtyFlags & 0x6800L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPercentValue, modelPercentTextGet);
        }
        if ((dirtyFlags & 0x6200L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPeriodTxt, modelPeriodLengthTextGet);
        }
        if ((dirtyFlags & 0x6004L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatusMessage, modelStatusTextGet);
        }
        if ((dirtyFlags & 0x6002L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvToDate, modelToDateTextGet);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        com.welnonex.android.ui.savings.SavingsLifetimeViewModel model = mModel;



        // mModel is read at click time rather than at bind time, so a model set after the last
        // bind still receives the click. With no model, the click does nothing. sourceId is not
        // checked because mCallback1, with id 1, is the only callback created here.
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {


            model.onExportClick();
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the model that clicks are forwarded to; it is written through setValue.
         */
        private com.welnonex.android.ui.savings.SavingsLifetimeViewModel value;
        public OnClickListenerImpl setValue(com.welnonex.android.ui.savings.SavingsLifetimeViewModel value) {
            this.value = value;
            // Returning null for a null model lets the caller attach no listener at all, rather
            // than one whose onClick would have no target.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view through to onSavingsInfo on the model that setValue stored
            // last.
            this.value.onSavingsInfo(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
