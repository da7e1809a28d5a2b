/*
 * An immutable, serializable project record, plus extension functions that return an updated copy
 * for each user change and turn the record into analytics strings. Adding a reference image, a
 * category, an item or a prompt also sets projectType, so the latest kind of input decides which
 * branch the analytics helpers take. Category and item labels are resolved through generateText,
 * which needs a Context.
 */
package com.telnozo.model

import android.content.Context
import com.telnozo.view.onboarding.screens.generateText
import java.util.UUID

@kotlinx.serialization.Serializable
data class Project(
    val projectId: String = UUID.randomUUID().toString(),
    val projectType: ProjectType = ProjectType.Selection,
    val baseImagePath: String? = null,
    val referenceImagePath: String? = null,
    val resultImagePath: String? = null,
    val userPrompt: String? = null,
    val selectedCategories: List<ProjectOption> = emptyList(),
    val selectedItems: List<ProjectOption> = emptyList(),
    val thumbs: ProjectThumbs = ProjectThumbs.none,
    val imageSource: ImageSource = ImageSource.Library,
    val isPortrait: Boolean = false
)

fun ProjectType.projectTypeToAnalytics(): String {
    return when (this) {
        ProjectType.Selection -> "Category+Item"
        ProjectType.Images -> "Images"
        ProjectType.Prompt -> "Prompt "
    }
}

fun ProjectThumbs.thumbsToAnalytics(): String {
    return when (this) {
        ProjectThumbs.up -> "thumbs up"
        ProjectThumbs.down -> "thumbs down"
        ProjectThumbs.none -> ""
    }
}

fun Project.selectionToAnalytics(): List<String> {
    return when (this.projectType) {
        ProjectType.Selection -> selectedCategories.map { it.id }
        ProjectType.Images -> listOf("image")
        // A null prompt yields a one-element list holding an empty string, not an empty list.
        ProjectType.Prompt -> listOf(userPrompt ?: "")
    }
}

fun Project.selectionItemsToAnalytics(): List<String> {
    return when (this.projectType) {
        ProjectType.Selection -> selectedItems.map { it.id }
        // Non-selection types still return one empty entry, so the list is never empty.
        ProjectType.Images -> listOf("")
        ProjectType.Prompt -> listOf("")
    }
}

fun Project.updateThumbs(thumbs: ProjectThumbs): Project {
    return this.copy(thumbs = thumbs)
}

/**
 * Unlike updateReferenceImage, this leaves projectType as it was.
 */
fun Project.updateBaseImage(path: String, imageSource: ImageSource, isPortrait: Boolean): Project {
    return this.copy(baseImagePath = path, imageSource = imageSource, isPortrait = isPortrait)
}

fun Project.updateReferenceImage(path: String): Project {
    return this.copy(referenceImagePath = path, projectType = ProjectType.Images)
}

/**
 * Appends without checking for duplicates, so choosing the same category twice keeps both entries.
 */
fun Project.addCategory(category: ProjectOption): Project {
    return this.copy(
        selectedCategories = this.selectedCategories + category,
        projectType = ProjectType.Selection
    )
}

fun Project.addItem(item: ProjectOption): Project {
    return this.copy(
        selectedItems = this.selectedItems + item,
        projectType = ProjectType.Selection
    )
}

fun Project.addItems(items: List<ProjectOption>): Project {
    return this.copy(
        selectedItems = this.selectedItems + items,
        projectType = ProjectType.Selection
    )
}

fun Project.addPrompt(prompt: String): Project {
    return this.copy(
        userPrompt = prompt,
        projectType = ProjectType.Prompt
    )
}

/**
 * Only categories are trimmed; selectedItems and projectType stay unchanged, and an empty list
 * returns this same instance.
 */
fun Project.removeLastCategory(): Project {
    return if (selectedCategories.isNotEmpty()) {
        this.copy(selectedCategories = selectedCategories.dropLast(1))
    } else {
        this
    }
}

fun Project.categoryAndItemsToAnalytics(context: Context): String {
    val sb = StringBuilder()
    // The two lists may differ in length, and getOrNull lets the shorter one run out; for example,
    // categories [A, B] and items [X] give "A + X + B".
    val maxSize = maxOf(selectedCategories.size, selectedItems.size)

    for (i in 0 until maxSize) {
        val category = selectedCategories.getOrNull(i)
        val item = selectedItems.getOrNull(i)

        category?.let { sb.append(generateText(it.text, context)).append(" + ") }
        item?.let { sb.append(generateText(it.text, context)).append(" + ") }
    }

    // Every appended label ends with " + ", so only the final separator is cut; with nothing
    // selected the result is an empty string.
    if (sb.endsWith(" + ")) {
        sb.setLength(sb.length - 3)
    }

    return sb.toString()
}

/**
 * Labels that resolve to blank text are dropped, so the result can be shorter than
 * selectedCategories.
 */
fun Project.selectedCategoriesToAnalyticsList(context: Context): List<String> {
    return this.selectedCategories.mapNotNull { category ->
        generateText(category.text, context).takeIf { it.isNotBlank() }
    }
}

fun Project.selectedItemsToAnalyticsList(context: Context): List<String> {
    return this.selectedItems.mapNotNull { item ->
        generateText(item.text, context).takeIf { it.isNotBlank() }
    }
}

/**
 * Since isPortrait defaults to false, a project with no base image reports Landscape.
 */
fun Project.orientationToAnalytics(): String {
    if (isPortrait) {
        return "Portrait"
    } else {
        return "Landscape"
    }
}
