/*
 * Keeps the period navigation bar in step with an HvacHealthBaseViewModel. Three observables from
 * the model (next-month enabled, period text and previous-button state) drive the next button's
 * enabled state, the label text and the previous button's tint, and four click listeners forward
 * taps to the model. Observable changes and setModel set bits in mDirtyFlags and request a rebind.
 * executeBindings then takes and clears those bits under the lock and updates only the views whose
 * bits are set. Bits 0x1, 0x2 and 0x4 stand for the three observables, 0x8 for the model and 0x10
 * for a full invalidation.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;

import com.welnonex.android.R;

public class ViewHvacHealthPeriodBindingImpl extends ViewHvacHealthPeriodBinding implements com.welnonex.android.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;
  // listeners
  @Nullable
  private final android.view.View.OnClickListener mCallback21;
  @Nullable
  private final android.view.View.OnClickListener mCallback22;
  @Nullable
  private final android.view.View.OnClickListener mCallback19;
  @Nullable
  private final android.view.View.OnClickListener mCallback20;

  public ViewHvacHealthPeriodBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ViewHvacHealthPeriodBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Three observable slots are used (0 next-month enabled, 1 period text, 2 previous-button
    // state); in bindings, 0 is the root RelativeLayout, 1 previous, 2 select, 3 text, 4 export
    // and 5 next.
    super(bindingComponent, root, 3
        , (android.widget.ImageButton) bindings[4]
        , (android.widget.ImageButton) bindings[5]
        , (android.widget.ImageButton) bindings[1]
        , (android.widget.ImageButton) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    // mapBindings found the views by their tags; the tags are cleared now that the references are
    // held.
    this.hvacHealthPeriodExport.setTag(null);
    this.hvacHealthPeriodNext.setTag(null);
    this.hvacHealthPeriodPrev.setTag(null);
    this.hvacHealthPeriodSelect.setTag(null);
    this.hvacHealthPeriodText.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    mCallback21 = new com.welnonex.android.generated.callback.OnClickListener(this, 3);
    mCallback22 = new com.welnonex.android.generated.callback.OnClickListener(this, 4);
    mCallback19 = new com.welnonex.android.generated.callback.OnClickListener(this, 1);
    mCallback20 = new com.welnonex.android.generated.callback.OnClickListener(this, 2);
    // Sets bit 0x10 so the first executeBindings attaches the click listeners and reads every
    // observable.
    invalidateAll();
  }

  // dirty flags
  private long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment drops any single dirty bits, which does no harm because 0x10 is part of
        // every mask tested in executeBindings.
        mDirtyFlags = 0x10L;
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
    // 26 is the id of the "model" variable
    if (26 == variableId) {
      setModel((com.welnonex.android.ui.hvac.HvacHealthBaseViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Bit 0x8 makes the next pass re-read all three observables and move their registrations to the
   * new model's objects; click listeners are not re-attached, since they read mModel at tap time.
   */
  public void setModel(@Nullable com.welnonex.android.ui.hvac.HvacHealthBaseViewModel Model) {
    this.mModel = Model;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot passed to updateRegistration in executeBindings; any slot outside 0
    // to 2 reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeModelNextMonthEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
      case 1 :
        return onChangeModelCurrentPeriodText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 2 :
        return onChangeModelPreviousBackIcon((androidx.databinding.ObservableBoolean) object, fieldId);
    }
    return false;
  }
  private boolean onChangeModelNextMonthEnabled(androidx.databinding.ObservableBoolean ModelNextMonthEnabled, int fieldId) {
    // Only field id 0 sets bit 0x1; any other id returns false and leaves the flags unchanged.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeModelCurrentPeriodText(androidx.databinding.ObservableField<java.lang.String> ModelCurrentPeriodText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeModelPreviousBackIcon(androidx.databinding.ObservableBoolean ModelPreviousBackIcon, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock means a change that arrives while the views are being
      // updated sets fresh bits and is applied on the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.welnonex.android.ui.hvac.HvacHealthBaseViewModel Model = mModel;
    // These defaults apply when the model or an observable is null: next disabled, null text,
    // previous state false.
    boolean ModelNextMonthEnabledGet = false;
    androidx.databinding.ObservableBoolean ModelNextMonthEnabled = null;
    androidx.databinding.ObservableField<java.lang.String> ModelCurrentPeriodText = null;
    java.lang.String ModelCurrentPeriodTextGet = null;
    int ModelPreviousBackIconGetColorColorDisabledColorLoadWeekendTextColor = 0;
    androidx.databinding.ObservableBoolean ModelPreviousBackIcon = null;
    boolean ModelPreviousBackIconGet = false;
    boolean ModelPreviousBackIconGetBoolean = false;

    if ((dirtyFlags & 0x1fL) != 0) {

        // 0x19 is 0x10, 0x8 and 0x1: a full invalidation, a new model, or a change to next-month
        // enabled.
        if ((dirtyFlags & 0x19L) != 0) {

            if (Model != null) {
                // read Model.nextMonthEnabled
                ModelNextMonthEnabled = Model.getNextMonthEnabled();
            }
            // Moves slot 0's listener onto whichever observable the model now returns, so later
            // changes to it set bit 0x1.
            updateRegistration(0, ModelNextMonthEnabled);


            if (ModelNextMonthEnabled != null) {
                // read Model.nextMonthEnabled.get()
                ModelNextMonthEnabledGet = ModelNextMonthEnabled.get();
            }
        }
        // 0x1a combines 0x10, 0x8 and 0x2.
        if ((dirtyFlags & 0x1aL) != 0) {

            if (Model != null) {
                // read Model.currentPeriodText
                ModelCurrentPeriodText = Model.getCurrentPeriodText();
            }
            updateRegistration(1, ModelCurrentPeriodText);


            if (ModelCurrentPeriodText != null) {
                // read Model.currentPeriodText.get()
                ModelCurrentPeriodTextGet = ModelCurrentPeriodText.get();
            }
        }
        // 0x1c combines 0x10, 0x8 and 0x4.
        if ((dirtyFlags & 0x1cL) != 0) {

            if (Model != null) {
                // read Model.previousBackIcon
                ModelPreviousBackIcon = Model.getPreviousBackIcon();
            }
            updateRegistration(2, ModelPreviousBackIcon);


            // A null observable leaves the value false, which after negation picks colorDisabled
            // for the previous button; a true value picks loadWeekendTextColor.
            if (ModelPreviousBackIcon != null) {
                // read Model.previousBackIcon.get()
                ModelPreviousBackIconGet = ModelPreviousBackIcon.get();
            }


            // read !Model.previousBackIcon.get()
            ModelPreviousBackIconGetBoolean = !ModelPreviousBackIconGet;
        if((dirtyFlags & 0x1cL) != 0) {
            if(ModelPreviousBackIconGetBoolean) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
        }


                // read !Model.previousBackIcon.get() ? @color/colorDisabled : @color/loadWeekendTextColor
                ModelPreviousBackIconGetColorColorDisabledColorLoadWeekendTextColor = ModelPreviousBackIconGetBoolean ? getColorFromResource(hvacHealthPeriodPrev, R.color.colorDisabled) : getColorFromResource(hvacHealthPeriodPrev, R.color.loadWeekendTextColor);
        }
    }
    if ((dirtyFlags & 0x10L) != 0) {

        // Runs only on a full invalidation; the listeners never change.
        this.hvacHealthPeriodExport.setOnClickListener(mCallback21);
        this.hvacHealthPeriodNext.setOnClickListener(mCallback22);
        this.hvacHealthPeriodPrev.setOnClickListener(mCallback19);
        this.hvacHealthPeriodSelect.setOnClickListener(mCallback20);
    }
    if ((dirtyFlags & 0x19L) != 0) {

        // A disabled button does not fire its click listener, so onNextMonthClick cannot be
        // reached while the model reports false.
        this.hvacHealthPeriodNext.setEnabled(ModelNextMonthEnabledGet);
    }
    if ((dirtyFlags & 0x1cL) != 0) {

        // setBackgroundTintList exists only from API 21, so on older devices the previous button
        // keeps its existing background.
        if (getBuildSdkInt() >= 21) {
            this.hvacHealthPeriodPrev.setBackgroundTintList(Converters.convertColorToColorStateList(ModelPreviousBackIconGetColorColorDisabledColorLoadWeekendTextColor));
        }
    }
    if ((dirtyFlags & 0x1aL) != 0) {

        // A null model or observable passes null text here.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hvacHealthPeriodText, ModelCurrentPeriodTextGet);
    }
  }
  // callback impls
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // Model != null
    boolean ModelJavaLangObjectNull = false;
    // Model
    com.welnonex.android.ui.hvac.HvacHealthBaseViewModel Model = mModel;



        // With a null model every tap does nothing; the source id comes from the listener attached
        // to the tapped view.
        switch(sourceId) {
            case 3: {
                // Model != null
                ModelJavaLangObjectNull = (Model) != (null);
                if (ModelJavaLangObjectNull) {

                    Model.onPeriodExportClick();
                }
                break;
            }
            case 4: {
                // Model != null
                ModelJavaLangObjectNull = (Model) != (null);
                if (ModelJavaLangObjectNull) {

                    Model.onNextMonthClick();
                }
                break;
            }
            case 1: {
                // Model != null
                ModelJavaLangObjectNull = (Model) != (null);
                if (ModelJavaLangObjectNull) {

                    Model.onPrevMonthClick();
                }
                break;
            }
            case 2: {
                // Model != null
                ModelJavaLangObjectNull = (Model) != (null);
                if (ModelJavaLangObjectNull) {

                    Model.onCalendarClick();
                }
                break;
            }
        }
  }
}
