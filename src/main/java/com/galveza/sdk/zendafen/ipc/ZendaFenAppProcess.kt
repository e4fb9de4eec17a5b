/*
 * Holds a Parcelable record of one running applet process, with its ids, task, url and activity,
 * so it can be sent across processes. writeToParcel and ProcessCreator must use the same field
 * order and types. The boolean is written as an int: 1 for true, and any non-zero value reads back
 * as true.
 */
package com.galveza.sdk.zendafen.ipc

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ZendaFenAppProcess(
    val appletId: String = "",
    val processId: Int,
    val taskId: Int,
    val url: String? = "",
    val appName: String? = "",
    val activityName: String,
    val isSingleProcess: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The write order must match createFromParcel exactly, because a reorder would shift every
        // field read after it.
        out.writeString(appletId)
        out.writeInt(processId)
        out.writeInt(taskId)
        out.writeString(url)
        out.writeString(appName)
        out.writeString(activityName)
        out.writeInt(if (isSingleProcess) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZendaFenAppProcess> = ProcessCreator()
    }

    class ProcessCreator : Parcelable.Creator<ZendaFenAppProcess> {
        override fun createFromParcel(parcel: Parcel): ZendaFenAppProcess {
            // appletId and activityName are read with !!, so a null string in the parcel throws
            // NullPointerException. url and appName can come back null.
            return ZendaFenAppProcess(
                appletId = parcel.readString()!!,
                processId = parcel.readInt(),
                taskId = parcel.readInt(),
                url = parcel.readString(),
                appName = parcel.readString(),
                activityName = parcel.readString()!!,
                isSingleProcess = parcel.readInt() != 0

            )
        }


        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<ZendaFenAppProcess?> {
            return arrayOfNulls(size)
        }
    }
}
