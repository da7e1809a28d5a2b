package com.telnozo.view.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsCardsKt11 {
    @Composable
    fun invoke() {
        // PreviewColumn supplies the column, so no receiver is needed here.
        PreviewColumn { VideoCard(ComposableSingletonsCardsKt10.lambda7) }
    }
}
