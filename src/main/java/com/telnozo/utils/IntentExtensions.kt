/*
 * Extensions that read a Serializable from a Bundle on any API level and attach a transition type
 * to an Intent.
 */
package com.telnozo.utils

import android.content.Intent
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import java.io.Serializable

inline fun <reified T : Serializable> Bundle.serializableExtra(key: String): T? {
    // API 33 and above use the typed getter, while older versions cast and get null when the type
    // doesn't match.
    return if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getSerializable(key) as? T
    }
}

fun Intent.appendTransition(transitionType: TransitionType): Intent {
    return this.also { putExtra("extra_transition_type", transitionType) }
}
