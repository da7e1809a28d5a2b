package com.telnozo.view.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsCardsKt10 {
    /**
     * Callable only with a ColumnScope receiver in scope.
     */
    @Composable
    fun ColumnScope.invoke() {
        VideoCard(lambda7)
    }
}
