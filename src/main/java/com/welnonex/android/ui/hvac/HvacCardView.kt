/*
 * A FrameLayout card that inflates its layout through data binding and displays an
 * HvacCardViewModel. Setting the model wires up the binding and subscribes to the model's
 * cardBorderBg and hvacIssueIcon observables. The view applies those drawable ids itself, as the
 * backgrounds of the outer card and the health indicator. Selection is passed into the model,
 * which recomputes the border and so fires the border callback.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.databinding.Observable

import com.welnonex.android.R
import com.welnonex.android.databinding.ViewHvacCardBinding

class HvacCardView : FrameLayout {
    private lateinit var binding: ViewHvacCardBinding

    /**
     * Old callbacks are removed before the swap so a replaced model can no longer repaint this
     * card. The current drawable ids are then applied at once, because the callbacks fire only on
     * later changes. This setter relies on binding, which every constructor sets through init.
     */
    var model: HvacCardViewModel? = null
        set(value) {
            // unsubscribe from previous model
            field?.cardBorderBg?.removeOnPropertyChangedCallback(onCardBorderBgChangeListener)
            field?.hvacIssueIcon?.removeOnPropertyChangedCallback(onHvacIconChangeListener)

            field = value
            binding.model = value

            // subscribe to new model
            field?.cardBorderBg?.addOnPropertyChangedCallback(onCardBorderBgChangeListener)
            field?.hvacIssueIcon?.addOnPropertyChangedCallback(onHvacIconChangeListener)
            // updated border background resource
            field?.let { it.cardBorderBg.get().let { binding.hvacCardOuter.setBackgroundResource(it) } }
            field?.let { it.hvacIssueIcon.get().let { binding.hvacHealthIndicator.setBackgroundResource(it) } }
        }

    /**
     * Selection state lives in the model; with no model set, this call has no effect.
     */
    override fun setSelected(selected: Boolean) {
        model?.isSelected?.set(selected)
    }

    private val onCardBorderBgChangeListener = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            model?.let { binding.hvacCardOuter.setBackgroundResource(it.cardBorderBg.get()) }
        }
    }

    private val onHvacIconChangeListener = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            model?.let { binding.hvacHealthIndicator.setBackgroundResource(it.hvacIssueIcon.get() )}
        }
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context,attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context,attrs: AttributeSet,defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    private fun init(context: Context)
    {
        binding = ViewHvacCardBinding.inflate(LayoutInflater.from(context), this, true)
        val padding = context.resources.getDimension(R.dimen.hvac_card_padding).toInt()

        setPadding(padding, padding, padding, padding)
        setBackgroundResource(R.color.white)
    }
}
