/*
 * Pairs a variant label with its text; it is serializable, and both fields are reassignable.
 */
package com.telnozo.model

import kotlinx.serialization.Serializable

@Serializable
data class TestVariant(
    var variant: String,
    var text: String)
