/*
 * Serializable two-value enum; kotlinx serialization encodes each constant by its name, so
 * renaming one changes the encoded value.
 */
package com.telnozo.model

import kotlinx.serialization.Serializable

@Serializable
enum class ContentType {
    categoryAI,
    itemAI
}
