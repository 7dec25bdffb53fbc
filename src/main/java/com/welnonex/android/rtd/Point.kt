/*
 * Holds a named, typed latitude and longitude pair that can be passed in a Parcel between Android
 * components. A sentinel point, built by createNullPoint and recognised by equalsToNullPoint,
 * stands for a missing point. Sentinel strings take the place of a null type or name in the
 * parcel, and reading turns a matching sentinel back into null.
 */
package com.welnonex.android.rtd

import android.os.Parcel
import android.os.Parcelable

class Point : Parcelable {
    var type: String? = null
    var name: String? = null
    var latitude: Double? = null
    var longitude: Double? = null

    constructor(type: String, name: String, lat: Double?, lon: Double?) {
        this.type = type
        this.name = name
        latitude = lat
        longitude = lon
    }

    /**
     * Type is not set here and stays null.
     */
    constructor(location: Location) {
        name = location.name
        latitude = location.latitude
        longitude = location.longitude
    }

    /**
     * Reads in exactly the order writeToParcel writes: two doubles, then type, then name. Changing
     * one side without the other corrupts every field after the change.
     */
    constructor(source: Parcel) {
        latitude = source.readDouble()
        longitude = source.readDouble()
        val type = source.readString()
        this.type = if (type.equals(nullPointType, ignoreCase = true)) null else type
        val name = source.readString()
        this.name = if (name.equals(nullPointType, ignoreCase = true)) null else name
    }

    /**
     * Latitude and longitude must be non-null here, or the !! throws.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude!!)
        dest.writeDouble(longitude!!)
        dest.writeString(if (type != null) type else nullPointType)
        dest.writeString(if (name != null) name else nullPointName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns false when type or name is null, because the sentinel strings are compared against
     * them. Latitude and longitude must be non-null.
     */
    fun equalsToNullPoint(): Boolean {
        return nullPointType.equals(type, ignoreCase = true) &&
                nullPointName.equals(name, ignoreCase = true) &&
                nullPointLatitude == latitude!! &&
                nullPointLongitude == longitude!!
    }

    companion object {
        private val nullPointType = ""
        private val nullPointName = ""
        private val nullPointLatitude = 0.0
        private val nullPointLongitude = 0.0
        // Parcelling part
        @JvmField
        val CREATOR: Parcelable.Creator<Point> = object : Parcelable.Creator<Point> {
            override fun createFromParcel(source: Parcel): Point {
                return Point(source)
            }

            override fun newArray(size: Int): Array<Point?> {
                return arrayOfNulls(size)
            }
        }

        fun createNullPoint(): Point {
            return Point(nullPointType, nullPointName, nullPointLatitude, nullPointLongitude)
        }
    }
}
