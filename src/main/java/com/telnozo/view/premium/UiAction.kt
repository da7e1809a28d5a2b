package com.telnozo.view.premium

import java.util.UUID

/**
 * One-shot UI event wrapper containing a unique [id] and the event payload [value].
 */
data class UiAction<T>(
    val id: String = UUID.randomUUID().toString(),
    val value: T
)
