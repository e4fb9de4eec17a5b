/*
 * Carries an applet's descriptive fields and its list of managers through an Android Parcel.
 * writeToParcel writes twelve strings and one flag in a fixed order, then a count followed by each
 * manager. CREATOR reads that same sequence back, so the two methods must change together.
 */
package com.galveza.sdk.zendafen.ipc

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ZendaFenAppletInfo(
    val entName: String,
    val iconName: String,
    val entId: String,
    val packageVersionCode: String,
    val saasEntName: String,
    val description: String,
    var collection: Boolean,
    val help: String,
    val appType: String,
    val appId: String,
    val name: String,
    val iconColor: String,
    val sysName: String,
    val managers: List<ZendaFenAppletManager>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(entName)
        writeString(iconName)
        writeString(entId)
        writeString(packageVersionCode)
        writeString(saasEntName)
        writeString(description)
        // The boolean is stored as an int, 1 for true and 0 for false. The reader treats any
        // nonzero value as true.
        writeInt(if (collection) 1 else 0)
        writeString(help)
        writeString(appType)
        writeString(appId)
        writeString(name)
        writeString(iconColor)
        writeString(sysName)
        // The size goes before the managers so the reader knows how many to read back. An empty
        // list writes just 0.
        writeInt(managers.size)
        managers.forEach { manager ->
            manager.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<ZendaFenAppletInfo> {

        override fun createFromParcel(source: Parcel?) = source?.run {
            // Arguments are read in constructor order, which matches the write order.
            // MutableList(readInt()) calls the manager creator once per stored count, and each
            // call takes that manager's three strings in turn. A null source or null string throws
            // through !!.
            ZendaFenAppletInfo(
                readString()!!, readString()!!, readString()!!, readString()!!, readString()!!, readString()!!,
                readInt() != 0, readString()!!, readString()!!, readString()!!, readString()!!, readString()!!,
                readString()!!, MutableList(readInt()) { ZendaFenAppletManager.createFromParcel(source) }
            )
        }!!

        override fun newArray(size: Int) = arrayOfNulls<ZendaFenAppletInfo?>(size)
    }

}
