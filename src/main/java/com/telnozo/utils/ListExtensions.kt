/*
 * Copies the list, inserts value at index, and leaves the receiver unchanged.
 */
package com.telnozo.utils

fun <T> List<T>.appended(index: Int, value: T) =
    this.toMutableList().apply { this.add(index, value) }.toList()
