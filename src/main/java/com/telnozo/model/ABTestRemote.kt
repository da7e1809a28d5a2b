package com.telnozo.model

/**
 * Any unrecognised status, including an empty string, becomes "free".
 */
fun String.subscription(): String {
    return when (this) {
        "expired" -> "expired"
        "free" -> "free"
        "trial" -> "trial"
        "cancelled" -> "cancelled"
        "subscribed" -> "subscribed"
        else -> "free"
    }
}

/**
 * 1 to 10 map to "A" to "J"; zero, negatives and values above 10 give "K".
 */
fun Int.variantTestValue(): String {
    return when (this) {
        1 -> "A"
        2 -> "B"
        3 -> "C"
        4 -> "D"
        5 -> "E"
        6 -> "F"
        7 -> "G"
        8 -> "H"
        9 -> "I"
        10 -> "J"
        else -> "K"
    }
}
