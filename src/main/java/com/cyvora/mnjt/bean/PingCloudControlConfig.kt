/*
 * Parcelable ping settings whose defaults mean pinging is off, with zero interval and zero count.
 */
@file:Suppress("DEPRECATED_ANNOTATION")

package com.cyvora.mnjt.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PingCloudControlConfig @JvmOverloads constructor(
    val isPing: Boolean = false,
    val pingInterval: Long = 0,
    val pingCount: Int = 0
) : Parcelable
