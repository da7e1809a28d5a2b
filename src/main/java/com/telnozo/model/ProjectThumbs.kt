/*
 * Thumb rating for a project, where none means no vote, serialized by constant name.
 */
package com.telnozo.model

import kotlinx.serialization.Serializable

@Serializable
enum class ProjectThumbs {
    up,
    down,
    none
}
