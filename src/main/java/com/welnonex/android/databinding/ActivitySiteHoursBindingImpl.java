/*
 * Ties a SiteHoursActivityModel to the site hours screen. It shows the model's notes,
 * apply-enabled flag and visibility values on the buttons and note field, copies text typed into
 * the note field back into the model, and sends clicks on cancel, apply and close to the model.
 * Model changes arrive through onFieldChange, which sets bits in mDirtyFlags; requestRebind later
 * runs executeBindings, which takes and clears those bits and updates only the views whose bits
 * are set. The bits are 0x1 for a new model, 0x2 applyEnabled, 0x4 notes, 0x8 editNoteVisibility,
 * 0x10 a model property change with id 17, and 0x20 a full invalidation.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.welnonex.android.R;
import com.welnonex.android.ui.sitehours.SiteHoursActivityModel;

public class ActivitySiteHoursBindingImpl extends ActivitySiteHoursBinding implements com.welnonex.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Assigns slots 5 to 9 of the array that mapBindings fills to the views reached only by
        // id. The constructor reads slots 0 to 4 for the root and for the views this binding
        // drives.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.seg_one, 5);
        sViewsWithIds.put(R.id.seg_two, 6);
        sViewsWithIds.put(R.id.site_hours_content_layout, 7);
        sViewsWithIds.put(R.id.site_hours_view_indicator, 8);
        sViewsWithIds.put(R.id.site_hours_view_pager, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback45;
    @Nullable
    private final android.view.View.OnClickListener mCallback43;
    @Nullable
    private final android.view.View.OnClickListener mCallback44;
    /**
     * Runs when the note field's text changes. It reads the text as a String and stores it into
     * model.notes. If the model or its notes field is null it does nothing, so text typed while no
     * model is set is dropped. It is installed on the EditText in executeBindings only on a full
     * invalidation (bit 0x20).
     */
    private InverseBindingListener siteHoursEditNoteandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.notes.get()
            String modelNotesGet = TextViewBindingAdapter.getTextString(siteHoursEditNote);
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            SiteHoursActivityModel model = mModel;
            // model.notes
            androidx.databinding.ObservableField<java.lang.String> modelNotes = null;
            // model.notes != null
            boolean modelNotesJavaLangObjectNull = false;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelNotes = model.getNotes();

                modelNotesJavaLangObjectNull = (modelNotes) != (null);
                if (modelNotesJavaLangObjectNull) {




                    modelNotes.set(((java.lang.String) (modelNotesGet)));
                }
            }
        }
    };

    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x20
     * before any binding pass. Every method that touches it holds the lock on this.
     */
    private long mDirtyFlags = -1L;

    public ActivitySiteHoursBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: 0 for the root RelativeLayout, 1 to 4 for the note field and the cancel,
        // apply and close buttons, and 5 to 9 for the views in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivitySiteHoursBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 registration slots are used: 0 model, 1 applyEnabled, 2 notes, 3 editNoteVisibility.
        super(bindingComponent, root, 4
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.EditText) bindings[1]
            , (com.welnonex.android.ui.view.PageIndicatorView) bindings[8]
            , (androidx.viewpager.widget.ViewPager) bindings[9]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tags on the views this binding drives; setRootTag then records this binding
        // on the root view.
        this.mboundView0.setTag(null);
        this.siteHoursApply.setTag(null);
        this.siteHoursCancel.setTag(null);
        this.siteHoursClose.setTag(null);
        this.siteHoursEditNote.setTag(null);
        setRootTag(root);
        // listeners
        mCallback45 = new com.welnonex.android.generated.callback.OnClickListener(this, 3);
        mCallback43 = new com.welnonex.android.generated.callback.OnClickListener(this, 1);
        mCallback44 = new com.welnonex.android.generated.callback.OnClickListener(this, 2);
        // Makes the first executeBindings pass bind every view and attach the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 0x20 is inside every mask executeBindings checks
                // (0x23, 0x25, 0x29, 0x31), so every view is refreshed and the listeners and text
                // watcher are set again.
                mDirtyFlags = 0x20L;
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
        // 26 is the same id setModel passes to notifyPropertyChanged; any other id is not handled
        // and is reported with false.
        if (26 == variableId) {
            setModel((com.welnonex.android.ui.sitehours.SiteHoursActivityModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnonex.android.ui.sitehours.SiteHoursActivityModel Model) {
        // Moves the observer in slot 0 from the previous model to this one, so property changes on
        // the new model arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 is in every block's mask, so a new model causes every value to be read again
            // from it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration. A true result tells the
        // base class the change matters and the views need refreshing.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.welnonex.android.ui.sitehours.SiteHoursActivityModel) object, fieldId);
            case 1 :
                return onChangeModelApplyEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeModelNotes((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelEditNoteVisibility((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.welnonex.android.ui.sitehours.SiteHoursActivityModel Model, int fieldId) {
        // fieldId 0 is the id the library uses for a change of the whole object.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelApplyEnabled(androidx.databinding.ObservableBoolean ModelApplyEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelNotes(androidx.databinding.ObservableField<java.lang.String> ModelNotes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelEditNoteVisibility(androidx.databinding.ObservableInt ModelEditNoteVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock. A change that arrives while views
            // are being updated sets fresh bits and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean modelEditViewVisibilityViewVISIBLE = false;
        boolean modelApplyEnabled = false;
        java.lang.String modelNotesGet = null;
        int modelEditViewVisibilityViewVISIBLEViewGONEViewVISIBLE = 0;
        int modelEditNoteVisibilityGet = 0;
        int modelEditViewVisibility = 0;
        androidx.databinding.ObservableBoolean modelApplyEnabled1 = null;
        com.welnonex.android.ui.sitehours.SiteHoursActivityModel model = mModel;
        androidx.databinding.ObservableField<java.lang.String> modelNotes = null;
        androidx.databinding.ObservableInt modelEditNoteVisibility = null;

        // 0x3f covers bits 0x1 to 0x20. Model values are read only when at least one of those bits
        // is set, and each nested block then checks its own mask.
        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x23L) != 0) {

                    if (model != null) {
                        // read model.applyEnabled
                        modelApplyEnabled1 = model.getApplyEnabled();
                    }
                    // Re-registering slot 1 follows the model's current applyEnabled object. With
                    // no model it is null, so the slot watches nothing and the apply button ends
                    // up disabled.
                    updateRegistration(1, modelApplyEnabled1);


                    if (modelApplyEnabled1 != null) {
                        // read model.applyEnabled.get()
                        modelApplyEnabled = modelApplyEnabled1.get();
                    }
            }
            if ((dirtyFlags & 0x25L) != 0) {

                    if (model != null) {
                        // read model.notes
                        modelNotes = model.getNotes();
                    }
                    // Slot 2 follows the notes field in the same way; with no model the text set
                    // below is null.
                    updateRegistration(2, modelNotes);


                    if (modelNotes != null) {
                        // read model.notes.get()
                        modelNotesGet = modelNotes.get();
                    }
            }
            if ((dirtyFlags & 0x29L) != 0) {

                    if (model != null) {
                        // read model.editNoteVisibility
                        modelEditNoteVisibility = model.getEditNoteVisibility();
                    }
                    // Slot 3 follows editNoteVisibility; with no model the note field gets 0,
                    // which is View.VISIBLE.
                    updateRegistration(3, modelEditNoteVisibility);


                    if (modelEditNoteVisibility != null) {
                        // read model.editNoteVisibility.get()
                        modelEditNoteVisibilityGet = modelEditNoteVisibility.get();
                    }
            }
            // editViewVisibility is read with a plain int getter and is not watched. It is
            // refreshed only by a new model, a full invalidation or the model's property change
            // with id 17.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (model != null) {
                        // read model.editViewVisibility
                        modelEditViewVisibility = model.getEditViewVisibility();
                    }


                    // read model.editViewVisibility == View.VISIBLE
                    modelEditViewVisibilityViewVISIBLE = ((modelEditViewVisibility) == (android.view.View.VISIBLE));
                if((dirtyFlags & 0x31L) != 0) {
                    if(modelEditViewVisibilityViewVISIBLE) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                    // read (model.editViewVisibility == View.VISIBLE) ? View.GONE : View.VISIBLE
                    modelEditViewVisibilityViewVISIBLEViewGONEViewVISIBLE = ((modelEditViewVisibilityViewVISIBLE) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }

        // The enabled state is applied again on bit 0x2 (applyEnabled changed), 0x1 (new model) or
        // 0x20 (full invalidation).
        if ((dirtyFlags & 0x23L) != 0) {

            this.siteHoursApply.setEnabled(modelApplyEnabled);
        }
        // Only invalidateAll sets 0x20, so the click listeners and text watcher are attached at
        // construction and after a full invalidation, not on every model change.
        if ((dirtyFlags & 0x20L) != 0) {

            this.siteHoursApply.setOnClickListener(mCallback44);
            this.siteHoursCancel.setOnClickListener(mCallback43);
            this.siteHoursClose.setOnClickListener(mCallback45);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.siteHoursEditNote, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, siteHoursEditNoteandroidTextAttrChanged);
        }
        // Cancel and apply take editViewVisibility as it is, while close takes the opposite. With
        // View.GONE, close becomes VISIBLE; with View.VISIBLE, close becomes GONE; any other
        // value, such as View.INVISIBLE, also makes close VISIBLE. With no model the value stays
        // 0, which is View.VISIBLE, so close is hidden.
        if ((dirtyFlags & 0x31L) != 0) {

            this.siteHoursApply.setVisibility(modelEditViewVisibility);
            this.siteHoursCancel.setVisibility(modelEditViewVisibility);
            this.siteHoursClose.setVisibility(modelEditViewVisibilityViewVISIBLEViewGONEViewVISIBLE);
        }
        // Writes the model's notes into the field; the text watcher set above sends user edits
        // back through siteHoursEditNoteandroidTextAttrChanged.
        if ((dirtyFlags & 0x25L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.siteHoursEditNote, modelNotesGet);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            this.siteHoursEditNote.setVisibility(modelEditNoteVisibilityGet);
        }
    }
    /**
     * Dispatches clicks by the source id given to each listener in the constructor. The model is
     * read when the click happens, and a click while no model is set does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // model
        com.welnonex.android.ui.sitehours.SiteHoursActivityModel model = mModel;
        // model != null
        boolean modelJavaLangObjectNull = false;



        switch(sourceId) {
            case 3: {
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onClose();
                }
                break;
            }
            case 1: {
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onCancelEdit();
                }
                break;
            }
            case 2: {
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onApplyEdit();
                }
                break;
            }
        }
    }
}
