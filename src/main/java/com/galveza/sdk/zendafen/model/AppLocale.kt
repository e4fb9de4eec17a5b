/*
 * Holds one locale choice and makes it Parcelable. The enum constant is written by its name and
 * rebuilt with valueOf, so renaming a constant breaks reading parcels written with the old name,
 * while reordering the constants does not.
 */
package com.galveza.sdk.zendafen.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class AppLocale(
    val localeName: LOCALE = LOCALE.CHINA
) : Parcelable {

    @Keep
    enum class LOCALE {
        CHINA,      //中国
        ENGLISH,    //英国
        JAPAN,      //日本
        INDIA,      //印度
        IN_NI,      //印尼
        KOREA,      //韩国
        MELA,       //马来
        TE_MIA,     //泰米尔语
        THAILAND,   //泰国
        VIETNAM,    //越南
        MYANMAR,    //缅甸
        MAGYAR      //匈牙利
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppLocale> = Creator()
    }

    class Creator : Parcelable.Creator<AppLocale> {
        override fun createFromParcel(parcel: Parcel): AppLocale {
            // Throws if the string read is null (through !!) or matches no constant name (through
            // valueOf).
            return AppLocale(LOCALE.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<AppLocale?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(localeName.name)
    }

}
