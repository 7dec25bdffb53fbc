/*
 * A horizontal picker view that shows one text item per string resource id, with the selected item
 * centred between a previous and a next button and its neighbours placed outward on either side.
 * setValues inflates the item views, and onMeasure sizes them and works out how wide the faded
 * edges are. onLayout places the items around selectedIndex and allocates an offscreen bitmap,
 * which onDraw renders the items into, fades at both ends with DST_IN gradients, and copies to the
 * screen before drawing the buttons on top. Button clicks and the selection setter change
 * selectedIndex and then call updateUi, which sets button visibility and requests a new layout.
 * values is dereferenced with !! by clicks, by onLayout when items exist and by updateUi while
 * enabled, so setValues has to come first.
 */
package com.welnonex.android.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.welnonex.android.R

/**
 * Displays and allows user to choose between several values
 */
class HorizontalValuePickerWidget : ViewGroup, View.OnClickListener {

    /**
     * Called with the new index only after a button click moves the selection; the selection
     * setter does not call it.
     */
    interface OnPickerSelectionChanged {
        fun onValueChanged(view: HorizontalValuePickerWidget, index: Int)
    }

    private lateinit var prevButton: View
    private lateinit var nextButton: View

    /**
     * Gap in pixels between neighbouring items; it is also added to the fade width.
     */
    private var SPACE_BW_VALUES: Int = 0

    private val valueItemViewList = ArrayList<TextView>()

    private var values: IntArray? = null
    private var changedListener: OnPickerSelectionChanged? = null

    private var selectedIndex: Int = 0

    /**
     * Width in pixels of each faded edge, recomputed on every onMeasure.
     */
    private var gradientLength: Int = 0
    private var leftGradient: LinearGradient? = null
    private var rightGradient: LinearGradient? = null
    private var gradientColor: Int = 0
    /**
     * Uses DST_IN, so drawing a gradient rectangle keeps the pixels already in the bitmap, scaled
     * by the gradient's alpha.
     */
    private lateinit var paint: Paint
    /**
     * Only checked for null: onDraw draws nothing until onLayout has allocated the bitmaps.
     */
    private var gradientBitmap: Bitmap? = null
    /**
     * Offscreen target covering the area between the buttons, reused and erased on each frame.
     */
    private var valuesBitmap: Bitmap? = null

    /**
     * Horizontal bounds of the item area in view coordinates, both set in onLayout.
     */
    private var leftValuesEdge: Int = 0
    private var rightValuesEdge: Int = 0

    private val tmpRect = Rect()

    /**
     * When false, the next button is hidden one step before the last index, so buttons can never
     * select the last value; firstValueEnabled does the same for index 0.
     */
    private var lastValueEnabled : Boolean = true
    private var firstValueEnabled : Boolean = true

    //region View constructors
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    /**
     * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default, and all drawing
     * here happens in onDraw.
     */
    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.horizontal_value_picker_view, this, true)
        prevButton = findViewById(R.id.horiz_value_picker_prev_button)
        prevButton.setOnClickListener(this)
        nextButton = findViewById(R.id.horiz_value_picker_next_button)
        nextButton.setOnClickListener(this)

        SPACE_BW_VALUES = resources.getDimension(R.dimen.content_horizontal_margin).toInt()

        paint = Paint()
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

        val rgb = ContextCompat.getColor(context, R.color.border_light_gray)
        // Keeps the RGB of the border colour and sets alpha to 150 of 255.
        gradientColor = Color.argb(150, Color.red(rgb), Color.green(rgb), Color.blue(rgb))
        setWillNotDraw(false)
    }
    //endregion

    //region View zone
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)

        // Every item is measured with the parent's specs, and the largest sizes are used when a
        // spec is UNSPECIFIED.
        var maxVisibleChildHeight = 0
        var maxVisibleChildWidth = 0
        for (valueItemView in valueItemViewList) {
            measureChild(valueItemView, widthMeasureSpec, heightMeasureSpec)
            maxVisibleChildHeight = Math.max(maxVisibleChildHeight, valueItemView.measuredHeight)
            maxVisibleChildWidth = Math.max(maxVisibleChildWidth, valueItemView.measuredWidth)
        }

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = maxVisibleChildHeight
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = maxVisibleChildWidth * 2
        }

        // The buttons' layout params are set to the final height before they are measured, so the
        // buttons fill the full height.
        prevButton.layoutParams.height = height
        measureChild(prevButton, widthMeasureSpec, heightMeasureSpec)
        nextButton.layoutParams.height = height
        measureChild(nextButton, widthMeasureSpec, heightMeasureSpec)

        // Example: width 400, widest item 100, buttons 48 each, gap 16 gives (400-100-96)/2+16 =
        // 118, which is the free space beside a centred item plus one gap.
        gradientLength = (width - maxVisibleChildWidth - prevButton.measuredWidth - nextButton.measuredWidth) / 2 + SPACE_BW_VALUES
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        val height = b - t

        // The item area is symmetric, and the button inset on both sides comes from prevButton's
        // width.
        val rect = Rect(prevButton.measuredWidth, 0, width - prevButton.measuredWidth, height)
        val tmpRect = Rect()

        if (valueItemViewList.size > 0) {
            //- layout selected value
            val valueItemView = valueItemViewList[selectedIndex]
            Gravity.apply(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, valueItemView.measuredWidth, valueItemView.measuredHeight, rect, tmpRect)
            valueItemView.layout(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.bottom)

            // Earlier items go right-aligned into a rect whose right edge steps left past each
            // placed item, so far items get negative x and are clipped later by the bitmap.
            var tmpRectForPrevValues = Rect(rect)
            tmpRectForPrevValues.right = tmpRect.left - SPACE_BW_VALUES

            // The large right bound leaves room for every later item, which is left-aligned and
            // placed one after another.
            var tmpRectForNextValues = Rect(tmpRect.right + SPACE_BW_VALUES, rect.top, 99999, rect.bottom)

            //- layout previous values, which will be placed before the selected one
            var i = selectedIndex - 1
            if (i >= 0) {
                do {
                    val valueItemView = valueItemViewList[i--]
                    Gravity.apply(Gravity.RIGHT or Gravity.CENTER_VERTICAL, valueItemView.measuredWidth, valueItemView.measuredHeight, tmpRectForPrevValues, tmpRect)
                    valueItemView.layout(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.bottom)
                    tmpRectForPrevValues.right = tmpRect.left - SPACE_BW_VALUES
                } while (i >= 0)
            }

            //- layout next values, which will be placed after the selected one
            i = selectedIndex + 1
            // A non-empty item list means setValues was given a non-null array, so values is set
            // here.
            if (i <= values!!.size - 1) {
                do {
                    val valueItemView = valueItemViewList[i++]
                    Gravity.apply(Gravity.LEFT or Gravity.CENTER_VERTICAL, valueItemView.measuredWidth, valueItemView.measuredHeight, tmpRectForNextValues, tmpRect)
                    valueItemView.layout(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.bottom)
                    tmpRectForNextValues.left = tmpRect.right + SPACE_BW_VALUES
                } while (i < values!!.size)
            }
        }

        leftValuesEdge = prevButton.measuredWidth
        rightValuesEdge = width - prevButton.measuredWidth
        // Invisible buttons are not laid out again and keep their last bounds.
        if (prevButton.visibility == View.VISIBLE) {
            prevButton.layout(0, 0, prevButton.measuredWidth, height)
        }
        if (nextButton.visibility == View.VISIBLE) {
            nextButton.layout(width - prevButton.measuredWidth, 0, width, height)
        }

        // If any size is not positive, the bitmaps are dropped, and onDraw then returns before
        // drawing anything, buttons included.
        if (gradientLength <= 0 || height <= 0 || rightValuesEdge - leftValuesEdge <= 0) {
            gradientBitmap = null
            leftGradient = null
            rightGradient = null
            valuesBitmap = null
        } else if (gradientBitmap == null || changed) {
            gradientBitmap = Bitmap.createBitmap(gradientLength, height, Bitmap.Config.ARGB_8888)
            // The left fade runs from transparent at the outer edge to gradientColor at
            // gradientLength, and the right fade runs the other way.
            leftGradient = LinearGradient(0f, 0f, gradientLength.toFloat(), 0f, 0, gradientColor, Shader.TileMode.CLAMP)
            rightGradient = LinearGradient(0f, 0f, gradientLength.toFloat(), 0f, gradientColor, 0, Shader.TileMode.CLAMP)

            valuesBitmap = Bitmap.createBitmap(
                    rightValuesEdge - leftValuesEdge,
                    height,
                    Bitmap.Config.ARGB_8888)
        }
    }

    // Children are drawn in onDraw through an offscreen bitmap with faded edges
    override fun dispatchDraw(canvas: Canvas) {
    }

    override fun onDraw(canvas: Canvas) {
        val h = height
        val drawingTimeMs = drawingTime
        if (gradientBitmap == null) {
            return
        }
        // The bitmap is reused between frames, so old content has to be cleared.
        valuesBitmap!!.eraseColor(Color.TRANSPARENT)
        val valuesCanvas = Canvas(valuesBitmap!!)
        val save = valuesCanvas.save()
        // Shifts the view coordinates so leftValuesEdge maps to bitmap x=0, which moves both
        // buttons outside the bitmap so they are clipped from it.
        valuesCanvas.translate((0 - leftValuesEdge).toFloat(), 0f)
        super.dispatchDraw(valuesCanvas)
        valuesCanvas.restoreToCount(save)

        paint.shader = leftGradient
        valuesCanvas.drawRect(0f, 0f, gradientLength.toFloat(), h.toFloat(), paint)
        paint.shader = rightGradient
        // Moves the right fade strip so it ends exactly at the bitmap's right edge.
        val offset = valuesBitmap!!.width - gradientLength
        valuesCanvas.translate(offset.toFloat(), 0f)
        valuesCanvas.drawRect(0f, 0f, gradientLength.toFloat(), h.toFloat(), paint)
        valuesCanvas.translate((0 - offset).toFloat(), 0f)

        // tmpRect.top stays 0 from construction.
        tmpRect.bottom = h
        tmpRect.left = 0
        tmpRect.right = rightValuesEdge - leftValuesEdge

        canvas.translate(leftValuesEdge.toFloat(), 0f)
        canvas.drawBitmap(valuesBitmap!!, tmpRect, tmpRect, null)

        // The translation is undone before the visible buttons are drawn straight onto the canvas,
        // so the fades do not touch them.
        canvas.translate((0 - leftValuesEdge).toFloat(), 0f)
        if (prevButton.visibility == View.VISIBLE) {
            drawChild(canvas, prevButton, drawingTimeMs)
        }
        if (nextButton.visibility == View.VISIBLE) {
            drawChild(canvas, nextButton, drawingTimeMs)
        }
    }
    //endregion

    //region Click processing
    override fun onClick(v: View) {
        when (v.id) {
            R.id.horiz_value_picker_next_button -> {
                // The listener runs before updateUi, so during its call the button visibility and
                // item layout still reflect the previous index.
                if (selectedIndex < values!!.size - 1) {
                        selectedIndex++
                        changedListener?.onValueChanged(this, selectedIndex)
                    updateUi()
                }
            }
            R.id.horiz_value_picker_prev_button -> {
                if (selectedIndex > 0) {
                        selectedIndex--
                        changedListener?.onValueChanged(this, selectedIndex)
                    updateUi()
                }
            }
        }
    }

    /**
     * updateUi hides both buttons while the view is disabled.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateUi()
    }

    private fun updateUi() {
        // Example: at index 1 with firstValueEnabled false, prev is hidden; with 5 values at index
        // 3 and lastValueEnabled false, 3<3 fails, so next is hidden.
        prevButton.visibility = if (isEnabled && selectedIndex > 0 && (selectedIndex > 1 || firstValueEnabled)) View.VISIBLE else View.INVISIBLE
        nextButton.visibility = if (isEnabled && selectedIndex < values!!.size - 1 && (selectedIndex < values!!.size - 2 || lastValueEnabled)) View.VISIBLE else View.INVISIBLE
        invalidate()
        // A new layout is needed because the item positions depend on selectedIndex.
        requestLayout()
    }

    /**
     * The new setting takes effect only at the next updateUi call.
     */
    fun setFirstValueEnabled(flag: Boolean) {
        firstValueEnabled = flag
    }

    fun setLastValueEnabled(flag: Boolean) {
        lastValueEnabled = flag
    }

    //endregion

    //region Other public methods
    fun setValues(values: IntArray?) {
        // selectedIndex is kept as it is, and onLayout indexes the new item list with it, so it
        // must stay within the new array; null removes every item.
        this.values = values

        for (valueItemView in valueItemViewList) {
            removeView(valueItemView)
        }
        valueItemViewList.clear()

        if (values != null) {
            val inflater = LayoutInflater.from(context)
            for (value in values) {
                // The view is inflated without attaching it so that inflate returns the TextView
                // itself, and addView then attaches it.
                val valueItemView = inflater.inflate(R.layout.horizontal_value_item, this, false) as TextView
                // Each value is a string resource id
                valueItemView.setText(value)

                valueItemViewList.add(valueItemView)
                addView(valueItemView)
            }
        }
    }

    /**
     * There is a single listener, and each call replaces the previous one.
     */
    fun setOnSelectionChangedListener(listener: OnPickerSelectionChanged) {
        this.changedListener = listener
    }

    var selection: Int get() {
        return selectedIndex
    }

    set(selection) {
        // The setter rejects indices outside the current values, does not notify the listener, and
        // refreshes the buttons and layout.
        if (values == null) {
            throw IllegalArgumentException("Cannot set selection if values is not specified")
        } else if (selection < 0 || selection >= values!!.size) {
            throw IllegalArgumentException("Selection: " + selection + " is out of the range: [0-" + values!!.size + "]")
        } else {
            selectedIndex = selection
            updateUi()
        }
    }

    //endregion
}
