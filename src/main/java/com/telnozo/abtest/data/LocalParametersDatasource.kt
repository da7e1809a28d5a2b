/*
 * Stores RemoteParameters as JSON in a file under the app's files directory, at ab/parameters.json
 * unless another relative path is given. put writes the whole encoded object over any earlier
 * content, and get decodes it back.
 */
package com.telnozo.abtest.data

import android.content.Context
import com.telnozo.abtest.parameters.RemoteParameters
import com.telnozo.managers.Injector
import com.telnozo.utils.onFailureLogError
import com.telnozo.utils.serializer
import java.io.File
import kotlinx.serialization.encodeToString

class LocalParametersDatasource(
    private val context: Context = Injector.context,
    private val path: String = "ab/parameters.json"
) {
    fun put(parameters: RemoteParameters) {
        val file = File(context.filesDir, path)
        // Missing parent directories are created first so that the writer can open the file.
        file.parentFile?.let {
            if (!it.exists()) it.mkdirs()
        }
        // Write failures are logged and not thrown, so a failed put leaves the caller unaware.
        runCatching {
            file.bufferedWriter().use {
                it.write(serializer().encodeToString(parameters))
            }
        }.onFailureLogError()
    }

    fun get(): RemoteParameters {
        val file = File(context.filesDir, path)
        // A missing file, a failed read or a failed decode each give RemoteParameters.empty.
        return if (file.exists()) {
            runCatching {
                file.readText().let {
                    serializer().decodeFromString<RemoteParameters>(it)
                }
            }.onFailureLogError().getOrDefault(RemoteParameters.empty)
        } else RemoteParameters.empty
    }
}
