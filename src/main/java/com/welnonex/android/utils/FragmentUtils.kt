/*
 * Builds a tab indicator view by inflating a layout and putting string resources into its two
 * TextViews.
 */
package com.welnonex.android.utils

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.welnonex.android.R

object FragmentUtils{
    fun createTabView(inflater:LayoutInflater, imageResId:Int, textResId:Int): View {
        // The null root means the view is returned unattached, ready for the caller to place.
        val tabView = inflater.inflate(R.layout.tab_indicator_image_text, null, false);
        var tabFrag=tabView.findViewById(R.id.tab_image_text) as TextView
        // setText(Int) reads imageResId as a string resource id, so it must name a string.
        tabFrag.setText(imageResId)
        var tabText=tabView.findViewById(R.id.tab_label_text) as TextView
        tabText.setText(textResId)
        return tabView;
    }
    }
