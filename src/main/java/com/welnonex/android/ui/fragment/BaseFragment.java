package com.welnonex.android.ui.fragment;

import android.app.Activity;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.welnonex.android.api.GridPointProvider;
import com.welnonex.android.ui.activity.BaseActivity;
import com.welnonex.android.utils.GridPointUtils;

import de.halfbit.tinybus.TinyBus;

/**
 * Base for the app's fragments: registers on the app-wide bus while started, so subclasses only
 * declare their @Subscribe methods, and shows the host activity's progress dialog.
 */
public class BaseFragment extends Fragment {

    public TinyBus getBus() {
        return GridPointProvider.Companion.getInstance().getBus();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are delivered only between onStart and onStop.
        getBus().register(this);
    }

    @Override
    public void onStop() {
        getBus().unregister(this);
        super.onStop();
    }

    /**
     * False once the fragment is detached or its activity is finishing, so results that arrive
     * late are not shown.
     */
    public boolean isActivityAlive() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing() && isAdded();
    }

    public boolean isLandscape() {
        return GridPointUtils.INSTANCE.isLandscape(requireContext());
    }

    /**
     * The dialog belongs to the host activity, so every fragment and the activity itself share
     * it; without a BaseActivity host nothing is shown.
     */
    public void showProgressDialog() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgressDialog();
        }
    }

    public void showProgressDialog(@StringRes int message) {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgressDialog(message);
        }
    }

    public void hideProgressDialog() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgressDialog();
        }
    }
}
