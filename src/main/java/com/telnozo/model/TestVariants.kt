/*
 * Eleven variant labels; plusControl in TestTerms uses A's name for the control entry.
 */
package com.telnozo.model

enum class TestVariants {
    A, B, C, D, E, F, G, H, I, J, K
}
