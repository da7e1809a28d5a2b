package com.telnozo.model

import kotlinx.serialization.Serializable

/**
 * A button within a Screen's layout.
 *
 * @property title              The button's label
 * @property requiresSelection  Whether the button needs a selection
 */
@Serializable
data class ScreenButton(
    val title: String,
    val requiresSelection: Boolean
)
