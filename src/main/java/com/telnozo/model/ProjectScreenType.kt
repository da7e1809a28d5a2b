/*
 * Kinds of screens in a project flow, each paired with a display label.
 */
package com.telnozo.model

import kotlinx.serialization.Serializable

@Serializable
enum class ProjectScreenType(screenName: String) {
    categorySingle("Categories Screen"),
    itemsSingle("Items Screen"),
    itemsMultiple("Items Screen"),
    referenceImageSummary(""),
    promptSummary("Summary Screen "),
    summary("Summary Screen"),
    uploadImage("Upload Image Screen"),
    generate("Generating Project Screen"),
    paywall("Paywall Project Screen")
}
