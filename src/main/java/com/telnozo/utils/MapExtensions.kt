/*
 * Helpers that take batches out of grouped lists and drop null map values.
 */
package com.telnozo.utils

fun <K, V> MutableMap<K, List<V>>.subtract(size: Int): List<V> {
    val results = mutableListOf<V>()
    this.keys.forEach { type ->
        val localValue = this[type] ?: listOf()
        // With size 2, the list [1,2,3] gives [1,2] and keeps [3].
        results += localValue.take(size)
        this[type] = localValue.drop(size)
    }
    return results.toList()
}

fun <K, V : Any> Map<K, V?>.filterNotNullValues(): Map<K, V> =
    mapNotNull { (k, v) -> v?.let { k to it } }.toMap(LinkedHashMap())
