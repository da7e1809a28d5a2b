/*
 * Compose cards for the app's image, option and settings screens. Most functions draw one card
 * from theme colors, shapes and sizes and pass each tap back to the caller through a lambda rather
 * than changing any state themselves. ImageResultCard crossfades between a result image and an
 * original image, chosen by the caller through showOriginal, while its press-and-hold button only
 * reports down and up events so the caller can flip that flag. OptionCard, OptionVideoCard and
 * PromptCard render a ProjectOption, using the option's own background color when it has one and
 * building its label with generateText. OptionVideoCard alone owns a resource: an ExoPlayer that
 * is created and released with the card's composition.
 */
package com.telnozo.view.components

import android.net.Uri
import android.view.MotionEvent
import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.telnozo.ai.R
import com.telnozo.model.ProjectOption
import com.telnozo.model.ProjectThumbs
import com.telnozo.model.ShareMenuItem
import com.telnozo.view.onboarding.screens.generateText
import com.telnozo.view.theme.AppTheme
import java.io.File

/**
 * Shows a generated image with overlay controls. A zoom button and a hold-to-compare button sit
 * stacked at the top end, and a watermark line with like and dislike buttons runs along the
 * bottom. The card reads showOriginal and thumbs but never changes them, so the caller must update
 * them from the callbacks for the image or the selected thumb to change.
 */
@OptIn(ExperimentalGlideComposeApi::class, ExperimentalComposeUiApi::class)
@Composable
fun ImageResultCard(
    showOriginal: Boolean = false,
    fillHeight: Boolean = false,
    thumbs: ProjectThumbs = ProjectThumbs.none,
    resultImagePath: String,
    originalImagePath: String,
    onChangeImageUp: () -> Unit,
    onChangeImageDown: () -> Unit,
    onZoomImageClick: () -> Unit,
    onLikeImageClick: () -> Unit,
    onDislikeImageClick: () -> Unit,
    onImageClick: () -> Unit
) {

    // Remembered per fillHeight so the same modifier object is reused by the outer Box and by each
    // GlideImage. With fillHeight false the card is a fixed 240 dp tall. With true it takes all
    // the height the parent offers, which needs a parent with a bounded height.
    val imageModifier = remember(fillHeight) {
        if (fillHeight) Modifier.fillMaxWidth().fillMaxHeight() else Modifier.fillMaxWidth().height(240.dp)
    }

    val iconZoom = painterResource(R.drawable.ic_expand)

    // Each button has its own interaction source, so a press ripples only on that button; remember
    // keeps them across recompositions.
    val zoomInteraction = remember { MutableInteractionSource() }
    val thumbUpInteraction = remember { MutableInteractionSource() }
    val thumbDownInteraction = remember { MutableInteractionSource() }

    // onImageClick covers taps on the image itself; the buttons drawn on top handle their own
    // presses through their own clickable or pointer filter.
    Box(
        modifier = imageModifier
            .clip(AppTheme.shapesScheme.aiOptionCardShape)
            .themedClickable(onImageClick),
        contentAlignment = Alignment.TopStart
    ) {

        // Changing showOriginal crossfades the two images over 500 ms, with the new one fading in
        // while the old one fades out at the same time.
        AnimatedContent(
            targetState = showOriginal,
            transitionSpec = {
                fadeIn(tween(500)) togetherWith fadeOut(tween(500))
            },
            contentAlignment = Alignment.TopStart
        ) { targetState ->

            key(if (targetState) originalImagePath else resultImagePath) {
                // The key around this call ties its state to the path being shown, so switching
                // paths starts a fresh load instead of reusing the other image's state.
                // targetState true loads the original path; false loads the result path.
                GlideImage(
                    model = if (targetState) originalImagePath else resultImagePath,
                    contentDescription = null,
                    modifier = imageModifier,
                    contentScale = ContentScale.Crop
                )
            }
        }

        // TopEnd puts the button column in the top corner at the end side, 12 dp in from the
        // edges, with 16 dp between the two buttons.
        Column(
            modifier = Modifier.padding(12.dp).align(Alignment.TopEnd),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {

            // Clipping to the 8 dp rounded shape before clickable keeps the ripple inside the
            // rounded corners.
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(
                        interactionSource = zoomInteraction,
                        indication = ripple(),
                        onClick = onZoomImageClick
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Color.Unspecified keeps the drawable's own colors instead of tinting it with the
                // content color. The same applies to every icon in this card.
                Icon(
                    painter = iconZoom,
                    contentDescription = "back",
                    modifier = Modifier.size(36.dp),
                    tint = Color.Unspecified
                )
            }

            // Pressing and holding shows the original image, releasing goes back to the result
            Box(
                modifier = Modifier
                    .height(36.dp)
                    .pointerInteropFilter { event ->
                        when (event.action) {
                            // Down fires onChangeImageDown once per press. Returning true consumes
                            // the event so this filter receives the rest of the gesture; moves
                            // fall through to false and are left unconsumed.
                            MotionEvent.ACTION_DOWN -> {
                                onChangeImageDown.invoke()
                                true
                            }
                            // CANCEL is handled the same way as UP, so a press that the system
                            // takes away, for example for a parent scroll, still reports the
                            // release.
                            MotionEvent.ACTION_UP,
                            MotionEvent.ACTION_CANCEL -> {
                                onChangeImageUp.invoke()
                                true
                            }
                            else -> false
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                // This box is neither clipped nor clickable, so pressing it shows no ripple. Its
                // width comes only from the 36 dp icon inside it.
                Icon(
                    painter = painterResource(R.drawable.ic_original),
                    contentDescription = "original image",
                    modifier = Modifier.size(36.dp),
                    tint = Color.Unspecified
                )
            }
        }

        // The row spans the full width at the bottom, so the watermark takes the leftover space
        // and pushes the two thumb buttons to the end.
        Row(
            modifier = Modifier.padding(12.dp).fillMaxWidth().align(Alignment.BottomStart),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {

            // weight(1f) gives the watermark whatever width the two 36 dp buttons and the 16 dp
            // gaps leave. align(Bottom) sets it on the buttons' bottom edge, even though the row
            // itself aligns its children to Top.
            Text(
                text = stringResource(R.string.watermark),
                modifier = Modifier.weight(1f).align(Alignment.Bottom),
                color = AppTheme.colorScheme.aiOptionCardTextColor.copy(alpha = 0.6f),
                textAlign = TextAlign.Start,
                style = AppTheme.typographyScheme.body1,
            )

            // The filled icon is used only when thumbs equals ProjectThumbs.up; any other value,
            // including none or down, shows the plain icon.
            val iconThumbUp = painterResource(
                if (thumbs == ProjectThumbs.up) R.drawable.ic_like_selected
                else R.drawable.ic_like
            )
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(
                        interactionSource = thumbUpInteraction,
                        indication = ripple(),
                        onClick = onLikeImageClick
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = iconThumbUp,
                    contentDescription = "back",
                    modifier = Modifier.size(36.dp),
                    tint = Color.Unspecified
                )
            }

            // Mirrors the like icon but is selected only for ProjectThumbs.down, so a single
            // thumbs value marks at most one of the two buttons.
            val iconThumbDown = painterResource(
                if (thumbs == ProjectThumbs.down) R.drawable.ic_bad_selected
                else R.drawable.ic_bad
            )

            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(
                        interactionSource = thumbDownInteraction,
                        indication = ripple(),
                        onClick = onDislikeImageClick
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = iconThumbDown,
                    contentDescription = "back",
                    modifier = Modifier.size(36.dp),
                    tint = Color.Unspecified
                )
            }
        }
    }
}

/**
 * Shows a local image file with its title over a bottom gradient; the card takes no taps. Portrait
 * images get a fixed box 180 dp wide and 210 dp tall, and others get a full-width box 210 dp tall.
 * Crop fills either box by trimming whatever overflows.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ImageReferenceCard(
    imagePath: String,
    imageTitle: String,
    isPortrait: Boolean
) {

    // The path is wrapped in a File so Glide loads it as a local file. Building a File only
    // creates a path object and does not touch the disk, so doing it on every recomposition costs
    // little.
    val referenceFile = File(imagePath)
    val imageModifier = remember(isPortrait) {
        if (isPortrait) Modifier.height(210.dp).width(180.dp) else Modifier.height(210.dp).fillMaxWidth()
    }

    Box(
        modifier = imageModifier
            .clip(AppTheme.shapesScheme.aiOptionCardShape),
        contentAlignment = Alignment.TopStart
    ) {

        GlideImage(
            model = referenceFile,
            contentDescription = null,
            modifier = imageModifier,
            contentScale = ContentScale.Crop
        )

        // A 70 dp strip that goes from fully transparent at the top to half opacity at the bottom.
        // It is drawn after the image and before the title, so the text sits over the darker end.
        Box(
            modifier = Modifier
                .height(70.dp)
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .background(Brush.verticalGradient(
                    listOf(
                        AppTheme.colorScheme.aiOptionCardGradientColor.copy(alpha = 0.0f),
                        AppTheme.colorScheme.aiOptionCardGradientColor.copy(alpha = 0.5f),
                    )
                ))
        )

        // padding comes after align, so the 24 dp vertical inset lifts the text off the bottom
        // edge and into the gradient strip.
        Text(
            text = imageTitle,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomStart).padding(
                    horizontal = 12.dp,
                    vertical = 24.dp
                ),
            color = AppTheme.colorScheme.aiOptionCardTextColor,
            textAlign = TextAlign.Start,
            style = AppTheme.typographyScheme.body1,
        )
    }
}

/**
 * One row of a step list: a 48 dp round badge holding the icon, followed by the title over the
 * subtitle. checked only swaps the badge's fill color; the border and both text colors stay the
 * same either way.
 */
@Composable
fun TrialStep(
    modifier: Modifier = Modifier,
    @DrawableRes
    icon: Int,
    color: Color? = null,
    title: String,
    subtitle: String,
    checked: Boolean = false,
) {

    val stepBackgroundColor =
        if (checked) AppTheme.colorScheme.htwStepBackgroundColorChecked else AppTheme.colorScheme.htwStepBackgroundColor

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(18.dp),
        verticalAlignment = Alignment.Top
    ) {
        // RoundedCornerShape(50) means corners of 50 percent, which turns this 48 dp square into a
        // circle for both the fill and the 1 dp border.
        Box(
            modifier = Modifier
                .size(48.dp)
                .background(stepBackgroundColor, RoundedCornerShape(50))
                .border(1.dp, AppTheme.colorScheme.htwStepBorderColor, RoundedCornerShape(50)),
            contentAlignment = Alignment.Center
        ) {
            // With no color the drawable keeps its own colors. With a color, ColorFilter.tint
            // repaints the drawable in that color while keeping its alpha.
            Image(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(26.dp),
                colorFilter = if (color != null) {
                    ColorFilter.tint(color)
                } else {
                    null
                }
            )
        }

        Column {
            Text(
                text = title,
                color = AppTheme.colorScheme.htwStepTitleTextColor,
                style = AppTheme.typographyScheme.body1,
            )

            Text(
                text = subtitle,
                color = AppTheme.colorScheme.htwStepMessageTextColor,
                style = AppTheme.typographyScheme.body3,
            )
        }
    }
}

@Composable
@Preview(showBackground = true)
fun TrialStepPreview() {

    AppTheme {

    }
}

/**
 * A bordered frame that centers whatever content the caller passes; with null content it is just
 * an empty bordered frame. The border comes before the clip in the chain, so the clip cuts the
 * content but not the border stroke.
 */
@Composable
fun VideoCard(
    content: (@Composable () -> Unit)? = null
) {

    // aspectRatio takes width over height, so a frame 180 dp wide is 200 dp tall.
    val videoModifier = Modifier.aspectRatio(0.9f)

    val borderSize = AppTheme.sizesScheme.aiVideoCardBorderSize
    val videoShape = AppTheme.shapesScheme.aiVideoCardShape
    Box(
        modifier = videoModifier
            .border(borderSize, AppTheme.colorScheme.aiVideoCardBorderColor, videoShape)
            .clip(AppTheme.shapesScheme.aiVideoCardShape),
        contentAlignment = Alignment.Center
    ) {
        content?.invoke()
    }
}

/**
 * Shows a fixed placeholder string at the top and the option's text at the bottom, on a plain
 * background. Unlike OptionCard it draws no image, no border and no selected state.
 */
@Composable
fun PromptCard(
    option: ProjectOption,
    modifier: Modifier = Modifier,
    onOptionClick: () -> Unit
) {

    // Passed to generateText together with option.text to build the label.
    val context = LocalContext.current

    // The caller's modifier comes first, so a width set there limits the card, because
    // fillMaxWidth only fills the space left to it. The 0.9 ratio then derives the height from
    // that width.
    val optionModifier = modifier
        .fillMaxWidth()
        .aspectRatio(0.9f)

    Box(
        modifier = optionModifier
            .clip(AppTheme.shapesScheme.aiPromptCardShape )
            .background(AppTheme.colorScheme.aiPromptCardBackgroundColor )
            .themedClickable(onOptionClick),
        contentAlignment = Alignment.Center
    ) {

        Text(
            text = stringResource(R.string.onboarding_category_prompt_placeholder),
            modifier = Modifier.fillMaxWidth().align(Alignment.TopStart).padding(
                horizontal = 12.dp,
                vertical = 24.dp
            ),
            color = AppTheme.colorScheme.aiPromptCardPlaceholderTextColor,
            style = AppTheme.typographyScheme.body4,
        )

        Text(
            text = generateText(option.text, context),
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomStart).padding(
                    horizontal = 12.dp,
                    vertical = 24.dp
                ),
            color = AppTheme.colorScheme.aiPromptCardTextColor,
            style = AppTheme.typographyScheme.body1,
        )


    }
}

/**
 * A dashed-outline action tile with an icon in the center and a label supplied by the caller. The
 * label's position and text alignment default to bottom center, and a tap anywhere on the tile
 * calls onActionClick.
 */
@Composable
fun ResourceCard(
    modifier: Modifier = Modifier,
    textAction: String,
    textAlign: TextAlign = TextAlign.Center,
    alignment: Alignment = Alignment.BottomCenter,

    @DrawableRes
    iconRes: Int = R.drawable.ic_camera,
    onActionClick: () -> Unit
) {

    val optionModifier = modifier
        .fillMaxWidth()
        .aspectRatio(0.9f)

    Box(
        modifier = optionModifier
            .padding(AppTheme.sizesScheme.aiResourceCardBorderSize / 2)
            .dashedBorder(
                AppTheme.sizesScheme.aiResourceCardBorderSize,
                AppTheme.colorScheme.aiResourceCardBorderColor,
                AppTheme.shapesScheme.aiResourceCardShape,
                36f,
                12f
            )
            .clip(AppTheme.shapesScheme.aiResourceCardShape )
            .background(AppTheme.colorScheme.aiResourceCardBackgroundColor )
            .themedClickable(onActionClick),
        contentAlignment = Alignment.Center
    ) {

        // The icon stays centered whatever alignment is passed; only the label moves, so an
        // alignment of Center places the text over the icon.
        Image(
            painter = painterResource(iconRes),
            contentDescription = "iconAction",
            modifier = Modifier.align(Alignment.Center).size(32.dp),
        )

        Text(
            text = textAction,
            modifier = Modifier
                .fillMaxWidth()
                .align(alignment).padding(
                    horizontal = 12.dp,
                    vertical = 24.dp
                ),
            color = AppTheme.colorScheme.aiResourceCardTextColor,
            textAlign = textAlign,
            style = AppTheme.typographyScheme.body1,
        )


    }
}

/**
 * Like OptionCard, but a looping, muted bundled clip takes the place of the image, and the card is
 * wider, with a ratio of 1.6. Each card instance builds its own ExoPlayer, so several of these
 * cards on screen each hold a separate player for the same clip.
 */
@Composable
fun OptionVideoCard(
    option: ProjectOption,
    modifier: Modifier = Modifier,
    isSelected: Boolean,
    onOptionClick: () -> Unit,
) {

    val context = LocalContext.current
    // Points at the raw resource video_style in this app's package. It is remembered once and does
    // not depend on option, so every option shows the same clip.
    val videoUri = remember {
        Uri.parse("android.resource://${context.packageName}/raw/video_style")
    }

    // remember with no keys keeps one player for as long as this card stays in the composition and
    // reuses it across recompositions.
    val player = remember { ExoPlayer.Builder(context).build()}
    // Keyed on Unit, the effect starts once when the card enters the composition, and onDispose
    // releases the player when the card leaves. Without this the player would stay allocated after
    // the card is gone.
    DisposableEffect(Unit) {
        onDispose {
            player.release()
        }
    }

    // Width over height is 1.6, so a card 320 dp wide is 200 dp tall.
    val optionModifier = modifier
        .fillMaxWidth()
        .aspectRatio(1.6f)

    val borderColor = if (isSelected) AppTheme.colorScheme.aiOptionCardBorderColorSelected else AppTheme.colorScheme.aiOptionCardBorderColor
    // A color from the option takes priority; the theme color applies only when backgroundColor()
    // returns null.
    val optionBackgroundColor = option.backgroundColor() ?: AppTheme.colorScheme.aiOptionCardBackgroundColor

    Box(
        modifier = optionModifier
            .border(AppTheme.sizesScheme.aiOptionCardBorderSize, borderColor, AppTheme.shapesScheme.aiOptionCardShape )
            .clip(AppTheme.shapesScheme.aiOptionCardShape )
            .background(optionBackgroundColor )
            .themedClickable(onOptionClick, !isSelected),
        contentAlignment = Alignment.Center
    ) {


        // The factory runs once per view: it attaches the player and gives it the bundled clip,
        // set to start as soon as it is prepared, loop forever and play with the sound at zero.
        // Recomposition, as when the card is selected, leaves the playing clip alone.
        AndroidView(
            factory = { ctx ->
                val media = MediaItem.Builder()
                    .setUri(videoUri)
                    .build()
                player.setMediaItem(media)
                player.playWhenReady = true
                player.repeatMode = Player.REPEAT_MODE_ALL
                player.volume = 0f
                player.prepare()
                PlayerView(ctx).apply {
                    this.player = player
                    // RESIZE_MODE_ZOOM scales the video to fill the view and crops the overflow.
                    // useController false hides the playback controls, so the card shows only the
                    // picture.
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    useController = false
                }
            },
            modifier = Modifier.fillMaxSize(),
        )

        // Uses the same position, padding and style as OptionCard's label, so both kinds of option
        // card read alike.
        Text(
            text = generateText(option.text, context),
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomStart).padding(
                    horizontal = 12.dp,
                    vertical = 24.dp
                ),
            color = AppTheme.colorScheme.aiOptionCardTextColor,
            textAlign = TextAlign.Start,
            style = AppTheme.typographyScheme.body1,
        )


    }
}

/**
 * A bordered thumbnail of a project. Glide loads imagePath, cropped to fill the card at ratio 0.9,
 * and a tap anywhere calls onProjectClick. The border color never changes because the card has no
 * selected state.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ProjectCard(
    imagePath: String,
    modifier: Modifier = Modifier,
    onProjectClick: () -> Unit
) {

    val projectModifier = modifier
        .fillMaxWidth()
        .aspectRatio(0.9f)

    // The theme background is drawn under the image, so it shows wherever the image has not drawn,
    // such as before the load finishes.
    Box(
        modifier = projectModifier
            .border(AppTheme.sizesScheme.aiOptionCardBorderSize, AppTheme.colorScheme.aiOptionCardBorderColor, AppTheme.shapesScheme.aiOptionCardShape )
            .clip(AppTheme.shapesScheme.aiOptionCardShape )
            .background(AppTheme.colorScheme.aiOptionCardBackgroundColor )
            .themedClickable(onProjectClick),
        contentAlignment = Alignment.Center
    ) {

        GlideImage(
            model = imagePath,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}


/**
 * A full-width bordered row with a label that takes the free space and a themed switch at the end.
 */
@Composable
fun SwitchCard(
    text: String,
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .border(AppTheme.sizesScheme.aiSwitchCardBorderSize, AppTheme.colorScheme.aiSwitchCardBorderColor, AppTheme.shapesScheme.aiSwitchCardShape )
            .clip(AppTheme.shapesScheme.aiSwitchCardShape )
            .background(AppTheme.colorScheme.aiSwitchCardBackgroundColor ),
        contentAlignment = Alignment.TopStart
    ) {

        Row(
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // weight(1f) lets a long label wrap inside the space the switch leaves instead of
            // pushing the switch off the row.
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                color = AppTheme.colorScheme.titleColor,
                style = AppTheme.typographyScheme.body1,
            )

            // Rebuilt on each recomposition from theme colors. These six set thumb, track and
            // border for the checked and unchecked states; the disabled colors keep their
            // defaults, since this switch is always enabled.
            val switchColors = SwitchDefaults.colors(
                checkedThumbColor = AppTheme.colorScheme.switchCheckedThumbColor,
                checkedTrackColor = AppTheme.colorScheme.switchCheckedTrackColor,
                checkedBorderColor = AppTheme.colorScheme.switchCheckedBorderColor,
                uncheckedThumbColor = AppTheme.colorScheme.switchThumbColor,
                uncheckedTrackColor = AppTheme.colorScheme.switchTrackColor,
                uncheckedBorderColor = AppTheme.colorScheme.switchBorderColor,
            )

            // The switch holds no state of its own. It shows whatever checked the caller passes,
            // so onCheckedChange must update that value or the thumb will not move.
            Switch(
                checked = checked,
                enabled = true,
                colors = switchColors,
                onCheckedChange = onCheckedChange
            )

        }
    }
}

/**
 * One entry of the results share row: the item's label over its icon. The card only reports the
 * tap; the caller decides what the item's action does.
 */
@Composable
fun ShareActionCard(
    item: ShareMenuItem,
    isVisible: Boolean,
    onClick: () -> Unit
) {
    // When isVisible turns false the button plays AnimatedVisibility's default exit and is then
    // removed from the composition. When it turns true the button plays the default enter.
    AnimatedVisibility(visible = isVisible) {
        // The label comes from item.text and the icon from item.icon, drawn at 36 dp; the tap goes
        // straight to onClick.
        SquareButton(
            item.text,
            onClick = onClick,
            icon = {
                ButtonIcon(item.icon, modifier = Modifier.size(36.dp), "Icon")
            }
        )
    }
}

@Composable
@Preview(showBackground = true)
fun SwitchCardPreview() {

    AppTheme {

    }
}

/**
 * A selectable option tile. The option object itself, not a path, is given to Glide as the model,
 * and its text sits at the bottom. isSelected only switches the border color; the caller must
 * change isSelected in response to onOptionClick.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun OptionCard(
    option: ProjectOption,
    modifier: Modifier = Modifier,
    isSelected: Boolean,
    onOptionClick: () -> Unit
) {

    val context = LocalContext.current

    val optionModifier = modifier
        .fillMaxWidth()
        .aspectRatio(0.9f)

    // The border color is the only visual sign of selection. Here themedClickable gets just the
    // callback, while OptionVideoCard also passes !isSelected.
    val borderColor = if (isSelected) AppTheme.colorScheme.aiOptionCardBorderColorSelected else AppTheme.colorScheme.aiOptionCardBorderColor
    val optionBackgroundColor = option.backgroundColor() ?: AppTheme.colorScheme.aiOptionCardBackgroundColor

    Box(
        modifier = optionModifier
            .border(AppTheme.sizesScheme.aiOptionCardBorderSize, borderColor, AppTheme.shapesScheme.aiOptionCardShape )
            .clip(AppTheme.shapesScheme.aiOptionCardShape )
            .background(optionBackgroundColor )
            .themedClickable(onOptionClick),
        contentAlignment = Alignment.Center
    ) {

        // Crop scales the image by the larger of the width and height ratios and cuts the rest. An
        // image of 200 by 300 in a card of 180 by 200 is scaled by 0.9 to 180 by 270, and 70 of
        // its height is trimmed.
        GlideImage(
            model = option,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        Text(
            text = generateText(option.text, context),
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomStart).padding(
                    horizontal = 12.dp,
                    vertical = 24.dp
                ),
            color = AppTheme.colorScheme.aiOptionCardTextColor,
            textAlign = TextAlign.Start,
            style = AppTheme.typographyScheme.body1,
        )


    }
}

@Composable
@Preview(showBackground = true)
fun AiOptionCardPreview() {

    // A sample option built from three strings, shown unselected with a no-op click so the preview
    // shows the default border.
    val aiOption = ProjectOption(
        "0",
        "Title",
        "https://picsum.photos/seed/picsum/200/300"
    )

    AppTheme {

        PreviewColumn {
            OptionCard(
                option = aiOption,
                isSelected = false,
                onOptionClick = {}
            )
        }
    }
}

@Composable
@Preview(showBackground = true)
fun AiActionCardPreview() {

    AppTheme {

    }
}

@Composable
@Preview(showBackground = true)
fun AiPromptCardPreview() {

    // The same sample option as the OptionCard preview, so the two previews can be compared side
    // by side.
    val aiOption = ProjectOption(
        "0",
        "Title",
        "https://picsum.photos/seed/picsum/200/300"
    )

    AppTheme {

        PreviewColumn {
            PromptCard(
                option = aiOption,
                onOptionClick = {}
            )
        }
    }
}

@Composable
@Preview(showBackground = true)
fun VideoCardPreview() {

    AppTheme {

    }
}

@Composable
@Preview(showBackground = true)
fun ImageResultCardPreview() {

    AppTheme {

    }
}
