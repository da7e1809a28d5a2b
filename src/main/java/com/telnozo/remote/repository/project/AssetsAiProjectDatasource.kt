/*
 * Reads the bundled JSON asset, parses it with Gson into a ProjectJson and converts it to screens.
 * A failure at any step is logged and yields an empty list.
 */
package com.telnozo.remote.repository.project

import android.content.Context
import com.telnozo.model.ProjectJson
import com.telnozo.model.ProjectScreen
import com.telnozo.model.toAiProjectScreens
import com.telnozo.utils.gsonDefault
import com.telnozo.utils.onFailureLogError

class AssetsAiProjectDatasource(private val context: Context) {
    fun getAiProjectScreens(): List<ProjectScreen> {
        return runCatching {
            val json = context.assets.open("visual_items_screens.json")
            // use closes the asset stream even when reading throws.
            json.use { it.readBytes() }.decodeToString()
        }.mapCatching {
            gsonDefault().fromJson(
                it,
                ProjectJson::class.java,
            )
        }.map { contentModel ->
            contentModel.toAiProjectScreens()
        }.onFailureLogError().getOrDefault(emptyList())
    }
}
