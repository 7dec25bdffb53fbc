/*
 * Shows a view in a focusable popup whose top-left corner sits just below the anchor, with the
 * popup's right edge lined up with the anchor's right edge. The content is measured with
 * unspecified size first, so its width is known before the popup exists. The popup has a
 * transparent background and is dismissed by a touch outside it.
 */
package com.welnonex.android.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow

class PopupUtils {
    companion object {
        fun showPopupAtBottomRight(content: View, anchor: View) {
            val parentPosition = IntArray(2)
            anchor.getLocationOnScreen(parentPosition)
            content.measure(0, 0)
            // Anchor at (100, 200), size 80x40, content 150 wide gives x = 100 + 80 - 150 = 30
            // and y = 200 + 40 = 240.
            parentPosition[0] -= content.measuredWidth
            parentPosition[0] += anchor.width
            parentPosition[1] += anchor.height
            val popup = PopupWindow(content, WRAP_CONTENT, WRAP_CONTENT, true)
            popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popup.isOutsideTouchable = true
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, parentPosition[0], parentPosition[1])
        }
    }
}
