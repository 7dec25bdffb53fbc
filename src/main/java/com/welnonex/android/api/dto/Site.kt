/*
 * Site is a Parcelable record of one site. It is built either by newInstance from a string map
 * keyed by SiteDbProvider column names, or by the Parcel constructor through CREATOR.
 * writeToParcel and the Parcel constructor share one fixed field order, so a change to either must
 * be mirrored in the other. The formatted getters read the address and name fields to build
 * display strings. The companion's isValid overloads check site ids given as a String or a Long.
 */
package com.welnonex.android.api.dto

import android.os.Parcel
import android.os.Parcelable
import com.welnonex.android.db.SiteDbProvider

/**
 * The no-argument constructor is private, so instances come only from newInstance or from a Parcel
 * via CREATOR.
 */
class Site private constructor() : Parcelable {
    var id: Long = 0
    var uuid: String? = null
    var name: String? = null
    var address: String? = null
    var zipcode: String? = null
    var city: String? = null
    var country: String? = null
    var commissionDate: String? = null
    var controlDate: String? = null
    var updateDate: String? = null
    var province: String? = null
    var description: String? = null
    /**
     * Timezone and phone have private setters, so only newInstance and the Parcel constructor
     * assign them.
     */
    var timezone: String? = null
        private set
    var sinLatitude: Double? = null
    var cosLatitude: Double? = null
    var sinLongitude: Double? = null
    var cosLongitude: Double? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var sqfootageUnit: String? = null
    var sqfootage: Double? = null
    var phone: String? = null
        private set

    var rtdStatus: Int = 0

    /**
     * The int active and the boolean siteActive are read from separate columns and are parcelled
     * separately, as an int and as a byte.
     */
    private var active: Int = 0
    private var siteActive = true

    /**
     * 0 false, not 0 true
     */
    private var hasControl: Int = 0

    var rtdData: String? = null
        private set
    var lastAccess: Long = 0
        private set
    /**
     * The setter unwraps with !!, so assigning null throws NullPointerException even though the
     * type is nullable; writeToParcel relies on this field being non-null.
     */
    var markedAsDefault: Boolean? = false
        set(value) {
            field = value!!
        }
    var markedAsFavourite: Boolean? = false
        set(value) {
            field = value!!
        }

    /**
     * The reads follow exactly the write order in writeToParcel. Booleans travel as bytes where
     * any non-zero byte means true. Coordinates, their sines and cosines, and sqfootage are not in
     * the parcel layout, so they keep their defaults here.
     */
    protected constructor(`in`: Parcel) : this() {
        this.id = `in`.readLong()
        this.uuid = `in`.readString()
        this.name = `in`.readString()
        this.address = `in`.readString()
        this.zipcode = `in`.readString()
        this.city = `in`.readString()
        this.country = `in`.readString()
        this.commissionDate = `in`.readString()
        this.controlDate = `in`.readString()
        this.updateDate = `in`.readString()
        this.province = `in`.readString()
        this.description = `in`.readString()
        this.markedAsDefault = `in`.readByte().toInt() != 0
        this.markedAsFavourite = `in`.readByte().toInt() != 0
        this.siteActive = `in`.readByte().toInt() != 0
        this.sqfootageUnit = `in`.readString()
        this.rtdStatus = `in`.readInt()
        this.rtdData = `in`.readString()
        this.lastAccess = `in`.readLong()
        this.timezone = `in`.readString()
        this.hasControl = `in`.readInt()
        this.phone = `in`.readString()
        this.active = `in`.readInt()
    }

    /**
     * The stored int is treated as a flag, so 2 or -1 also count as true.
     */
    fun hasControl(): Boolean {
        return hasControl != 0
    }

    // site address
    val formatedAddressFull: String
        get() {
            // A non-null address is always followed by a space, while empty province, country and
            // zipcode values are skipped. For example, address "1 Main", city "Lyon", province "",
            // country "FR" and zipcode "69000" give "1 Main Lyon, FR, 69000".
            val sb = StringBuilder()
            sb.append(if (address != null) "$address " else "")
            sb.append(if (city != null) city else "")
            if (province != null && province!!.isNotEmpty()) sb.append(" ").append(province)
            if (country != null && country!!.isNotEmpty()) sb.append(", ").append(country)
            if (zipcode != null && zipcode!!.isNotEmpty()) sb.append(", ").append(zipcode)
            return sb.toString()
        }

    // site address
    val formatedAddressTwoLine: String
        get() {
            // This builds the same text as formatedAddressFull but breaks after the city. A
            // present province makes the second line start with a space, so province "ON" and
            // country "CA" give "\n ON, CA".
            val sb = StringBuilder()
            sb.append(if (address != null) "$address " else "")
            sb.append(if (city != null) city else "")
            sb.append("\n")
            if (province != null && province!!.isNotEmpty()) sb.append(" ").append(province)
            if (country != null && country!!.isNotEmpty()) sb.append(", ").append(country)
            if (zipcode != null && zipcode!!.isNotEmpty()) sb.append(", ").append(zipcode)
            return sb.toString()
        }

    // returns site address without the street nme
    val formatedAddress: String
        get() {
            // Only null is checked here, not empty, so empty parts still add separators: city
            // "Lyon", province "" and country "FR" give "Lyon, , FR". A null city makes the result
            // start with ", ".
            val sb = StringBuilder(if (city != null) city else "")
            if (province != null) sb.append(", ").append(province!!)
            if (country != null) sb.append(", ").append(country!!)
            if (zipcode != null) sb.append(", ").append(zipcode!!)
            return sb.toString()
        }

    // returns site description and name
    val formatedName: String
        get() {
            // The " | " separator is added only when the description is non-blank and the name is
            // non-null. Description "Lab" and name "North" give "Lab | North", while a blank
            // description "  " gives "  North".
            val sb = StringBuilder(if (description != null) description else "")
            if (name != null && sb.toString().isNotBlank()) {
                sb.append(" | ")
            }
            if (name != null) {
                sb.append(name)
            }
            return sb.toString()
        }

    /**
     * The write order here must match the read order in the Parcel constructor. The two nullable
     * flags are unwrapped with !!, which their setters keep non-null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.id)
        dest.writeString(this.uuid)
        dest.writeString(this.name)
        dest.writeString(this.address)
        dest.writeString(this.zipcode)
        dest.writeString(this.city)
        dest.writeString(this.country)
        dest.writeString(this.commissionDate)
        dest.writeString(this.controlDate)
        dest.writeString(this.updateDate)
        dest.writeString(this.province)
        dest.writeString(this.description)
        dest.writeByte((if (this.markedAsDefault!!) 1 else 0).toByte())
        dest.writeByte((if (this.markedAsFavourite!!) 1 else 0).toByte())
        dest.writeByte((if (this.siteActive) 1 else 0).toByte())
        dest.writeString(this.sqfootageUnit)
        dest.writeInt(this.rtdStatus)
        dest.writeString(this.rtdData)
        dest.writeLong(this.lastAccess)
        dest.writeString(this.timezone)
        dest.writeInt(this.hasControl)
        dest.writeString(this.phone)
        dest.writeInt(this.active)
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Site> = object : Parcelable.Creator<Site> {
            override fun createFromParcel(source: Parcel): Site {
                return Site(source)
            }

            // The array is filled with nulls for the Parcel framework to fill in.
            override fun newArray(size: Int): Array<Site?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Keys read with !! are required, so a missing one throws NullPointerException and a
         * non-numeric value throws NumberFormatException; both escape to the caller. Plain string
         * keys may be absent and yield null. Flag columns are true only when they parse to exactly
         * 1, so "2" gives false.
         */
        @Throws(Exception::class)
        fun newInstance(hashtable: Map<String, String>): Site {
            val site = Site()
            site.id = hashtable[SiteDbProvider.COLUMN_ID]!!.toLong()
            site.uuid = hashtable[SiteDbProvider.COLUMN_UUID]
            site.name = hashtable[SiteDbProvider.COLUMN_NAME]
            site.address = hashtable[SiteDbProvider.COLUMN_ADDRESS]
            site.zipcode = hashtable[SiteDbProvider.COLUMN_ZIPCODE]
            site.city = hashtable[SiteDbProvider.COLUMN_CITY]
            site.country = hashtable[SiteDbProvider.COLUMN_COUNTRY]
            site.commissionDate = hashtable[SiteDbProvider.COLUMN_COMMISSIONDATE]
            site.updateDate = hashtable[SiteDbProvider.COLUMN_UPDATEDATE]
            site.province = hashtable[SiteDbProvider.COLUMN_PROVINCE]
            site.description = hashtable[SiteDbProvider.COLUMN_DESCRIPTION]
            site.latitude = hashtable[SiteDbProvider.COLUMN_LATITUDE]!!.toDouble()
            site.sinLatitude = hashtable[SiteDbProvider.COLUMN_SIN_LATITUDE]!!.toDouble()
            site.cosLatitude = hashtable[SiteDbProvider.COLUMN_COS_LATITUDE]!!.toDouble()
            site.longitude = hashtable[SiteDbProvider.COLUMN_LONGITUDE]!!.toDouble()
            site.sinLongitude = hashtable[SiteDbProvider.COLUMN_SIN_LONGITUDE]!!.toDouble()
            site.cosLongitude = hashtable[SiteDbProvider.COLUMN_COS_LONGITUDE]!!.toDouble()
            site.markedAsDefault = hashtable[SiteDbProvider.COLUMN_MARKEDASDEFAULT]!!.toInt() == 1
            site.markedAsFavourite = hashtable[SiteDbProvider.COLUMN_MARKEDASFAVOURITE]!!.toInt() == 1
            site.sqfootage = hashtable[SiteDbProvider.COLUMN_SQFOOTAGE]!!.toDouble()
            site.rtdStatus = hashtable[SiteDbProvider.COLUMN_RTD_STATUS]!!.toInt()
            site.active = hashtable[SiteDbProvider.COLUMN_ACTIVE]!!.toInt()
            site.siteActive = hashtable[SiteDbProvider.COLUMN_SITE_ACTIVE]!!.toInt() == 1
            site.rtdData = hashtable[SiteDbProvider.COLUMN_RTD_DATA]
            site.lastAccess = hashtable[SiteDbProvider.COLUMN_LASTACCESS]!!.toLong()
            site.timezone = hashtable[SiteDbProvider.COLUMN_TIMEZONE]
            site.hasControl = hashtable[SiteDbProvider.COLUMN_HAS_CONTROL]!!.toInt()
            site.phone = hashtable[SiteDbProvider.COLUMN_PHONE]
            return site
        }

        /**
         * For null, notBlank stays false and siteId!! throws inside the try, so the result is
         * false. For " 12", toLong fails on the untrimmed text and the exception is swallowed,
         * giving false. "12" gives true, while "0" and "-3" give false because the value must be
         * positive.
         */
        fun isValid(siteId: String?): Boolean {
            var valid = false
            var notBlank = false
            // check if has non space symbols
            if (siteId != null) {
                val trimmed: String = siteId.trim { it <= ' ' }
                notBlank = trimmed.isNotEmpty()
            }
            try {
                valid = siteId!!.toLong() > 0
                valid = valid and notBlank
            } catch (e: Exception) {
                // do nothing
            }
            return valid
        }

        /**
         * Only -1 is rejected, so null, 0 and -5 all count as valid.
         */
        fun isValid(siteId: Long?): Boolean {
            return siteId == null || siteId != -1L
        }
    }
}
