/*
 * Shows one health-table cell from a ValueCellModel: the model's background drawable and
 * visibility go to cellCircleView, its text goes to a TextSwitcher, and a click on the root calls
 * the model's onClick. The model object itself is not observed. Only its background and text
 * ObservableFields are, through slots 0 and 1, so their changes set dirty bits 0x1 and 0x2, while
 * setModel sets 0x4. executeBindings takes and clears the bits under the lock, re-reads only the
 * values whose masks match, and re-registers the two fields each time it reads them.
 */
package com.welnonex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnonex.android.generated.callback.OnClickListener;
import com.welnonex.android.ui.hvac.SiteHealthTableView;

public class SiteHvacHealthTableValueCellBindingImpl extends SiteHvacHealthTableValueCellBinding implements OnClickListener.Listener {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final RelativeLayout mboundView0;
  @NonNull
  private final TextSwitcher mboundView2;
  // variables
  @Nullable
  private final android.view.View.OnClickListener mCallback13;

  public SiteHvacHealthTableValueCellBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private SiteHvacHealthTableValueCellBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two observable slots: 0 for the background field and 1 for the text field, filled by
    // updateRegistration in executeBindings.
    super(bindingComponent, root, 2
      , (android.widget.FrameLayout) bindings[1]
      );
    this.cellCircleView.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (android.widget.TextSwitcher) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    // listeners
    mCallback13 = new OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 overlaps the 0xd, 0xe, 0xc and 0x8 masks, so invalidation re-reads every value and
        // attaches the click listener.
        mDirtyFlags = 0x8L;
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
    // 26: model
    if (26 == variableId) {
      setModel((com.welnonex.android.ui.hvac.SiteHealthTableView.ValueCellModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setModel(@Nullable SiteHealthTableView.ValueCellModel Model) {
    this.mModel = Model;
    synchronized(this) {
      // No updateRegistration here: a change to the model's plain visibility is only picked up
      // when setModel is called again or the binding is invalidated.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeModelBackground((androidx.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
      case 1 :
        return onChangeModelText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeModelBackground(androidx.databinding.ObservableField<android.graphics.drawable.Drawable> ModelBackground, int fieldId) {
    // Only fieldId 0 counts, which is what a change of an ObservableField's value reports;
    // anything else returns false.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeModelText(androidx.databinding.ObservableField<java.lang.String> ModelText, int fieldId) {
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
      mDirtyFlags = 0;
    }
    android.graphics.drawable.Drawable modelBackgroundGet = null;
    androidx.databinding.ObservableField<android.graphics.drawable.Drawable> modelBackground = null;
    java.lang.String modelTextGet = null;
    androidx.databinding.ObservableField<java.lang.String> modelText = null;
    int modelVisibility = 0;
    com.welnonex.android.ui.hvac.SiteHealthTableView.ValueCellModel model = mModel;

    if ((dirtyFlags & 0xfL) != 0) {


        if ((dirtyFlags & 0xdL) != 0) {

                if (model != null) {
                    // read model.background
                    modelBackground = model.getBackground();
                }
                // Called even when modelBackground is null, so a model without that field, or no
                // model at all, drops the listener on the previous field.
                updateRegistration(0, modelBackground);

                if (modelBackground != null) {
                    // read model.background.get()
                    modelBackgroundGet = modelBackground.get();
                }
        }
        if ((dirtyFlags & 0xeL) != 0) {

                if (model != null) {
                    // read model.text
                    modelText = model.getText();
                }
                // Slot 1 is moved to the current text field the same way.
                updateRegistration(1, modelText);

                if (modelText != null) {
                    // read model.text.get()
                    modelTextGet = modelText.get();
                }
        }
        // Visibility is read only on a model change or invalidation, as the 0xc mask leaves out
        // the field bits.
        if ((dirtyFlags & 0xcL) != 0) {

                if (model != null) {
                    // read model.visibility
                    modelVisibility = model.getVisibility();
                }
        }
    }
    // Example: a text field update gives dirtyFlags 0x2; 0x2 & 0xd and 0x2 & 0xc are 0, so only
    // the TextSwitcher below is updated.
    if ((dirtyFlags & 0xdL) != 0) {

        androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.cellCircleView, modelBackgroundGet);
    }
    if ((dirtyFlags & 0xcL) != 0) {

        this.cellCircleView.setVisibility(modelVisibility);
    }
    if ((dirtyFlags & 0x8L) != 0) {

        this.mboundView0.setOnClickListener(mCallback13);
    }
    if ((dirtyFlags & 0xeL) != 0) {

        // TextSwitcher.setText puts the text into its next child and shows it, running any in and
        // out animations set on the switcher.
        this.mboundView2.setText(modelTextGet);
    }
  }
  // callback impls
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // model != null
    boolean modelJavaLangObjectNull = false;
    // model
    com.welnonex.android.ui.hvac.SiteHealthTableView.ValueCellModel model = mModel;



    // model != null
    modelJavaLangObjectNull = (model) != (null);
    // mModel is read at click time, so a click with no model does nothing.
    if (modelJavaLangObjectNull) {




        model.onClick();
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): model.background
      flag 1 (0x2L): model.text
      flag 2 (0x4L): model
      flag 3 (0x8L): null
    flag mapping end*/
}
