package com.telnozo.view.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.telnozo.ai.R

internal object ComposableSingletonsCardsKt10 {
    /**
     * The previewed card's content: the welcome video's first frame, cropped to fill the card.
     */
    val lambda7: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.video_welcome_frame),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }

    /**
     * Callable only with a ColumnScope receiver in scope.
     */
    @Composable
    fun ColumnScope.invoke() {
        VideoCard(lambda7)
    }
}
