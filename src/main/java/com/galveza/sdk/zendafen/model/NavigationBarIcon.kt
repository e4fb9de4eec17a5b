/*
 * Describes an icon as either a Base64 string or a Drawable, plus a color that defaults to white.
 */
package com.galveza.sdk.zendafen.model

import android.graphics.Color
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt

data class NavigationBarIcon(
    val imageBase64: String? = "",
    val imageDrawable: Drawable? = null,
    @ColorInt val color: Int? = Color.WHITE
)
