/*
 * Walks a flat list of screens built from all navigation blocks. It keeps a stack of visited
 * indexes, so back returns through exactly the screens that were shown, leaving out skipped ones.
 * current, direction and navigationStep are Compose state, so UI that reads them recomposes on
 * each move.
 */
package com.telnozo.view.components

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.telnozo.model.Screen

/**
 * State manager for the onboarding navigation flow.
 * The blocks' screens are shown in order; handles screen transitions, animation direction and the
 * back stack.
 */
class OnboardingState(
    navigationBlocks: List<NavigationBlock>,
    private val onFinish: () -> Unit
) {
    /**
     * Must not be empty: current starts at screens.first(), which throws on an empty list.
     */
    private val screens: List<Screen> = navigationBlocks.flatMap { block -> block.items }

    /**
     * Indexes into screens of the screens shown so far; navigateBack never pops below one entry.
     * navigationStep stays equal to its size minus one.
     */
    private val trackedScreens: MutableList<Int> = mutableListOf(0)

    // Current navigation state
    var current by mutableStateOf(screens.first())
        private set

    var direction by mutableStateOf(NavigationDirection.Forward)
        private set

    var navigationStep by mutableIntStateOf(0)
        private set

    /**
     * Back is offered when the screen asks for it and there is a screen to go back to.
     */
    val canGoBack: Boolean
        get() = current.shouldShowBack && trackedScreens.size > 1

    val canSkip: Boolean
        get() = current.shouldShowSkip

    /**
     * Go to the next screen, passing over it when its id is [skipId]; after the last one the flow
     * ends with onFinish.
     */
    fun navigateNext(skipId: String? = null) {
        // Example: with the stack at [0, 2] and skipId equal to screens[3].id, next becomes 4.
        // Only one screen is passed over, even if the one after it has the same id.
        var next = trackedScreens.last() + 1
        if (skipId != null && screens.getOrNull(next)?.id == skipId) next++
        if (next < screens.size) {
            direction = NavigationDirection.Forward
            trackedScreens.add(next)
            current = screens[next]
            navigationStep++
        } else {
            // The stack, current and step are left untouched, so the last screen stays shown when
            // onFinish runs.
            onFinish()
        }
    }

    /**
     * Go back to previous screen.
     */
    fun navigateBack() {
        if (trackedScreens.size > 1) {
            // Popping the top leaves the previous index on top; with a single entry the method
            // does nothing at all.
            trackedScreens.removeAt(trackedScreens.lastIndex)
            val prevScreen = screens[trackedScreens.last()]
            Log.v(TAG, "Navigate back to -> ${prevScreen.id}")
            direction = NavigationDirection.Backward
            current = prevScreen
            navigationStep--
        }
    }

    companion object {
        private const val TAG = "OnboardingState"
    }
}
