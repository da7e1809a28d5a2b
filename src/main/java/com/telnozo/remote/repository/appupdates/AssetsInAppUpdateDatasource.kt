/*
 * Reads inappupdate.json from the bundled assets and decodes it as InAppUpdateJson; a missing
 * asset or a decode error gives null instead of an exception.
 */
package com.telnozo.remote.repository.appupdates

import android.content.Context
import com.telnozo.model.InAppUpdateJson
import com.telnozo.utils.onFailureLogError
import com.telnozo.utils.serializer

class AssetsInAppUpdateDatasource(private val context: Context) {


    fun getInAppUpdate(): InAppUpdateJson? = runCatching {

        val content = context.assets.open("inappupdate.json").use { it.readBytes() }.decodeToString()

        serializer().decodeFromString(
            InAppUpdateJson.serializer(),
            content
        )

    }.onFailureLogError().getOrNull()

}
