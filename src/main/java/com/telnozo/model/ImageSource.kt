/*
 * Serializable enum naming an image's source; kotlinx encodes each constant by its exact name.
 */
package com.telnozo.model

import kotlinx.serialization.Serializable

@Serializable
enum class ImageSource {
    Library, Camera
}
