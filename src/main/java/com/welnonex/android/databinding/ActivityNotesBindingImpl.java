/*
 * Binds a NotesActivityModel to the notes screen. The model's notes text flows both ways with the
 * EditText, its isApplyEnabled flag enables the second button, and the two buttons call
 * onCancelClicked and onApplyClicked. Setters and observable callbacks only set bits in
 * mDirtyFlags under the object lock and request a rebind. executeBindings later snapshots and
 * clears those bits and refreshes only the views whose bits were set, while updateRegistration
 * keeps listeners on whichever observables the current model returns.
 */
package com.welnonex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityNotesBindingImpl extends ActivityNotesBinding implements com.welnonex.android.generated.callback.OnClickListener.Listener {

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
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.Button mboundView2;
    @NonNull
    private final android.widget.Button mboundView3;
    // listeners
    private final android.view.View.OnClickListener mCallback32;
    private final android.view.View.OnClickListener mCallback33;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener overrideDurationNotesandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.notes.get()
            //         is model.notes.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(overrideDurationNotes);
            // model.notes
            androidx.databinding.ObservableField<java.lang.String> modelNotes = null;
            // model.notes != null
            boolean modelNotesJavaLangObjectNull = false;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            com.welnonex.android.ui.sitehours.NotesActivityModel model = mModel;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelNotes = model.getNotes();

                modelNotesJavaLangObjectNull = (modelNotes) != (null);
                if (modelNotesJavaLangObjectNull) {




                    modelNotes.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Starts with every bit set, though invalidateAll in the constructor immediately replaces it
     * with 0x8.
     */
    private long mDirtyFlags = -1;
    public ActivityNotesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views are mapped into bindings[0..3]: the root LinearLayout, the EditText and the
        // two buttons.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityNotesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are two local observable slots, 0 for isApplyEnabled and 1 for notes, matching
        // onFieldChange and the updateRegistration calls.
        super(bindingComponent, root, 2
            , (android.widget.EditText) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tags that were used to find these views, now that the views are held
        // in fields.
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        this.overrideDurationNotes.setTag(null);
        setRootTag(root);
        // listeners
        mCallback32 = new com.welnonex.android.generated.callback.OnClickListener(this, 1);
        mCallback33 = new com.welnonex.android.generated.callback.OnClickListener(this, 2);
        // Forces the first executeBindings to attach the listeners and read every model value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x8 alone is enough, because the 0xd and 0xe masks in
                // executeBindings both include it, so every view is refreshed.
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
          // 26 is the id that setModel reports through notifyPropertyChanged. Any other id is
          // refused by returning false.
          if (26 == variableId) {
            setModel((com.welnonex.android.ui.sitehours.NotesActivityModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.welnonex.android.ui.sitehours.NotesActivityModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Sets the model bit. 0x4 falls inside both 0xd and 0xe, so a new model rereads
            // isApplyEnabled and notes and re-registers on them.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelIsApplyEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeModelNotes((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelIsApplyEnabled(androidx.databinding.ObservableBoolean ModelIsApplyEnabled, int fieldId) {
        // Only a whole-object notification counts. Returning true reports to the base class that
        // this binding is now dirty.
        if (fieldId == com.welnonex.android.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelNotes(androidx.databinding.ObservableField<java.lang.String> ModelNotes, int fieldId) {
        if (fieldId == com.welnonex.android.BR._all) {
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
            // Reading and clearing the flags in one locked step means a change that arrives during
            // binding sets fresh bits and gets its own pass instead of being lost.
            mDirtyFlags = 0;
        }
        boolean modelIsApplyEnabledGet = false;
        java.lang.String modelNotesGet = null;
        com.welnonex.android.ui.sitehours.NotesActivityModel model = mModel;
        androidx.databinding.ObservableBoolean modelIsApplyEnabled = null;
        androidx.databinding.ObservableField<java.lang.String> modelNotes = null;

        if ((dirtyFlags & 0xfL) != 0) {


                // Example: after setModel, dirty is 0x4, and 0x4 & 0xd is 4, so this branch runs.
                // After only a notes change, dirty is 0x2, and 0x2 & 0xd is 0, so it is skipped.
                if ((dirtyFlags & 0xdL) != 0) {

                        if (model != null) {
                            // read model.isApplyEnabled
                            modelIsApplyEnabled = model.isApplyEnabled();
                        }
                        // Registers even when the value is null, which drops the listener from the
                        // previous model's observable.
                        updateRegistration(0, modelIsApplyEnabled);


                        if (modelIsApplyEnabled != null) {
                            // read model.isApplyEnabled.get()
                            modelIsApplyEnabledGet = modelIsApplyEnabled.get();
                        }
                }
                if ((dirtyFlags & 0xeL) != 0) {

                        if (model != null) {
                            // read model.notes
                            modelNotes = model.getNotes();
                        }
                        updateRegistration(1, modelNotes);


                        if (modelNotes != null) {
                            // read model.notes.get()
                            modelNotesGet = modelNotes.get();
                        }
                }
        }
        // Listeners and the text watcher are set only on a full invalidation, never on model or
        // field changes.
        if ((dirtyFlags & 0x8L) != 0) {

            this.mboundView2.setOnClickListener(mCallback32);
            this.mboundView3.setOnClickListener(mCallback33);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.overrideDurationNotes, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, overrideDurationNotesandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // When the model or its isApplyEnabled is null, the default false is used and the
            // apply button is disabled.
            this.mboundView3.setEnabled(modelIsApplyEnabledGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // A null model or notes field sets the text to null. setText skips the update when the
            // text is unchanged, so the watcher writing back does not cause a loop.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.overrideDurationNotes, modelNotesGet);
        }
    }
    /**
     * Click entry point for both buttons. sourceId 1 (mboundView2) calls onCancelClicked and 2
     * (mboundView3) calls onApplyClicked, and clicks are ignored while no model is set.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        com.welnonex.android.ui.sitehours.NotesActivityModel model = mModel;


        switch(sourceId) {
            case 1: {

                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {



                    model.onCancelClicked();
                }
                break;
            }
            case 2: {

                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {



                    model.onApplyClicked();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): model.isApplyEnabled
        flag 1 (0x2L): model.notes
        flag 2 (0x4L): model
        flag 3 (0x8L): listeners and text watcher
        flag mapping end*/
}
