/*
 * Binds a RegularHoursPageViewModel to the regular site-hours screen: it fills the site and hours
 * titles, sets the visibility of the info icon, a RelativeLayout container and the edit button,
 * and passes the same model to an included site_hours_base_view binding. Setters and
 * property-change callbacks only set bits in mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits under the lock and updates just the views whose masks match.
 * Click listeners created in the constructor route through _internalCallbackOnClick, which
 * forwards to whatever model is current at click time.
 */
package com.welnonex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.welnonex.android.R;
import com.welnonex.android.generated.callback.OnClickListener;

public class SiteHoursRegularViewBindingImpl extends SiteHoursRegularViewBinding implements OnClickListener.Listener {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    // Nine binding slots; the included site_hours_base_view sits inside root slot 0 and its
    // binding lands in slot 7, while horizontal_line is found by id into slot 8.
    sIncludes = new ViewDataBinding.IncludedLayouts(9);
    sIncludes.setIncludes(0, 
        new String[] {"site_hours_base_view"},
        new int[] {7},
        new int[] {R.layout.site_hours_base_view});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.horizontal_line, 8);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;
  @Nullable
  private final com.welnonex.android.databinding.SiteHoursBaseViewBinding mboundView01;
  @NonNull
  private final RelativeLayout mboundView4;
  // variables
  @Nullable
  private final android.view.View.OnClickListener mCallback38;
  @Nullable
  private final android.view.View.OnClickListener mCallback39;
  @Nullable
  private final android.view.View.OnClickListener mCallback40;

  public SiteHoursRegularViewBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private SiteHoursRegularViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
      , (android.view.View) bindings[8]
      , (android.widget.ImageButton) bindings[3]
      , (android.widget.ImageButton) bindings[6]
      , (android.widget.TextView) bindings[2]
      , (android.widget.TextView) bindings[1]
      , (android.widget.Button) bindings[5]
      );
    this.hvacScheduleInfo.setTag(null);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView01 = (com.welnonex.android.databinding.SiteHoursBaseViewBinding) bindings[7];
    setContainedBinding(this.mboundView01);
    this.mboundView4 = (android.widget.RelativeLayout) bindings[4];
    this.mboundView4.setTag(null);
    this.siteHoursEdit.setTag(null);
    this.siteHoursPageSite.setTag(null);
    this.siteHoursPageTitle.setTag(null);
    this.siteHoursSelectAll.setTag(null);
    setRootTag(root);
    // listeners
    mCallback38 = new OnClickListener(this, 1);
    mCallback39 = new OnClickListener(this, 2);
    mCallback40 = new OnClickListener(this, 3);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigned rather than ORed: 0x4 falls inside both the 0x5 and 0x7 masks in
        // executeBindings, so this single bit refreshes every bound view and also attaches the
        // click listeners.
        mDirtyFlags = 0x4L;
    }
    mboundView01.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (mboundView01.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 26: model
    if (26 == variableId) {
      // 26 is the model variable id; any other id returns false so the caller knows this layout
      // has no such variable.
      setModel((com.welnonex.android.ui.sitehours.RegularHoursPageViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setModel(@Nullable com.welnonex.android.ui.sitehours.RegularHoursPageViewModel Model) {
    // Moves the slot 0 listener from the previous model to the new one, so the model's property
    // changes arrive at onFieldChange.
    updateRegistration(0, Model);
    this.mModel = Model;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    mboundView01.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeModel((com.welnonex.android.ui.sitehours.RegularHoursPageViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeModel(com.welnonex.android.ui.sitehours.RegularHoursPageViewModel Model, int fieldId) {
    // fieldId 0 reports that all properties changed, so the whole-model bit 0x1 is set; 16 is the
    // editHoursVisibility property, which sets only 0x2. Other properties return false and trigger
    // no rebind.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 16) {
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
      // Copying and clearing under the lock means a change that arrives while views are being
      // updated sets fresh bits for the next pass instead of being wiped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String modelSiteName = null;
    java.lang.String modelHoursName = null;
    int modelInfoIconVisibility = 0;
    int modelEditViewVisibility = 0;
    int modelEditHoursVisibility = 0;
    com.welnonex.android.ui.sitehours.RegularHoursPageViewModel model = mModel;

    if ((dirtyFlags & 0x7L) != 0) {


        // Example: an editHoursVisibility change alone gives dirtyFlags 0x2; 0x2 & 0x5 is 0, so
        // the texts and other visibilities are neither re-read nor reapplied.
        if ((dirtyFlags & 0x5L) != 0) {

                if (model != null) {
                    // read model.siteName
                    modelSiteName = model.getSiteName();
                    // read model.hoursName
                    modelHoursName = model.getHoursName();
                    // read model.infoIconVisibility
                    modelInfoIconVisibility = model.getInfoIconVisibility();
                    // read model.editViewVisibility
                    modelEditViewVisibility = model.getEditViewVisibility();
                }
        }
                // Read for any of the three bits, because the edit button depends on both the
                // model object and its own observed property.
                if (model != null) {
                    // read model.editHoursVisibility
                    modelEditHoursVisibility = model.getEditHoursVisibility();
                }
    }
    if ((dirtyFlags & 0x4L) != 0) {

        // Listeners are attached only on the 0x4 pass, which invalidateAll sets; they read mModel
        // when clicked, so a new model needs no rewiring.
        this.hvacScheduleInfo.setOnClickListener(mCallback38);
        this.siteHoursEdit.setOnClickListener(mCallback40);
        this.siteHoursSelectAll.setOnClickListener(mCallback39);
    }
    if ((dirtyFlags & 0x5L) != 0) {

        this.hvacScheduleInfo.setVisibility(modelInfoIconVisibility);
        this.mboundView01.setModel(model);
        this.mboundView4.setVisibility(modelEditViewVisibility);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.siteHoursPageSite, modelSiteName);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.siteHoursPageTitle, modelHoursName);
    }
    if ((dirtyFlags & 0x7L) != 0) {

        this.siteHoursEdit.setVisibility(modelEditHoursVisibility);
    }
    // Runs the included binding's pending updates now, after it has received the model above.
    executeBindingsOn(mboundView01);
  }
  // callback impls
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // model
    com.welnonex.android.ui.sitehours.RegularHoursPageViewModel model = mModel;
    // model != null
    boolean modelJavaLangObjectNull = false;



    // A null model at click time makes every case a no-op.
    switch(sourceId) {
      case 1: {
        // model != null
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {




            model.onInfoIconClick(callbackArg_0);
        }
        break;
      }
      case 2: {
        // model != null
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {




            model.onSelectAllClicked();
        }
        break;
      }
      case 3: {
        // model != null
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {




            model.onEditSiteHoursClick();
        }
        break;
      }
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): model
      flag 1 (0x2L): model.editHoursVisibility
      flag 2 (0x4L): null
    flag mapping end*/
}
