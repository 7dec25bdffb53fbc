/*
 * Pairs each red or blue diamond, up-triangle, circle and down-triangle marker with a camelCase
 * string, read through getColor_shape.
 */
package com.welnonex.android.utils

enum class HVAC_HEALTH_ISSUES_COLOR_SHAPE(private val color_shape: String){
    RED_DIAMOND("redDiamond"),
    BLUE_DIAMOND("blueDiamond"),
    RED_TRIANGLE_UP("redTriangleUp"),
    BLUE_TRIANGLE_UP("blueTriangleUp"),
    RED_CIRCLE("redCircle"),
    BLUE_CIRCLE("blueCircle"),
    RED_TRIANGLE_DOWN("redTriangleDown"),
    BLUE_TRIANGLE_DOWN("blueTriangleDown");

    fun getColor_shape(): String = color_shape
}
