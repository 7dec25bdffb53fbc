/*
 * Subclass of AppCompatCheckBox that chooses its drawables at construction from layout attributes
 * and the BrandResources singleton. The three-argument constructor reads a background id and a
 * color-list id from the VectorCompatCheckBox styleable, plus the framework button attribute. It
 * then sets a per-state tinted background, a plain background, or the branded checkbox button
 * drawable, in that order of preference. The shorter constructors delegate to it with
 * checkboxStyle as the default style.
 */
package com.welnonex.android.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat

import com.welnonex.android.R
import com.welnonex.android.branding.BrandResources

class VectorCompatImageButton : AppCompatCheckBox {

    /**
     * Turns one drawable resource into a StateListDrawable of three tinted copies. Each tint comes
     * from colorStateList for that entry's state set, falling back to the matching brand color.
     */
    class StateListBuilder(val drawableRes : Int, val colorStateList: ColorStateList?) {

        val stateList = StateListDrawable()

        fun build(): StateListDrawable {
            val brandResources: BrandResources = BrandResources.getInstance()
            // The order is required because StateListDrawable uses the first matching entry.
            // Checked and enabled comes first, then enabled, then an empty set that matches every
            // remaining state. A checked but disabled view skips both earlier entries and gets the
            // disabled tint.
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
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.checkboxStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // -1 means the attribute was absent; getResourceId returns it as the default.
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
        // Read regardless of attrs, so it is defined in both paths below.
        val buttonRes: Int = array.getResourceId(0, -1)
        array.recycle()

        if(backgroundRes != -1) {
            // Only when both ids are present is the state-tinted background built. A color list
            // that resolves to null leaves the background untouched.
            if(colorStateListRes != -1) {
                val colorStateList: ColorStateList? = ContextCompat.getColorStateList(context, colorStateListRes);
                colorStateList?.let { setBackground(StateListBuilder(backgroundRes, it).build()) }
            } else {
                setBackground(AppCompatResources.getDrawable(context, backgroundRes))
            }
        } else if(buttonRes == -1) {
            setButtonDrawable(BrandResources.getInstance().createCheckBoxStateList())
        }
    }
}
