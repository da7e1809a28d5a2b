/*
 * Three serializable project kinds; kotlinx serialization encodes each constant by its name.
 */
package com.telnozo.model

import kotlinx.serialization.Serializable

@Serializable
enum class ProjectType {
    Selection,
    Images,
    Prompt
}
