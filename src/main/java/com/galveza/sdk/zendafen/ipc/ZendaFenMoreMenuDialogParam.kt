/*
 * Bundles a more-menu dialog's type, an optional applet info, an optional request parameter and a
 * list of menu items into a Parcel. Each nullable member is preceded by an int marker, 0 for
 * absent and 1 for present, and the item list is preceded by its count. This lets createFromParcel
 * mirror writeToParcel step by step.
 */
package com.galveza.sdk.zendafen.ipc

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ZendaFenMoreMenuDialogParam(
    val dialogType: MoreMenuDialogType,
    val appletInfo: ZendaFenAppletInfo?,
    val appletRequestParam: AppletRequestParam?,
    val menuItemList: List<ZendaFenMoreMenuItem>
) : Parcelable {

    @Keep
    enum class MoreMenuDialogType {
        NORMAL, LEGO
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // The enum is written by name, not ordinal. On reading, valueOf throws
        // IllegalArgumentException for a name with no matching constant.
        writeString(dialogType.name)
        // For example, a null appletInfo writes a single 0 and no nested fields, so the reader
        // skips straight to the next marker.
        if (null == appletInfo) {
            writeInt(0)
        } else {
            writeInt(1)
            appletInfo.writeToParcel(dest, flags)
        }
        if (null == appletRequestParam) {
            writeInt(0)
        } else {
            writeInt(1)
            appletRequestParam.writeToParcel(dest, flags)
        }
        // The count goes first, then the items. Two items write 2, followed by each item's own
        // fields.
        writeInt(menuItemList.size)
        menuItemList.forEach { item ->
            item.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<ZendaFenMoreMenuDialogParam> {

        /**
         * Kotlin evaluates these arguments left to right, which keeps the reads in write order.
         * Each presence readInt() runs before its nested creator is called.
         */
        override fun createFromParcel(source: Parcel?) = source?.run {
            ZendaFenMoreMenuDialogParam(
                MoreMenuDialogType.valueOf(readString()!!),
                if (readInt() == 0) null else ZendaFenAppletInfo.createFromParcel(source),
                if (readInt() == 0) null else AppletRequestParam.createFromParcel(source),
                MutableList(readInt()) { ZendaFenMoreMenuItem.createFromParcel(source) }
            )
        }!!

        override fun newArray(size: Int) = arrayOfNulls<ZendaFenMoreMenuDialogParam?>(size)
    }
}
