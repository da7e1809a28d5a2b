/*
 * Serializable screen description with display flags, content and conditions; equality and hashing
 * use only id, so occurrences differing in position or instance key count as equal.
 */
package com.telnozo.model

import kotlinx.serialization.Serializable

@Serializable
data class Screen(
    val id: String,
    val position: Int = 0,
    val screenType: ScreenType = ScreenType.static_,
    val contentType: ContentType? = null,
    val shouldShowSkip: Boolean = false,
    val shouldShowBack: Boolean = false,
    val shouldShowNavBar: Boolean = false,
    val content: ScreenContent? = null,
    val eventsPrefix: String? = "",
    val conditions: List<ScreenCondition>? = emptyList(),
    /**
     * Key identifying this screen occurrence; derived from [id] and [position]
     * (`"$id#$position"`) unless given explicitly.
     */
    val instanceKey: String = "$id#$position",
) {
    override fun equals(other: Any?): Boolean {
        return other is Screen && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    fun eventsPrefix(): String {
        // The fallback applies only to an explicit null, since the default is an empty string;
        // static_ also gets the multiple-screen label.
        return eventsPrefix ?: when (screenType) {
            ScreenType.dynamicSingle -> "Dynamic Single Screen"
            else -> "Dynamic Multiple Screen"
        }
    }
}
