/*
 * Pairs an id with an optional text and an optional icon.
 */
package com.galveza.sdk.zendafen.model

data class NavigationBarItem(
    val id: String,
    val text: NavigationBarText? = null,
    val icon: NavigationBarIcon? = null
)
