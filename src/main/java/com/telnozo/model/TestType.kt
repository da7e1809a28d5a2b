/*
 * Enumerates three test kinds; the lowercase constants give lowercase name strings.
 */
package com.telnozo.model

enum class TestType {
    basic,
    terms,
    parameters
}
