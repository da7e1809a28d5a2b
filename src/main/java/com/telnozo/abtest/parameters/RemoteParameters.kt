/*
 * Holds the decoded parameters as a map of JSON values and reads entries back as plain text. For
 * example, {"a":"x"} gives x for "a", while an array such as [1] comes back as its JSON text
 * "[1]".
 */
package com.telnozo.abtest.parameters

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

/**
 * The parameters file is one flat JSON object, key to value; being a value class, this decodes
 * from and encodes to that object directly.
 */
@Serializable
@JvmInline
value class RemoteParameters(val values: Map<String, JsonElement> = emptyMap()) {

    /**
     * The value as text, without JSON quotes; a missing key or a JSON null gives "".
     */
    fun getRaw(key: String): String = when (val value = values[key]) {
        null, JsonNull -> ""
        is JsonPrimitive -> value.content
        else -> value.toString()
    }

    fun isEmpty(): Boolean = values.isEmpty()

    companion object {
        // Shared instance with no keys, for which isEmpty is true.
        val empty = RemoteParameters()
    }
}
