package com.galveza.sdk.zendafen.model

import android.graphics.Color

import androidx.annotation.ColorInt

import n.e.a.a.i_2
import app.theme.res.e

/**
 * Colors are ARGB ints. Every field may be null, and by default the title and items are white.
 */
data class NavigationBarConfig(
    @ColorInt val navigationBarBgColor: Int? = i_2.a(e.g),
    @ColorInt val titleColor: Int? = Color.WHITE,
    val titleSize: Float? = 18F,
    @ColorInt val itemColor: Int? = Color.WHITE
)
