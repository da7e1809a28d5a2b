/*
 * Holds one shared Gson instance and one Json instance, which the top-level accessor functions
 * return so callers reuse them.
 */
package com.telnozo.utils

import com.google.gson.Gson
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json

object JsonSerializers {
    val defaultInstance = Gson().newBuilder().create()

    @OptIn(ExperimentalSerializationApi::class)
    val serializer = Json { ignoreUnknownKeys = true }
}

fun serializer(): Json = JsonSerializers.serializer

fun gsonDefault(): Gson = JsonSerializers.defaultInstance
