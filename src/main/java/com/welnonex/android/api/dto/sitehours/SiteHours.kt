/*
 * Parcelable model of one site's named hours: identifiers, an optional open and close time per
 * weekday, custom hours, impacted HVAC and load names, and an order number. The only constructor
 * takes a Parcel, so instances come from CREATOR. Property initializers run top to bottom and read
 * values in exactly the sequence writeToParcel writes them, so that sequence is the format both
 * sides must share.
 */
package com.welnonex.android.api.dto.sitehours

import android.os.Parcel
import android.os.Parcelable

import com.welnonex.android.api.dto.CustomHours

/**
 * Define model of site hours
 */

class SiteHours protected constructor(parcel: Parcel) : Parcelable {

    /**
     * Initializer order is the read order; moving, adding or removing a property here needs the
     * matching change in writeToParcel.
     */
    val endpointId: String? = parcel.readString()
    val endpointUuid: String? = parcel.readString()
    val siteId: String? = parcel.readString()
    val siteUuid: String? = parcel.readString()
    val hoursId: String? = parcel.readString()
    val hoursName: String? = parcel.readString()


    /**
     * Each day is read as a nested parcelable and comes back null when that day was written as
     * null.
     */
    val monday: WorkingTime? = parcel.readParcelable(WorkingTime::class.java.classLoader)
    val tuesday: WorkingTime? = parcel.readParcelable(WorkingTime::class.java.classLoader)
    val wednesday: WorkingTime? = parcel.readParcelable(WorkingTime::class.java.classLoader)
    val thursday: WorkingTime? = parcel.readParcelable(WorkingTime::class.java.classLoader)
    val friday: WorkingTime? = parcel.readParcelable(WorkingTime::class.java.classLoader)
    val saturday: WorkingTime? = parcel.readParcelable(WorkingTime::class.java.classLoader)
    val sunday: WorkingTime? = parcel.readParcelable(WorkingTime::class.java.classLoader)

    var custom: List<CustomHours> = parcel.createTypedArrayList(CustomHours.CREATOR)!!
        internal set
    var impactedHvac: List<String> = parcel.createStringArrayList()!!
    var impactedLoads: List<String> = parcel.createStringArrayList()!!
    /**
     * Read with readInt, so this is never null after unparceling; a null value is written as 0 and
     * comes back as 0.
     */
    var orderOfHour: Int? = parcel.readInt()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(endpointId)
        dest.writeString(endpointUuid)
        dest.writeString(siteId)
        dest.writeString(siteUuid)
        dest.writeString(hoursId)
        dest.writeString(hoursName)

        dest.writeParcelable(monday, flags)
        dest.writeParcelable(tuesday, flags)
        dest.writeParcelable(wednesday, flags)
        dest.writeParcelable(thursday, flags)
        dest.writeParcelable(friday, flags)
        dest.writeParcelable(saturday, flags)
        dest.writeParcelable(sunday, flags)

        dest.writeTypedList(custom)
        dest.writeStringList(impactedHvac)
        dest.writeStringList(impactedLoads)
        dest.writeInt(orderOfHour ?: 0)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<SiteHours> {
            override fun createFromParcel(parecel: Parcel): SiteHours {
                return SiteHours(parecel)
            }

            override fun newArray(size: Int): Array<SiteHours?> {
                return arrayOfNulls(size)
            }
        }
    }
}
