package com.telnozo.view.components

import com.telnozo.model.Screen

/**
 * [NavigationBlock]. Contains a list of [Screen]s to be displayed
 */
class NavigationBlock {
    /**
     * items returns this list as a read-only view, so callers see later appends.
     */
    private val mutableItems: MutableList<Screen> = mutableListOf()

    /**
     * List of [Screen]s to be displayed
     */
    val items: List<Screen> get() = mutableItems

    /**
     * Adds a screen if that screen is not on the list already
     * @param screen Screen to append
     */
    fun append(screen: Screen) {
        // Duplicates are matched by id alone; the first screen with an id wins and later ones are
        // dropped.
        val screenExists = mutableItems.any { previousScreen ->
            previousScreen.id == screen.id
        }

        if (!screenExists) {
            mutableItems.add(screen)
        }
    }

    /**
     * Appends a new screen to be displayed
     * @param func Screen to append
     */
    fun append(func: () -> Screen) = append(func())
}
