/*
 * File extensions appended to asset names when building storage URLs.
 */
package com.telnozo.remote

enum class ResourceType(val extension: String) {
    Image(".jpg"), Video(".mp4"), Audio(".mp3"), Webp(".webp")
}
