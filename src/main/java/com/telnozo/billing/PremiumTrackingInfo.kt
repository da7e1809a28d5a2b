package com.telnozo.billing

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so it can travel in a Bundle; action defaults to empty, not null.
 */
@Parcelize
data class PremiumTrackingInfo (
    val action: String = "",
    val origin: String? = null,
    val subOrigin: String? = null,
) : Parcelable
