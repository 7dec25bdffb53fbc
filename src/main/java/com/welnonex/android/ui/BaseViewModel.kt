package com.welnonex.android.ui

import android.content.Context
import androidx.databinding.BaseObservable
import com.welnonex.android.ui.activity.BaseLoggedInActivity

/**
 * The base class for view models, handles life cycle events and holds references to the
 * application context and the activity the model is attached to.
 *
 * @see [BaseObservable]
 */
open class BaseViewModel(ctx: Context) : BaseObservable(), GridpointViewModel {
    /** @return application context */
    val context: Context
    /** @return activity this model is attached to  */
    var activity: BaseLoggedInActivity? = null
    var destroyed: Boolean = false

    /**
     * Only the application context is kept, so a model built from an activity does not keep that
     * activity alive.
     */
    init { context = ctx.applicationContext!! }

    override fun onAttach(activity: BaseLoggedInActivity) { this.activity = activity }

    override fun onDetach() { activity = null }

    /**
     * A model may be destroyed only once; a second call throws IllegalStateException.
     */
    override fun onDestroy() {
        if (destroyed) throw IllegalStateException("The model is already destroyed")
        destroyed = true
        activity = null
    }
}
