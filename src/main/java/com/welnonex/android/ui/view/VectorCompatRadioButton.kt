/*
 * Radio button that selects its drawables at construction from layout attributes and the
 * BrandResources singleton. The three-argument constructor reads the same two ids from the
 * VectorCompatCheckBox styleable that the checkbox uses, along with the framework button
 * attribute. It then sets a state-tinted background, a plain background, or the branded radio
 * button drawable. The shorter constructors forward to it, defaulting to radioButtonStyle.
 */
package com.welnonex.android.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat

import com.welnonex.android.R
import com.welnonex.android.branding.BrandResources

class VectorCompatRadioButton : AppCompatRadioButton {

    /**
     * Produces a StateListDrawable of the given drawable tinted three ways. For each state set it
     * asks colorStateList for a color and falls back to the brand color passed to addState.
     */
    class StateListBuilder(val drawableRes : Int, val colorStateList: ColorStateList?) {

        val stateList = StateListDrawable()

        fun build(): StateListDrawable {
            val brandResources: BrandResources = BrandResources.getInstance()
            // Added most specific first, since StateListDrawable draws the first match. The final
            // empty state set acts as the catch-all and takes the disabled color. An enabled,
            // checked view matches the first entry and gets the accent tint.
            addState(brandResources.accentColor, android.R.attr.state_checked, android.R.attr.state_enabled)
            addState(brandResources.primaryColor, android.R.attr.state_enabled)
            addState(brandResources.disabledColor)

            return stateList
        }

        private fun addState(defColor: Int, vararg states: Int) {
            val brandResources: BrandResources = BrandResources.getInstance()
            stateList.addState(states, brandResources.tintDrawable(drawableRes, colorStateList?.getColorForState(states, defColor) ?: defColor))
        }
    }

    constructor(context: Context) : this(context, null)

    /**
     * Constructor provided for layout file inflating.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.radioButtonStyle)

    /**
     * @see VectorCompatCheckBox
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The -1 sentinels stay in place when attrs is null, so the background branch is skipped.
        var backgroundRes = -1
        var colorStateListRes = -1

        if (attrs != null) {
            val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.VectorCompatCheckBox)
            backgroundRes = array.getResourceId(0, -1)
            colorStateListRes = array.getResourceId(1, -1)
            array.recycle()
        }

        // Get the button drawable
        val array: TypedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.button))
        // -1 here means no button drawable is set, which enables the branded fallback below.
        val buttonRes: Int = array.getResourceId(0, -1)
        array.recycle()

        if(backgroundRes != -1) {
            if(colorStateListRes != -1) {
                // With a null result from ContextCompat, nothing is applied.
                val colorStateList: ColorStateList? = ContextCompat.getColorStateList(context, colorStateListRes);
                colorStateList?.let { setBackground(StateListBuilder(backgroundRes, it).build()) }
            } else {
                setBackground(AppCompatResources.getDrawable(context, backgroundRes))
            }
        } else if(buttonRes == -1) {
            // Uses the radio-button variant of the branded state list, unlike the checkbox
            // classes.
            setButtonDrawable(BrandResources.getInstance().createCheckBoxRadioButtonStateList())
        }
    }
}
