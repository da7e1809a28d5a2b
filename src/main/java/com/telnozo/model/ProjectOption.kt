/*
 * Serializable option record whose average-colour string becomes a Compose colour on demand, or
 * null when absent.
 */
package com.telnozo.model

import android.graphics.Color as AndroidColor
import androidx.compose.ui.graphics.Color
import kotlinx.serialization.Serializable

@Serializable
data class ProjectOption(
    val id: String,
    val text: String,
    val imageUrl: String,
    val optional: Boolean = false,
    val imageAverageColor: String? = null
) {
    fun backgroundColor(): Color? {
        imageAverageColor?.let {
            // parseColor throws on a string it cannot parse rather than returning null.
            return Color(AndroidColor.parseColor(it))
        } ?: return null
    }
}
