package com.galveza.sdk.zendafen.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Returned under the "NfcResult" extra; a successful write sets only useDefaultResult, with empty
 * id and data.
 */
@Parcelize
data class NfcResult(
    val id: String = "",
    val data: String = "",
    val code: Int = 0,
    val msg: String = "",
    val useDefaultResult: Boolean = false
) : Parcelable
