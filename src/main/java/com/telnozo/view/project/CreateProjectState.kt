/*
 * Tracks a create-project flow over a fixed list of screens. Forward calls push the chosen screen
 * onto trackedScreens and raise navigationStep, back calls pop it and lower the step, and a
 * restart clears the stack. current, direction, navigationStep and useFadeAnimation are Compose
 * state, so changing them re-renders their readers, while trackedScreens is a plain list. The
 * constructor throws if no screen has the id startScreen.
 */
package com.telnozo.view.project

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.telnozo.model.ProjectScreen
import com.telnozo.view.components.NavigationDirection

/**
 * State manager for the create project navigation flow.
 * Handles screen transitions, animation direction, and navigation stack.
 */
class CreateProjectState(
    private val screens: List<ProjectScreen>,
    private val onFinish: () -> Unit,
    private val onBack: (ProjectScreen) -> Unit,
    private val startScreen: String
) {
    // Current navigation state
    var current by mutableStateOf(screens.first { it.id == startScreen })
    var trackedScreens: MutableList<ProjectScreen> = mutableListOf(current)

    var direction by mutableStateOf(NavigationDirection.Forward)

    var navigationStep by mutableIntStateOf(0)

    var useFadeAnimation by mutableStateOf(false)

    /**
     * Navigate to a specific screen by ID.
     */
    fun navigateToScreen(screenId: String, useFade: Boolean = false) {
        this.useFadeAnimation = useFade
        // An id not in screens ends the flow through onFinish and leaves the stack and step
        // unchanged, though useFadeAnimation has already been set.
        val screen = screens.firstOrNull { it.id == screenId }

        if (screen != null) {
            direction = NavigationDirection.Forward
            current = screen
            trackedScreens.add(screen)
            navigationStep++
        } else {
            onFinish()
        }
    }

    /**
     * Go back to previous screen.
     */
    fun navigateBack() {
        // With one entry this does nothing, so the start screen is never popped; for example,
        // stack [A, B] pops to [A] and the step goes from 1 to 0.
        if (trackedScreens.size > 1) {
            trackedScreens.removeLastOrNull()
            trackedScreens.lastOrNull()?.let { prevScreen ->
                Log.v(TAG, "Navigate back to -> ${prevScreen.id}")
                onBack(prevScreen)
                direction = NavigationDirection.Backward
                current = prevScreen
                navigationStep--
            }
        }
    }

    /**
     * Reset the navigation state to start.
     */
    fun restartCreation() {
        trackedScreens.clear()
        current = screens.first()
        trackedScreens.add(current)
        navigationStep = 0
        direction = NavigationDirection.Forward
    }
}
