/*
 * Reads the bundled parameters.json asset and decodes it into RemoteParameters with the shared
 * serializer. Any failure while opening or decoding is logged and becomes RemoteParameters.empty,
 * so callers get a value either way.
 */
package com.telnozo.abtest.data

import android.content.Context
import com.google.gson.JsonObject
import com.telnozo.abtest.parameters.RemoteParameters
import com.telnozo.managers.Injector
import com.telnozo.utils.onFailureLogError
import com.telnozo.utils.serializer

class AssetsParametersDatasource(
    private val context: Context = Injector.context
) {

    fun get(): RemoteParameters = runCatching {
        val json = serializer()
        context.assets.open("parameters.json").use {
            json.decodeFromString<RemoteParameters>(it.bufferedReader().readText())
        }
    }.onFailureLogError().getOrDefault(RemoteParameters.empty)

    /**
     * Checks each primitive in this order: string, boolean, an Int number, and otherwise reads it
     * as a Float.
     */
    private fun JsonObject.toMap(): Map<String, Any> {
        return this
            .asMap()
            .mapValues { it.value.asJsonPrimitive }
            .map { Pair(it.key, if (it.value.isString) it.value.asString else if (it.value.isBoolean) it.value.asBoolean else if (it.value.asNumber is Int) it.value.asInt else it.value.asFloat) }
            .toMap()
    }
}
