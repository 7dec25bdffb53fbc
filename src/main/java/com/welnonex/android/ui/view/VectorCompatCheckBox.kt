/*
 * Checkbox that picks its drawables at construction from layout attributes and the shared
 * BrandResources singleton. The three-argument constructor reads two optional resource ids from
 * the VectorCompatCheckBox styleable and the framework button attribute. If a background id is
 * supplied, it sets that background: tinted per state through StateListBuilder when a color list
 * is also given, plain otherwise. If neither a background nor a button is supplied, it installs
 * the branded checkbox button drawable. The other constructors forward to it.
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

class VectorCompatCheckBox : AppCompatCheckBox {

    /**
     * Builds a three-entry StateListDrawable from one drawable resource, tinting each entry with
     * the color the optional list gives for that state set, or with the brand color when the list
     * is null.
     */
    class StateListBuilder(val drawableRes : Int, val colorStateList: ColorStateList?) {

        val stateList = StateListDrawable()

        fun build(): StateListDrawable {
            val brandResources: BrandResources = BrandResources.getInstance()
            // Entries match first to last, so the most specific set goes first. The last call has
            // no states and matches anything, which catches disabled views. For an enabled,
            // unchecked view the first entry fails and the primary-tinted second entry is drawn.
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
        // -1 marks an id that was not supplied, and every later branch tests against it.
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
        // This lookup runs even when attrs is null, unlike the styleable read above.
        val buttonRes: Int = array.getResourceId(0, -1)
        array.recycle()

        // A supplied background wins, and the button drawable is then left as the superclass set
        // it.
        if(backgroundRes != -1) {
            if(colorStateListRes != -1) {
                val colorStateList: ColorStateList? = ContextCompat.getColorStateList(context, colorStateListRes);
                // If the color list resolves to null, no background is set at all.
                colorStateList?.let { setBackground(StateListBuilder(backgroundRes, it).build()) }
            } else {
                setBackground(AppCompatResources.getDrawable(context, backgroundRes))
            }
        } else if(buttonRes == -1) {
            setButtonDrawable(BrandResources.getInstance().createCheckBoxStateList())
        }
    }
}
