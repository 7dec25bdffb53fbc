/*
 * Resolves the app's brand colours from resources and builds tinted drawables from them, both
 * single drawables and StateListDrawables for checkboxes, radio buttons, toolbar items and
 * selectable views. Every tinting path goes through tintDrawable, which wraps the drawable, gives
 * it its own state and applies a colour. Colour properties are looked up from the context on each
 * read rather than cached. StateListDrawable uses the first entry whose states all match, so each
 * builder adds the most specific state sets first and the wildcard last.
 */
package com.welnonex.android.branding

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import android.view.MenuItem
import androidx.annotation.ColorRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R

// Class used to resolve resources referenced in the app, this implementation resolves them from Android R class
class BrandResources private constructor(private val context: Context) {

  companion object {
    /**
     * Returns a new instance bound to the application context on every call rather than a shared
     * one.
     */
    fun getInstance(): BrandResources = BrandResources(GridPointApplication.instance.applicationContext)
  }

  /**
   * Items without an icon are left unchanged.
   */
  fun tintMenuItemIcon(item: MenuItem) {
    val icon = item.icon
    if (icon != null) {
      item.icon = tintDrawable(icon, accentColor)
    }
  }

  fun tintDrawablePrimary(drawableId: Int): Drawable {
    return tintDrawable(drawableId, primaryColor)
  }

  fun tintDrawablePrimaryDark(drawableId: Int): Drawable {
    return tintDrawable(drawableId, primaryDarkColor)
  }

  fun tintDrawableAccent(drawableId: Int): Drawable {
    return tintDrawable(drawableId, accentColor)
  }

  /**
   * Returns the drawable wrapped and mutated, but with no tint set.
   */
  fun tintDrawableTransparentColor(drawableId: Int): Drawable {
    return tintDrawableWithoutColor(drawableId)
  }

  fun tintDrawableDisabled(drawableId: Int): Drawable {
    return tintDrawable(drawableId, disabledColor)
  }


  fun createCheckBoxStateList(): StateListDrawable {
    val states = StateListDrawable()
    // Order matters here. A checked, enabled box gets the accent tick, and a checked but disabled
    // box falls to the second entry and gets the disabled tint. An unchecked box uses the uncheck
    // icon, with the accent tint when enabled and the disabled tint otherwise. Each tinted
    // drawable comes from a freshly created instance.
    states.addState(intArrayOf(android.R.attr.state_checked, android.R.attr.state_enabled),
        BrandResources.getInstance().tintDrawableAccent(R.drawable.ic_apply))
    states.addState(intArrayOf(android.R.attr.state_checked), BrandResources.getInstance().tintDrawableDisabled(R.drawable.ic_apply))
    states.addState(intArrayOf(android.R.attr.state_enabled),
            BrandResources.getInstance().tintDrawableAccent(R.drawable.ic_uncheck))
    states.addState(StateSet.WILD_CARD, BrandResources.getInstance().tintDrawableDisabled(R.drawable.ic_uncheck) )
    return states
  }


  fun createCheckBoxRadioButtonStateList(): StateListDrawable {
    val states = StateListDrawable()

    // Uses the same four-state order as the checkbox list, with the filled and empty radio-button
    // icons.
    states.addState(intArrayOf(android.R.attr.state_checked, android.R.attr.state_enabled),
            BrandResources.getInstance().tintDrawableAccent(R.drawable.ic_baseline_radio_button_checked_24))

    states.addState(intArrayOf(android.R.attr.state_checked), BrandResources.getInstance().tintDrawableDisabled(R.drawable.ic_baseline_radio_button_checked_24))
    states.addState(intArrayOf(android.R.attr.state_enabled),
            BrandResources.getInstance().tintDrawableAccent(R.drawable.ic_baseline_radio_button_unchecked_24))
    states.addState(StateSet.WILD_CARD, BrandResources.getInstance().tintDrawableDisabled(R.drawable.ic_baseline_radio_button_unchecked_24))
    return states
  }
  //Creat selectable state list
  fun createSelectableStateList(drawableRes: Int, selectedColor: Int? = null, enabledColor: Int? = null, disabledColor: Int? = null): StateListDrawable{
    val states = StateListDrawable()
    // The colour arguments are colour resource ids, and a null one falls back to accent, primary
    // or disabled. A selected but disabled view fails the first two entries, which both require
    // enabled, and gets the wildcard disabled tint.
    states.addState(intArrayOf(android.R.attr.state_selected, android.R.attr.state_enabled), if (selectedColor == null) tintDrawableAccent(drawableRes) else tintDrawable(drawableRes, ContextCompat.getColor(context, selectedColor)))
    states.addState(intArrayOf(android.R.attr.state_enabled), if (enabledColor == null) tintDrawablePrimary(drawableRes) else tintDrawable(drawableRes, ContextCompat.getColor(context, enabledColor)))
    states.addState(StateSet.WILD_CARD, if (disabledColor == null) tintDrawableDisabled(drawableRes) else tintDrawable(drawableRes, ContextCompat.getColor(context, disabledColor)))
    return states
  }

  //Create simple state list (enabled or disabled)
  fun createSimpleStateList(drawabaleId: Int): StateListDrawable {
    val states = StateListDrawable()
    // The enabled state shows the accent tint; any other state, including disabled, shows the
    // disabled tint.
    states.addState(intArrayOf(android.R.attr.state_enabled), tintDrawableAccent(drawabaleId))
    states.addState(StateSet.WILD_CARD, tintDrawableDisabled(drawabaleId))
    return states
  }



  fun tintDrawable(drawableId: Int, color: Int): Drawable {
    val drawable = AppCompatResources.getDrawable(context, drawableId)
    // The !! throws if the resource yields no drawable.
    return tintDrawable(drawable!!, color)
  }

  fun tintDrawableWithoutColor(drawableId: Int): Drawable {
    val drawable = AppCompatResources.getDrawable(context, drawableId)
    return tintDrawableWithoutColor(drawable!!)
  }

  fun tintDrawable(drawable: Drawable, color: Int): Drawable {
    val wrappedDrawable = DrawableCompat.wrap(drawable)
    // mutate gives the drawable its own state, so the tint does not spread to other drawables
    // loaded from the same resource.
    drawable.mutate()
    DrawableCompat.setTint(wrappedDrawable, color)
    return wrappedDrawable
  }


  fun tintDrawableWithoutColor(drawable: Drawable): Drawable {
    val wrappedDrawable = DrawableCompat.wrap(drawable)
    drawable.mutate()
    return wrappedDrawable
  }


  /**
   * This is resolved through accentColorRes, so changing that resource id changes every accent
   * tint.
   */
  val accentColor: Int
    get() {
      return ContextCompat.getColor(context, accentColorRes)
    }

  val primaryColor: Int
    get() = ContextCompat.getColor(context, R.color.colorPrimary)

  val primaryDarkColor: Int
    get() = ContextCompat.getColor(context, R.color.colorPrimaryDark)

  val disabledColor: Int
    get() = ContextCompat.getColor(context, R.color.colorDisabled)

  val transparentColor: Int
    get() = ContextCompat.getColor(context, R.color.lightGray2)

  /**
   * Builds the same enabled and wildcard pair as createSimpleStateList.
   */
  fun createToolbarItemStateList(drawableId: Int): StateListDrawable {
    val states = StateListDrawable()
    states.addState(intArrayOf(android.R.attr.state_enabled), tintDrawableAccent(drawableId))
    states.addState(StateSet.WILD_CARD, tintDrawableDisabled(drawableId))
    return states
  }


  val accentColorRes: Int
    @ColorRes
    get() {
      return R.color.colorAccent
    }

}
