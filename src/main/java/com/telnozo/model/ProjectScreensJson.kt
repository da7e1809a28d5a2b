/*
 * Flattens a project's screens into one list, with categories before items.
 */
package com.telnozo.model

fun ProjectJson.toAiProjectScreens() = projectScreens.categories + projectScreens.items

fun isVideoSpecialOption() = true
