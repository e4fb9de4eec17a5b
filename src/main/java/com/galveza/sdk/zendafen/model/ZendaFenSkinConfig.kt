/*
 * Describes a UI skin through five values: a status bar font mode, resource names for the main
 * background, foreground, background and highlight colors, and a dark-skin flag. Companion
 * factories return preset skins. The class is Parcelable: writeToParcel writes six values, and
 * Creator reads them back in the same order.
 */
package com.galveza.sdk.zendafen.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * With its defaults it gives a light skin with dark status bar font and resource names prefixed
 * with zendafen_.
 */
@Keep
data class ZendaFenSkinConfig(

    //是进行状态栏字体颜色设置, true表示深色字体, false表示浅色字体
    val statusBarDarkFont: Boolean = true,
    //主界面背景色
    val mainBgResName: String = "zendafen_special_bg_light_blue",
    //前景色
    val frontColorResName: String = "zendafen_text_level1",
    //背景色
    val backgroundColorResName: String = "zendafen_transparent",
    //亮色
    val highlightColorResName: String = "zendafen_app_theme_value",
    //是否为深色皮肤, 默认为false
    val isDarkSkin: Boolean = false

) : Parcelable {

    companion object {

        const val BLUE_SKIN = 0

        const val LIGHT_BLUE_SKIN = 1

        const val RED_SKIN = 2

        const val GREEN_SKIN = 3

        const val WHITE_SKIN = 4

        const val DARK_SKIN = -1

        /**
         * Each factory builds a new instance on every call. The preset resource names differ from
         * the constructor defaults, which carry the zendafen_ prefix.
         */
        @JvmStatic
        fun WhiteSkin(): ZendaFenSkinConfig {
            return ZendaFenSkinConfig(
                statusBarDarkFont = true,
                mainBgResName = "special_bg_white",
                frontColorResName = "text_content_level1",
                backgroundColorResName = "all_transparent",
                highlightColorResName = "color_4680ff",
                isDarkSkin = false
            )
        }

        @JvmStatic
        fun BlueSkin(): ZendaFenSkinConfig {
            return ZendaFenSkinConfig(
                statusBarDarkFont = false,
                mainBgResName = "special_bg_blue",
                frontColorResName = "white",
                backgroundColorResName = "all_transparent",
                highlightColorResName = "color_4680ff",
                isDarkSkin = false
            )
        }

        /**
         * This is the only preset that sets isDarkSkin. Like BlueSkin, it asks for light status
         * bar font.
         */
        @JvmStatic
        fun DarkSkin(): ZendaFenSkinConfig {
            return ZendaFenSkinConfig(
                statusBarDarkFont = false,
                mainBgResName = "special_bg_dark",
                frontColorResName = "text_content_level1",
                backgroundColorResName = "all_transparent",
                highlightColorResName = "color_4680ff",
                isDarkSkin = true
            )
        }

        /**
         * The red and green presets use their own highlight resource names, while the white, blue
         * and dark presets share one.
         */
        @JvmStatic
        fun RedSkin() = ZendaFenSkinConfig(
            statusBarDarkFont = true,
            mainBgResName = "special_bg_red",
            frontColorResName = "text_content_level1",
            backgroundColorResName = "all_transparent",
            highlightColorResName = "color_e87f7c",
            isDarkSkin = false
        )

        @JvmStatic
        fun GreenSkin(): ZendaFenSkinConfig {
            return ZendaFenSkinConfig(
                statusBarDarkFont = true,
                mainBgResName = "special_bg_green",
                frontColorResName = "text_content_level1",
                backgroundColorResName = "all_transparent",
                highlightColorResName = "color_a4cebc",
                isDarkSkin = false
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ZendaFenSkinConfig> = Creator()

    }

    class Creator : Parcelable.Creator<ZendaFenSkinConfig> {
        override fun createFromParcel(parcel: Parcel): ZendaFenSkinConfig {
            // Reads fields in exactly the order writeToParcel writes them: an int flag, four
            // strings, then an int flag. Reordering either side swaps values silently. Any
            // non-zero int counts as true, and a null string fails on !!.
            return ZendaFenSkinConfig(
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ZendaFenSkinConfig?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are written as 1 or 0 ints, and the field order here must match createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (statusBarDarkFont) 1 else 0)
        out.writeString(mainBgResName)
        out.writeString(frontColorResName)
        out.writeString(backgroundColorResName)
        out.writeString(highlightColorResName)
        out.writeInt(if (isDarkSkin) 1 else 0)
    }


}
