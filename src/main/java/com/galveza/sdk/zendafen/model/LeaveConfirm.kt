/*
 * Bundles title, content, confirm and cancel texts with a list of effect strings.
 */
package com.galveza.sdk.zendafen.model

import java.util.ArrayList

data class LeaveConfirm(
    val effect: ArrayList<String>,
    val title: String,
    val content: String,
    val confirmText: String,
    val cancelText: String
)
