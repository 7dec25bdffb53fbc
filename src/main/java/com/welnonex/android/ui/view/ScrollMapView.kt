/*
 * Map fragment that reports when a touch starts or ends on the map. onCreateView lays a
 * transparent TouchableWrapper over the map's own view; the wrapper calls the optional listener on
 * each down and up event, then passes the event on so the map still handles gestures. It needs an
 * attached activity and context, since both are read with !!.
 */
package com.welnonex.android.ui.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.SupportMapFragment

class ScrollMapView : SupportMapFragment() {
    private var mListener: OnTouchListener? = null

    override fun onCreateView(
            layoutInflater: LayoutInflater,
            viewGroup: ViewGroup?,
            savedInstance: Bundle?
    ): View {
        val view = super.onCreateView(layoutInflater, viewGroup, savedInstance)
        val touchableWrapper = TouchableWrapper(activity!!)
        touchableWrapper.setBackgroundColor(ContextCompat.getColor(context!!, android.R.color.transparent))
        (view as ViewGroup).addView(
                touchableWrapper,
                ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        )

        return view
    }

    fun setListener(listener: OnTouchListener) {
        mListener = listener
    }

    interface OnTouchListener {
        fun onTouch()
    }

    /**
     * Inner class so it reads mListener at event time; a listener set after the view is created
     * still takes effect.
     */
    inner class TouchableWrapper(context: Context) : FrameLayout(context) {

        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mListener?.onTouch()
                }
                MotionEvent.ACTION_UP -> {
                    mListener?.onTouch()
                }
            }
            return super.dispatchTouchEvent(event)
        }
    }
}
