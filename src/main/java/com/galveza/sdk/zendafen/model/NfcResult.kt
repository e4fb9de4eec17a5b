/*
 * Carries the outcome of one NFC operation back to the caller inside a result Intent. It is packed
 * and unpacked by hand as a Parcelable.
 */
package com.galveza.sdk.zendafen.model

import android.os.Parcel
import android.os.Parcelable

data class NfcResult(
    val id: String = "",
    val data: String = "",
    val code: Int = 0,
    val msg: String = "",
    val useDefaultResult: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0

    /** Fields go in declaration order; CREATOR reads them back in the same order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(data)
        dest.writeInt(code)
        dest.writeString(msg)
        // The flag is stored as 1 or 0. createFromParcel treats any nonzero int as true.
        dest.writeInt(if (useDefaultResult) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NfcResult> = object : Parcelable.Creator<NfcResult> {
            // A null string read from the parcel becomes "", which matches the non-null defaults
            // of the constructor.
            override fun createFromParcel(source: Parcel): NfcResult = NfcResult(
                source.readString() ?: "", source.readString() ?: "", source.readInt(),
                source.readString() ?: "", source.readInt() != 0
            )

            override fun newArray(size: Int): Array<NfcResult?> = arrayOfNulls(size)
        }
    }
}
