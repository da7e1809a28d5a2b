/*
 * Names a screen-change animation; as a java.io.Serializable enum it can be put into an Intent
 * extra as it is.
 */
package com.telnozo.utils

import java.io.Serializable

/**
 * Travels in the intent extras under "extra_transition_type"; the opened screen reads it to pick its
 * enter animation and mirrors it when it finishes.
 */
enum class TransitionType : Serializable {
    None,
    Horizontal,
    Vertical,
}
