/*
 * Holds navigation bar styling. Every field is nullable, and the defaults are a resource
 * background color, a white title and items, and a title size of 18.
 */
package com.galveza.sdk.zendafen.model

import android.graphics.Color

import androidx.annotation.ColorInt

import com.blankj.utilcode.util.ColorUtils
import com.galveza.sdk.zendafen.R

data class NavigationBarConfig(
    @ColorInt val navigationBarBgColor: Int? = ColorUtils.getColor(R.color.navigation_bar_bg),
    @ColorInt val titleColor: Int? = Color.WHITE,
    val titleSize: Float? = 18F,
    @ColorInt val itemColor: Int? = Color.WHITE
)
