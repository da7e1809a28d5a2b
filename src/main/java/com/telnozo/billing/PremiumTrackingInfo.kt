/*
 * Carries purchase-screen tracking data (an action plus optional origin and sub-origin) between
 * saved navigation state and analytics bundles.
 */
package com.telnozo.billing

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle

@Parcelize
data class PremiumTrackingInfo (
    val action: String = "",
    val origin: String? = null,
    val subOrigin: String? = null,
) : Parcelable

/**
 * Reads the lowercase keys action, origin and suborigin; a missing action becomes an empty string.
 */
fun SavedStateHandle.toTrackInfo(): PremiumTrackingInfo {
    return PremiumTrackingInfo(
        get<String>("action") ?: "",
        get<String?>("origin"),
        get<String?>("suborigin")
    )
}

/**
 * Only origin and suborigin go into the bundle; action is left out.
 */
fun PremiumTrackingInfo.toBundle(): Bundle {
    return bundleOf(
        "origin" to origin,
        "suborigin" to subOrigin
    )
}
