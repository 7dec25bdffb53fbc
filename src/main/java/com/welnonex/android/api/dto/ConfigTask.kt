/*
 * Models a configuration task with counts of its pending, succeeded, retrying and failed
 * deliveries, made Parcelable through PaperParcel. getCommandName turns commandType into a
 * localized label, and parseCommand decodes the separate JSON command string into TaskCommand.
 */
package com.welnonex.android.api.dto

import android.content.Context
import android.os.Parcelable
import android.util.Log
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.welnonex.android.R
import java.util.Locale
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class ConfigTask(

    val id: Long?,

    val premisesId: Long?,

    val submittedBy: String?,

    val siteName: String?,

    val creationDate: Long?,

    val note: String?,

    val command: String?,

    val total: Int?,

    val pending: Int?,

    val succeeded: Int?,

    val retrying: Int?,

    val failed: Int?,

    val commandType: String?

) : PaperParcelable {

    companion object {
        /**
         * JvmField exposes CREATOR as the static field that Android reads when it rebuilds the
         * object from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ConfigTask> = PaperParcelConfigTask.CREATOR
    }

    fun getCommandName(context: Context): CharSequence {
        // Locale.US keeps the case mapping independent of the device locale, and a null
        // commandType becomes empty, so it matches no branch.
        val command = commandType?.uppercase(Locale.US) ?: ""
        // Order matters: "REMOVE_HOLIDAY_HOURS" contains all three words and must hit the first
        // branch, and the plain "HOURS" check has to come last.
        return when {
            command.contains("REMOVE") && command.contains("HOURS") -> context.getString(R.string.Remove_Custom_Hours)
            command.contains("HOLIDAY") && command.contains("HOURS") -> context.getString(R.string.Custom_Hours_Update)
            command.contains("HOURS") -> context.getString(R.string.Regular_Hours_Update)
            else -> commandType ?: ""
        }
    }

    /**
     * A null command gives null, and any parse exception is logged and also gives null.
     */
    fun parseCommand(): TaskCommand? = command?.let {
        try {
            Gson().fromJson(it, TaskCommand::class.java)
        } catch (e: Exception) {
            Log.e(ConfigTask::class.java.simpleName, "cannot parse command", e)
            null
        }
    }

    class TaskCommand(
        @SerializedName("premisesIds")
        val premisesIds: List<String>?
    )

}
