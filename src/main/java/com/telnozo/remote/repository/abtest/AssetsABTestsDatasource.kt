/*
 * Reads the bundled abtests.json asset, decodes it as ABTestsJson and maps it to ABTestRemote
 * items; a failure in reading or decoding falls through to getOrDefault, which gives an empty
 * list.
 */
package com.telnozo.remote.repository.abtest

import android.content.Context
import com.telnozo.model.ABTestRemote
import com.telnozo.model.ABTestsJson
import com.telnozo.model.getABTests
import com.telnozo.utils.onFailureLogError
import com.telnozo.utils.serializer

class AssetsABTestsDatasource(private val context: Context) {

    fun getABTests(): List<ABTestRemote> = readContent()

    private fun readContent(): List<ABTestRemote> = runCatching {

        // use closes the asset stream even when reading throws, and the bytes are decoded as
        // UTF-8.
        context.assets.open("abtests.json").use { it.readBytes() }.decodeToString()

    }.mapCatching {
        serializer().decodeFromString(
            ABTestsJson.serializer(),
            it
        )
    }.map {
        it.getABTests()
    }.onFailureLogError().getOrDefault(listOf())


}
