/*
 * Holds one manager's name, avatar and user id and writes them to a Parcel as three strings in
 * field order. ZendaFenAppletInfo writes and reads each of its managers through these methods.
 */
package com.galveza.sdk.zendafen.ipc

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ZendaFenAppletManager(
    val realName: String,
    val avatar: String,
    val userId: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * These writes must stay in the same order as the reads in createFromParcel, since Parcel data
     * carries no field names.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(realName)
        dest.writeString(avatar)
        dest.writeString(userId)
    }

    companion object CREATOR : Parcelable.Creator<ZendaFenAppletManager> {

        /**
         * Reads from the Parcel's current position, so several managers can be read back to back.
         * A null source or string throws.
         */
        override fun createFromParcel(source: Parcel?): ZendaFenAppletManager {
            return ZendaFenAppletManager(source!!.readString()!!, source.readString()!!, source.readString()!!)
        }

        override fun newArray(size: Int): Array<ZendaFenAppletManager?> {
            return arrayOfNulls(size)
        }

    }
}
