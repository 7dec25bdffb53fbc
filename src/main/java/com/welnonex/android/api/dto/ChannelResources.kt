/*
 * Translates channel category, unit-of-measure and measure-type keys through three Resource maps.
 * Each getter checks the key first and returns the matching name, or hands the key back unchanged
 * when the map lacks it.
 */
package com.welnonex.android.api.dto

/**
 * Stores resources.
 * Maps channel category, measure type and unit of measure keys to display names.
 */
class ChannelResources(private val categoryRes: Resource, private val unitOfMeasureRes: Resource, private val measureTypeRes: Resource) {

    fun getCategoryName(categoryName: String): String? {
        // If the map holds no "kWh" entry, getCategoryName("kWh") returns "kWh" itself.
        return if (categoryRes.result.containsKey(categoryName)) {
            categoryRes.result[categoryName]
        } else {
            categoryName
        }
    }

    fun getUnitOfMeasureName(unitOfMeasure: String): String? {
        return if (unitOfMeasureRes.result.containsKey(unitOfMeasure)) {
            unitOfMeasureRes.result[unitOfMeasure]
        } else {
            unitOfMeasure
        }
    }

    fun getMeasureTypeName(measureType: String): String? {
        return if (measureTypeRes.result.containsKey(measureType)) {
            measureTypeRes.result[measureType]
        } else {
            measureType
        }
    }

    class Resource {
        /**
         * Starts as an empty map, so unless it is filled in, every lookup passes its key through.
         */
        internal val result: Map<String, String> = emptyMap()
    }
}
