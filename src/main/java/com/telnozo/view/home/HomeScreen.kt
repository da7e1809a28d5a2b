/*
 * Renders the home screen. At the top is a silent, looping header video with the app title and an
 * optional pro badge over it. Below it is a two-column grid that starts with a new-project tile,
 * followed by the view model's projects, with a footer button that also starts a new project. One
 * ExoPlayer is remembered for the life of this composition and released when the screen leaves it.
 * Every tap logs an analytics event before calling the caller's callback, and a view event is
 * logged when the screen enters composition.
 */
package com.telnozo.view.home

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.telnozo.ai.R
import com.telnozo.managers.AnalyticsManager
import com.telnozo.managers.ProjectsManager
import com.telnozo.managers.SettingsManager
import com.telnozo.model.Project
import com.telnozo.view.components.PrimaryButton
import com.telnozo.view.components.ProjectCard
import com.telnozo.view.components.ResourceCard
import com.telnozo.view.components.ShadowBox
import com.telnozo.view.onboarding.defaultScreenAlignment
import com.telnozo.view.onboarding.shadowPaddingValues
import com.telnozo.view.theme.AppTheme

/**
 * Navigation is left to the caller: onProjectClick receives the tapped Project, and onActionClick
 * is shared by the plus tile and the footer button, so both new-project entry points lead to the
 * same place.
 */
@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    onProjectClick: (Project) -> Unit,
    onActionClick: () -> Unit
) {
    // Keyed on Unit, so the view event fires once per entry into composition, not on each
    // recomposition. The project count is read from ProjectsManager at that moment, which is a
    // different source from the grid's state.projects.
    LaunchedEffect(Unit) {
        AnalyticsManager.register(
            "Home Screen - Viewed",
            mapOf("Projects Created" to ProjectsManager.projects.size)
        )
    }

    val context = LocalContext.current
    // Any new state emitted by the view model recomposes the screen; only state.projects is read
    // from it here.
    val state by viewModel.state.collectAsState()

    // Create player
    val player = remember { ExoPlayer.Builder(context).build() }
    // Both the player and the URI are remembered, so recompositions reuse the same instances
    // instead of building a new player each time.
    val uri = remember { Uri.parse("android.resource://${context.packageName}/raw/video_main") } // video_main in res/raw

    // Release player when leaving the screen
    DisposableEffect(Unit) {
        onDispose {
            // Frees the player's resources when the screen leaves composition. The remembered
            // player is dropped with this composition, so nothing here touches it after release.
            player.release()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = defaultScreenAlignment
    ) {
        // Header video (left aligned)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.2f),
            contentAlignment = Alignment.TopStart
        ) {
            // Fill the header, cropping edges
            AndroidView(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(
                        AppTheme.shapesScheme.homeHeaderVideoShape
                    ),
                factory = { ctx ->
                    PlayerView(ctx).apply {
                        // The factory runs when the view is created, so it only attaches the
                        // shared player. The update block then sets the media item, loops it with
                        // repeat-all at volume 0, and prepares it for autoplay.
                        this.player = player
                        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                        // With controls hidden, the video acts as a passive header background that
                        // the title row is drawn over.
                        useController = false
                    }
                },
                update = {
                    val mediaItem = MediaItem.Builder().setUri(uri).build()
                    player.setMediaItem(mediaItem)
                    player.playWhenReady = true
                    player.repeatMode = Player.REPEAT_MODE_ALL
                    player.volume = 0f
                    player.prepare()
                }
            )

            // Title bar over the header video
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_ai),
                    contentDescription = "ai icon",
                    modifier = Modifier.height(24.dp)
                )
                // The weight gives the title whatever width the icons leave, which pushes the pro
                // badge to the end of the row.
                Text(
                    text = stringResource(R.string.app_name),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 8.dp)
                        .weight(1f),
                    color = AppTheme.colorScheme.titleColor,
                    style = AppTheme.typographyScheme.title1,
                )

                // The pro badge appears only when SettingsManager.isPremium() returns true while
                // this row is composed.
                if(SettingsManager.isPremium()) {
                    Image(
                        painter = painterResource(R.drawable.ic_pro),
                        contentDescription = "ai icon",
                        modifier = Modifier.height(24.dp)
                    )
                }
            }
        }

        // The box fills the rest of the column below the header, which takes 20% of the height.
        // The grid's content padding comes from shadowPaddingValues with showButton = true,
        // matching the footer button passed below.
        ShadowBox(
            Modifier
                .fillMaxSize()
                .padding(start = 16.dp, top = 48.dp, end = 16.dp, bottom = 0.dp),
            title = stringResource(R.string.home_title),
            headerSubtitle = "",
            content = {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = shadowPaddingValues(showButton = true),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    // The add tile is always the first cell, so project i lands in cell i + 1. For
                    // example, with 3 projects the grid has 4 cells in 2 rows. With an empty list
                    // it shows only this tile.
                    item {
                        ResourceCard(
                            textAction = "",
                            iconRes = R.drawable.ic_add,
                            onActionClick = {
                                AnalyticsManager.register(
                                    "Home Screen - New Project Button Tapped",
                                    mapOf("Button" to "plus")
                                )
                                onActionClick()
                            }
                        )
                    }

                    // The index is ignored and no keys are given, so cells are identified by
                    // position. A project whose resultImagePath is null passes an empty path to
                    // ProjectCard.
                    itemsIndexed(state.projects) { _, project ->
                        ProjectCard(
                            imagePath = project.resultImagePath ?: "",
                            onProjectClick = {
                                AnalyticsManager.register(
                                    "Home Screen - Old Project Button Tapped",
                                    mapOf("Project id" to project.projectId)
                                )
                                onProjectClick(project)
                            }
                        )
                    }
                }
            },
            footer = {
                PrimaryButton(
                    text = stringResource(R.string.home_cta),
                    modifier = Modifier
                        .fillMaxWidth(),
                    onClick = {
                        AnalyticsManager.register(
                            "Home Screen - New Project Button Tapped",
                            mapOf("Button" to "create")
                        )
                        onActionClick()
                    }
                ) {
                    // The icon's content description is null because the button text already
                    // labels the action.
                    Image(
                        painter = painterResource(R.drawable.ic_add),
                        contentDescription = null
                    )
                }
            }
        )
    }
}
