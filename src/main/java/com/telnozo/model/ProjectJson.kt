/*
 * Serializable container pairing project screens with an update time.
 */
package com.telnozo.model

import kotlinx.serialization.Serializable

/**
 * Decoding fills updatedAt with 0 when absent, but projectScreens must be present.
 */
@Serializable
data class ProjectJson(
    val updatedAt: Long = 0,
    val projectScreens: ProjectScreens
)
