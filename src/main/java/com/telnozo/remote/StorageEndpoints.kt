package com.telnozo.remote

import android.net.Uri

/**
 * Every endpoint resolves to host/app/paths in that order. The system property
 * telnozo.storageHost, when set, replaces the default host.
 */
sealed class StorageEndpoints(
    val host: String = System.getProperty("telnozo.storageHost") ?: "https://assets.storage.example",
    val app: String = "clothes",
    val paths: List<String> = listOf()
) {
    data object ABParameters : StorageEndpoints(
        paths = listOf(
            "v1.0",
            "android_parameters.json"
        )
    )

    class Asset(val resource: String, val type: ResourceType) : StorageEndpoints(
        paths = listOf(
            "assets",
            "${resource}${type.extension}"
        )
    )
}

fun StorageEndpoints.toUri(): Uri = Uri.parse(
    host
).buildUpon()
    .appendPath(
        app
    ).also { uriBuilder ->
        paths.forEach {
            uriBuilder.appendPath(
                it
            )
        }
    }.build()
