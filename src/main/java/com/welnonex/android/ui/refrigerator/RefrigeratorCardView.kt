/*
 * A card view that inflates its data-bound layout into itself and copies the model's cardBorderBg
 * resource onto the outer card background. Setting model moves the border listener from the old
 * model to the new one and applies the current value at once, so the border follows changes made
 * both before and after binding. The view does not store selection itself; it writes it to the
 * model.
 */
package com.welnonex.android.ui.refrigerator

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.Observable
import com.welnonex.android.R
import com.welnonex.android.databinding.ViewRefrigeratorCardBinding

class RefrigeratorCardView : FrameLayout {

    private lateinit var binding: ViewRefrigeratorCardBinding

    /**
     * Runs on any property change of cardBorderBg and re-reads its current resource id.
     */
    private val onCardBorderBgChangeListener = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable, propertyId: Int) {
            model?.let {
                binding.refrigeratorCardOuter.setBackgroundResource(it.cardBorderBg.get())
            }
        }
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)
    {
        init(context)
    }

    /**
     * All three constructors share this method, and the binding must exist before model is set
     * because the setter writes through it.
     */
    private fun init(context: Context) {
        val inflater = LayoutInflater.from(context)
        binding = ViewRefrigeratorCardBinding.inflate(inflater, this, true)

        val padding = context.resources.getDimension(R.dimen.hvac_card_padding).toInt()
        setPadding(padding, padding, padding, padding)
        setBackgroundResource(R.color.white)
    }

    /**
     * Does not call super, so View's own selected state is unchanged; only the model's isSelected
     * is set, and nothing happens while model is null.
     */
    override fun setSelected(selected: Boolean) {
        model?.isSelected?.set(selected)
    }

    var model: RefrigeratorCardViewModel? = null
        set(value) {
            // Detaching from the previous model first stops a replaced model, for example after a
            // recycled card gets a new one, from still repainting this view.
            model?.cardBorderBg?.removeOnPropertyChangedCallback(onCardBorderBgChangeListener)
            field = value
            binding.model = value
            model?.cardBorderBg?.addOnPropertyChangedCallback(onCardBorderBgChangeListener)
            model?.let {
                binding.refrigeratorCardOuter.setBackgroundResource(it.cardBorderBg.get())
            }
        }
}
