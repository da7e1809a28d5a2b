package com.telnozo.view.onboarding

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay

class BlockingDelayedSelectionState<T>(
    initial: T? = null,
    private val interactionDelay: Long = 500
) {
    var value: T? by mutableStateOf(initial)
        private set
    /**
     * Not snapshot state, so toggling it causes no recomposition; only value drives the UI.
     */
    private var canInteract = true

    /**
     * Shows [value] as selected right away and calls [onInteraction] after the delay;
     * further selections are ignored until then.
     */
    suspend fun onSelect(value: T, onInteraction: (T) -> Unit) {
        if (!canInteract) return
        // Cleared before the delay, so taps during the wait return at the check above.
        canInteract = false
        this.value = value
        delay(interactionDelay)
        onInteraction(value)
        canInteract = true
    }
}
