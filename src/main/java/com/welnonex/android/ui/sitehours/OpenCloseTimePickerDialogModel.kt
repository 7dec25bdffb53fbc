/*
 * Runs a dialog where the user edits one pair of open and close times, showing one of two time
 * pickers at a time. Each time is an ObservableField whose change callback reformats its display
 * text through ApiTimeFormatter and notifies data binding; the header is built from those texts
 * when no header text is given. Clicking a time button swaps the pickers by animating their
 * heights in parallel. Apply posts a WorkingTimeChangeEvent on the bus only when a time differs
 * from its starting string, then dismisses. saveState and restoreState carry times, visibilities
 * and picker heights through a Bundle, and heights restored before a binding is assigned are held
 * in fields until the binding setter applies them.
 */
package com.welnonex.android.ui.sitehours

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import androidx.databinding.Bindable
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.welnonex.android.R
import com.welnonex.android.api.ApiTimeFormatter
import com.welnonex.android.databinding.DialogSiteHoursTimePickerBinding
import com.welnonex.android.ui.BaseDialogModel

/**
 * Dialog allowing the user to pick an open and related close time
 */
class OpenCloseTimePickerDialogModel(
    dialog: OpenCloseTimePickerDialog,
    val tag: String?,
    val headerText: String?,
    val hourNameStr: String,
    val openTimeStr: String,
    val closeTimeStr: String
) : BaseDialogModel(dialog) {

    // Restored picker heights; show/hide actions animate the pickers between 0 (hidden) and their expected height
    private var openTimePickerHeight: Int? = null
    /**
     * Found in the bound layout's root by id; stays null until a binding is set, and the animation
     * code returns early while either picker is null.
     */
    private var openPicker: View? = null
    /**
     * Like openTimePickerHeight, this is only filled by restoreState.
     */
    private var closeTimePickerHeight: Int? = null
    private var closePicker: View? = null
    // When the layout is bound, look up the pickers and apply any restored heights
    var binding: DialogSiteHoursTimePickerBinding? = null
        set(value) {
            // Assigning null clears both picker references as well, because each lookup below goes
            // through value.
            field = value
            openPicker = value?.root?.findViewById(R.id.time_open_picker)
            // Applies a height only if restoreState ran before the binding arrived; otherwise the
            // layout's own height is kept.
            openTimePickerHeight?.let { height ->
                openPicker?.layoutParams?.height = height
            }
            closePicker = value?.root?.findViewById(R.id.time_close_picker)
            closeTimePickerHeight?.let { height ->
                closePicker?.layoutParams?.height = height
            }
        }
    /**
     * One formatter serves both the initial texts and every later reformat in the change
     * callbacks.
     */
    private val timeFormatter = ApiTimeFormatter()

    // Core observable fields
    val openTime = ObservableField(openTimeStr)
        .also { ot ->
            ot.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                // Runs only on later sets, including those from restoreState, so openTimeText,
                // declared below, is already initialized when it is used.
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    openTimeText.set(timeFormatter.formatTime(ot.get()))
                    // Notify data binding (field id 19)
                    notifyPropertyChanged(19)
                }
            })
        }

    /**
     * The open picker starts shown and the close picker (see closeTimePickerVisibility) starts
     * gone, so exactly one is visible at first.
     */
    val openTimePickerVisibility = ObservableInt(View.VISIBLE)
    /**
     * Computed once here; after construction, only the callback on openTime keeps it in step.
     */
    val openTimeText: ObservableField<String> = ObservableField(timeFormatter.formatTime(openTime.get()))

    val closeTime = ObservableField(closeTimeStr)
        .also { ct ->
            ct.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                // Same pattern as the open time: keeps closeTimeText formatted whenever closeTime
                // is set.
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    closeTimeText.set(timeFormatter.formatTime(ct.get()))
                    // Notify data binding (field id 19)
                    notifyPropertyChanged(19)
                }
            })
        }
    val closeTimePickerVisibility = ObservableInt(View.GONE)
    val closeTimeText: ObservableField<String> = ObservableField(timeFormatter.formatTime(closeTime.get()))

    @Bindable
    override var header: String = headerText ?: ""
        get() {
            // The getter ignores the backing field: with headerText null it returns, for example,
            // "<formatted open> - <formatted close>", recomputed on each read.
            return headerText ?: "${openTimeText.get()} - ${closeTimeText.get()}"
        }

    /**
     * User has clicked on the Open Time button; open the picker
     */
    fun onOpenTimeClick() {
        // Clicking the picker that is already visible does nothing, so the swap animation is not
        // replayed.
        if (openTimePickerVisibility.get() != View.VISIBLE) {
            playOpenCloseAnimation(true)
        }
    }

    /**
     * User has clicked the Close Time button; open the picker
     */
    fun onCloseTimeClick() {
        if (closeTimePickerVisibility.get() != View.VISIBLE) {
            playOpenCloseAnimation(openOpenTimePicker = false)
        }
    }

    /**
     * User has applied the new times; inform app of changes
     */
    override fun onApplyClick() {
        // Compares with the constructor strings, so editing a time and then setting it back to its
        // start value posts nothing; a null time is sent as an empty string.
        if (openTimeStr != openTime.get() || closeTimeStr != closeTime.get()) {
            bus.post(
                WorkingTimeChangeEvent(
                    tag,
                    hourNameStr,
                    openTime.get().orEmpty(),
                    closeTime.get().orEmpty()
                )
            )
        }
        // Dismisses whether or not an event was posted.
        dismiss()
    }

    /**
     * Save the dialog state
     */
    fun saveState(outState: Bundle) {
        outState.putString("openTime", openTime.get())
        outState.putString("closeTime", closeTime.get())
        outState.putInt("openTimePickerVisibility", openTimePickerVisibility.get())
        // A height is saved only when the picker view was found, so restoreState must tolerate a
        // missing height key.
        openPicker?.layoutParams?.let { outState.putInt("openTimePickerHeight", it.height) }
        outState.putInt("closeTimePickerVisibility", closeTimePickerVisibility.get())
        closePicker?.layoutParams?.let { outState.putInt("closeTimePickerHeight", it.height) }
    }

    /**
     * Restore dialog state
     */
    fun restoreState(savedInstanceState: Bundle) {
        // Each key is checked on its own, so a Bundle holding only some keys restores just those
        // values.
        if (savedInstanceState.containsKey("openTime")) {
            // Setting the field fires the change callback, which also refreshes openTimeText.
            openTime.set(savedInstanceState.getString("openTime"))
        }
        if (savedInstanceState.containsKey("closeTime")) {
            closeTime.set(savedInstanceState.getString("closeTime"))
        }
        if (savedInstanceState.containsKey("openTimePickerVisibility")) {
            openTimePickerVisibility.set(savedInstanceState.getInt("openTimePickerVisibility"))
        }
        if (savedInstanceState.containsKey("openTimePickerHeight")) {
            // Kept in a field so a binding set later still gets the height; if the picker is
            // already known, it is applied at once.
            openTimePickerHeight = savedInstanceState.getInt("openTimePickerHeight")
            openPicker?.layoutParams?.height = savedInstanceState.getInt("openTimePickerHeight")
        }
        if (savedInstanceState.containsKey("closeTimePickerVisibility")) {
            closeTimePickerVisibility.set(savedInstanceState.getInt("closeTimePickerVisibility"))
        }
        if (savedInstanceState.containsKey("closeTimePickerHeight")) {
            closeTimePickerHeight = savedInstanceState.getInt("closeTimePickerHeight")
            closePicker?.layoutParams?.height = savedInstanceState.getInt("closeTimePickerHeight")
        }
    }

    /**
     * Create and start an animation showing one picker and hiding the other
     */
    private fun playOpenCloseAnimation(openOpenTimePicker: Boolean) {
        // Before a binding exists there are no pickers to animate, so clicks have no effect.
        if (binding != null) {
            val showPicker = if (openOpenTimePicker) openPicker else closePicker
            if(showPicker == null) return
            val hidePicker = if (openOpenTimePicker) closePicker else openPicker
            if(hidePicker == null) return
            // The target height is the current height of the picker being hidden; for example, if
            // it is 300 px, the shown picker grows 0→300 while the other shrinks 300→0.
            val numPickerHeight = hidePicker.height
            val set = AnimatorSet()
            // playTogether starts both animators at the same time, so the two heights change in
            // step.
            set.playTogether(
                createShowViewAnimator(showPicker,
                    numPickerHeight,
                    if (openOpenTimePicker) openTimePickerVisibility else closeTimePickerVisibility
                ),
                createHideViewAnimator(
                    hidePicker,
                    numPickerHeight,
                    if (openOpenTimePicker) closeTimePickerVisibility else openTimePickerVisibility
                )
            )
            set.start()
        }
    }

    /**
     * Creates an animator which increases the height of a view to a given height and updates the given observable field
     */
    private fun createShowViewAnimator(view: View, height: Int, visibilityField: ObservableInt): Animator {
        // On each frame the animated value is written into layoutParams.height, and requestLayout
        // makes the view lay out again at that height.
        return ValueAnimator.ofInt(0, height).also { animator ->
            animator.addUpdateListener { valueAnimator ->
                with (view) {
                    layoutParams.height = valueAnimator.animatedValue as Int
                    requestLayout()
                }
            }
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                    // Marked visible as soon as it starts so the view can be seen while it grows
                    // from zero height.
                    visibilityField.set(View.VISIBLE)
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

            })
        }
    }

    /**
     * Creates an animator which decreases the height of a view to zero and updates the given observable field
     */
    private fun createHideViewAnimator(view: View, height: Int, visibilityField: ObservableInt): Animator {
        // Mirrors createShowViewAnimator, running from the given height down to 0.
        return ValueAnimator.ofInt(height, 0).also { animator ->
            animator.addUpdateListener { valueAnimator ->
                with(view) {
                    layoutParams.height = valueAnimator.animatedValue as Int
                    requestLayout()
                }
            }
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // Marked gone only at the end so the view stays visible while it shrinks; on
                    // cancel its visibility is left unchanged.
                    visibilityField.set(View.GONE)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        }
    }

    /**
     * Posted when the open or close time has changed
     */
    data class WorkingTimeChangeEvent(
        val tag: String?,
        val hourName: String?,
        val openTime: String,
        val closeTime: String
        )
}
