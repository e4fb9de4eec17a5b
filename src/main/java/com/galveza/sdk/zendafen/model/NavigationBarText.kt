/*
 * Holds navigation bar text, its size and an ARGB color, defaulting to opaque white.
 */
package com.galveza.sdk.zendafen.model

import androidx.annotation.ColorInt

data class NavigationBarText(
    val text :String? = "",
    val textSize : Float? = 16f,
    @ColorInt
    val color : Int? = 0xFFFFFFFF.toInt(),
)
