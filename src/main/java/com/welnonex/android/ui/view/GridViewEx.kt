package com.welnonex.android.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView
import android.widget.ListAdapter
import com.welnonex.android.R

/**
 * An extended GridView that supports a fixed number of rows in addition to columns
 */
class GridViewEx : GridView {
    // Number of grid rows
    private var numRows: Int = 0

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Without attributes numRows stays 0, and the grid behaves as a plain GridView.
        attrs?.let {
            // Load XML attributes
            val ta = context.obtainStyledAttributes(it, R.styleable.GridViewEx)

            try {
                if (ta.hasValue(R.styleable.GridViewEx_num_rows)) {
                    numRows = ta.getInt(R.styleable.GridViewEx_num_rows, 0)
                }
            } finally {
                ta.recycle()
            }
        }

    }

    /**
     * Columns are computed only here, so later changes to the adapter's count do not update them.
     */
    override fun setAdapter(adapter: ListAdapter?) {
        super.setAdapter(adapter)

        // Allocate visible columns
        if (numRows > 0 && adapter != null) {
            val n = adapter.count
            // Ceiling of count / numRows, e.g. 10 items over 3 rows gives 3 + 1 = 4 columns; an
            // empty adapter gives 0.
            numColumns = n / numRows + if (n % numRows == 0) 0 else 1
        }
    }

    /**
     * Every cell is taken to be as wide as the first child; the measured height from GridView is
     * kept.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        /**
         * Horizontal width should match the first child view's width * the number of columns.
         **/
        if (numRows != 0 && childCount != 0) {
            val firstChild = getChildAt(0)
            val childWidth = firstChild.measuredWidth

            setMeasuredDimension(childWidth * numColumns, measuredHeight)
        }
    }
}
