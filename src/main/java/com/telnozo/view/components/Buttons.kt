/*
 * Compose buttons that take their colours, shapes, border sizes and text styles from AppTheme,
 * followed by preview functions that render them. PrimaryButton, SecondaryButton, SquareButton,
 * SuggestionButton and LabelButton wrap a Material3 Button and pass it theme colours.
 * TertiaryButton builds its own clickable Row, ClickableText wraps a TextButton, and
 * NavigationButton and ActionButton wrap an IconButton. ButtonIcon is the shared image helper:
 * SuggestionButton uses it for its add icon, and the previews pass it as icon content. LabelButton
 * does not have a palette of its own; it maps each ButtonStyle onto the theme colours of one of
 * the other buttons.
 */
package com.telnozo.view.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ripple
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.telnozo.ai.R
import com.telnozo.view.theme.AppTheme

/**
 * The label is aligned to the centre of a full-width Box, so it stays centred across the whole
 * button whether or not a trailing icon is given. The icon sits in the same Box, pinned to the
 * end.
 */
@Composable
fun PrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
    trailingIcon: @Composable (() -> Unit)? = null
) =
    Button(
        onClick = onClick,
        modifier = modifier
            .heightIn(min = 74.dp),
        enabled = enabled,

        shape = AppTheme.shapesScheme.primaryButtonShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = AppTheme.colorScheme.primaryButtonContainerColor,
            disabledContainerColor = AppTheme.colorScheme.primaryButtonDisabledContainerColor
        )

    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The 36dp Spacer sits in the same Box as the label, and a Box is as tall as its
            // tallest child. When an icon is present this makes the content at least 36dp tall,
            // even if the label text is shorter.
            if (trailingIcon != null) {
                Spacer(Modifier.size(36.dp))
            }
            Text(
                text = text,
                modifier = Modifier.align(Alignment.Center),
                color = AppTheme.colorScheme.primaryButtonTextColor,
                style = AppTheme.typographyScheme.primaryButton
            )

            if (trailingIcon != null) {
                // This inner Box only moves the icon to the end edge. Its TopStart alignment
                // positions the icon inside that wrapper, not inside the button.
                Box(
                    modifier = Modifier.align(Alignment.CenterEnd),
                    contentAlignment = Alignment.TopStart
                ) {
                    trailingIcon()
                }
            }
        }
    }

/**
 * This has the same 74dp minimum height as PrimaryButton but uses the secondary shape, colours and
 * style. It has no icon slot, so the label is its only content.
 */
@Composable
fun SecondaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) =
    Button(
        onClick = onClick,
        modifier = modifier
            .heightIn(min = 74.dp),
        enabled = enabled,

        shape = AppTheme.shapesScheme.secondaryButtonShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = AppTheme.colorScheme.secondaryButtonContainerColor,
            disabledContainerColor =
            AppTheme.colorScheme.secondaryButtonDisabledContainerColor
        )

    ) {
        Text(
            text = text,
            color = AppTheme.colorScheme.secondaryButtonTextColor,
            textAlign = TextAlign.Center,
            style = AppTheme.typographyScheme.secondaryButton
        )
    }

/**
 * Unlike the other buttons, this one is a plain Row made clickable by modifiers. Order matters:
 * border, background and clip come before clickable, so the ripple is clipped to the tertiary
 * shape. Because clickable sits outside the 12dp padding, that padding also takes taps. alpha is
 * the innermost modifier, so when the button is disabled only the text and icons drop to 0.5
 * opacity; the border and background drawn by the outer modifiers stay opaque. When enabled is
 * false, clickable also stops taps.
 */
@Composable
fun TertiaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null
) =
    Row(
        modifier = modifier
            .then(
                Modifier
                    .border(
                        width = AppTheme.sizesScheme.tertiaryButtonBorderSize,
                        color = AppTheme.colorScheme.tertiaryButtonBorderColor,
                        shape = AppTheme.shapesScheme.tertiaryButtonShape
                    )
                    .background(
                        color = AppTheme.colorScheme.tertiaryButtonContainerColor,
                        shape = AppTheme.shapesScheme.tertiaryButtonShape
                    )
                    .clip(AppTheme.shapesScheme.tertiaryButtonShape)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                        enabled = enabled,
                        onClickLabel = null,
                        role = Role.Button,
                        onClick = onClick
                    )
            )
            .height(60.dp)
            .padding(horizontal = 12.dp)
            .alpha(if (enabled) 1f else 0.5f),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The Row's spacedBy(12.dp) puts a 12dp gap only between children that are emitted, so a
        // missing icon leaves no extra gap.
        if (leadingIcon != null) {
            leadingIcon()
        }
        Text(
            text = text,
            color = AppTheme.colorScheme.tertiaryButtonTextColor,
            style = AppTheme.typographyScheme.tertiaryButton
        )
        if (trailingIcon != null) {
            trailingIcon()
        }
    }

/**
 * The size is fixed at 110dp square after the caller's modifier, and the border is drawn with the
 * same shape the Button clips to. Content padding is zero, so the Column gets the full 110dp.
 */
@Composable
fun SquareButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
    icon: @Composable (() -> Unit)? = null
) =
    Button(
        onClick = onClick,
        modifier = modifier
            .size(110.dp)
            .border(
                width = AppTheme.sizesScheme.squareButtonBorderSize,
                color = AppTheme.colorScheme.squareButtonBorderColor,
                shape = AppTheme.shapesScheme.squareButtonShape
            ),
        enabled = enabled,

        shape = AppTheme.shapesScheme.squareButtonShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = AppTheme.colorScheme.squareButtonContainerColor,
            disabledContainerColor =
            AppTheme.colorScheme.squareButtonDisabledContainerColor
        ),
        contentPadding = PaddingValues(0.dp)
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // The icon sits above the label. The label's 20dp top padding separates the two, and
            // that padding is still applied when there is no icon.
            if (icon != null) {
                icon()
            }
            Text(
                text = text,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp),
                color = AppTheme.colorScheme.squareButtonTextColor,
                textAlign = TextAlign.Center,
                style = AppTheme.typographyScheme.squareButton
            )
        }
    }

/**
 * Only the enabled container colour is given here, so when disabled the container colour falls
 * back to ButtonDefaults. The width is capped at 230dp and the minimum height is 76dp.
 */
@Composable
fun SuggestionButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) =
    Button(
        onClick = onClick,
        modifier = modifier
            .widthIn(max = 230.dp)
            .heightIn(min = 76.dp),
        enabled = enabled,

        shape = AppTheme.shapesScheme.suggestionButtonShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = AppTheme.colorScheme.suggestionButtonBackgroundColor
        ),

        contentPadding = PaddingValues(
            horizontal = 16.dp,
            vertical = 18.dp
        )
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {

            // This goes through ButtonIcon, so the theme tint becomes a ColorFilter on the add
            // drawable.
            ButtonIcon(
                icon = R.drawable.ic_add,
                modifier = Modifier.size(32.dp),
                contentDescription = "Icon",
                tint = AppTheme.colorScheme.suggestionButtonIconColor
            )
            Spacer(modifier = Modifier.width(10.dp))
            // At the 230dp width cap, the Row gets 230 - 2×16 = 198dp of space. After the 32dp
            // icon and the 10dp spacer, 156dp is left for text. That is tighter than the 220dp
            // cap, so at full width the Row bounds the text, which wraps to at most two lines and
            // then ends in an ellipsis.
            Text(
                text = text,
                modifier = Modifier.widthIn(max = 220.dp),
                color = AppTheme.colorScheme.suggestionButtonTextColor,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = AppTheme.typographyScheme.suggestionButton
            )
        }

    }

/**
 * The colour defaults to the theme's text-button colour and callers can override it. There is no
 * enabled parameter, so the TextButton can always be clicked.
 */
@Composable
fun ClickableText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colorScheme.textButtonTextColor,
    onClick: () -> Unit
) {
    TextButton(
        onClick = onClick,
        modifier = modifier,
    ) {
        Text(
            text = text,
            color = color,
            textAlign = TextAlign.Center,
            style = AppTheme.typographyScheme.textButton
        )
    }
}

/**
 * When disabled, the border colour, the outer Box and the IconButton all drop to alpha 0, and the
 * IconButton ignores taps. The 48×42dp slot still takes up layout space, so nearby content does
 * not move. CircleShape on this non-square box draws a fully rounded outline.
 */
@Composable
fun NavigationButton(
    onClick: () -> Unit,
    icon: Int = R.drawable.ic_back,
    enabled: Boolean,
) {

    Box(
        modifier = Modifier
            .height(42.dp)
            .width(48.dp)
            .border(
                width = AppTheme.sizesScheme.navigationIconBorderSize,
                color = AppTheme.colorScheme.navigationButtonBorderColor.copy(if (enabled) 1f else 0f),
                shape = CircleShape
            )
            .alpha(if (enabled) 1f else 0f),
        contentAlignment = Alignment.Center

    ) {
        IconButton(
            onClick = onClick,
            modifier = Modifier.alpha(if (enabled) 1f else 0f),
            enabled = enabled
        ) {
            // The icon is sized to 24dp high and tinted with the theme's top-bar action colour.
            Icon(
                painterResource(icon),
                contentDescription = "back",
                modifier = Modifier.height(24.dp),
                tint = AppTheme.colorScheme.topBarActionColor
            )
        }
    }
}

/**
 * This follows the same hide-when-disabled rule as NavigationButton, with alpha 0 and the
 * IconButton disabled, but it has no bordered box around it.
 */
@Composable
fun ActionButton(
    onClick: () -> Unit,
    icon: Int = R.drawable.ic_back,
    enabled: Boolean,
) {
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .alpha(if (enabled) 1f else 0f),
        enabled = enabled

    ) {
        Icon(
            painterResource(icon),
            contentDescription = "back",
            modifier = Modifier.height(24.dp),
            tint = AppTheme.colorScheme.topBarActionColor
        )

    }
}

/**
 * This uses Image, not Icon, so nothing tints it by default. Color.Unspecified, the default, means
 * no ColorFilter and the drawable keeps its own colours; any other colour tints the whole image.
 */
@Composable
fun ButtonIcon(
    @DrawableRes icon: Int,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    tint: Color = Color.Unspecified
) {
    Image(
        painter = painterResource(icon),
        contentDescription = contentDescription,
        modifier = modifier,
        colorFilter = if (tint == Color.Unspecified) {
            null
        } else {
            ColorFilter.tint(tint)
        }
    )
}

/**
 * The looks LabelButton can take; each borrows the colours of one of the theme's buttons.
 */
enum class ButtonStyle {
    Primary,
    Accent,
    AccentOutline,
    Neutral,
    Quiet
}

/**
 * A label with optional content before and after it, in one of the [ButtonStyle]s. Only
 * AccentOutline draws a border.
 */
@Composable
fun LabelButton(
    label: String,
    modifier: Modifier = Modifier,
    style: ButtonStyle = ButtonStyle.Primary,
    enabled: Boolean = true,
    leadingContent: @Composable (() -> Unit)? = null,
    trailingContent: @Composable (() -> Unit)? = null,
    onClick: () -> Unit
) {
    // Each style takes a container colour and a text colour from the theme. Quiet uses a
    // transparent container, so only its label shows.
    val colors = AppTheme.colorScheme
    val (containerColor, textColor) = when (style) {
        ButtonStyle.Primary -> colors.primaryButtonContainerColor to colors.primaryButtonTextColor
        ButtonStyle.Accent -> colors.suggestionButtonBackgroundColor to colors.suggestionButtonTextColor
        ButtonStyle.AccentOutline -> colors.tertiaryButtonContainerColor to colors.tertiaryButtonTextColor
        ButtonStyle.Neutral -> colors.squareButtonContainerColor to colors.squareButtonTextColor
        ButtonStyle.Quiet -> Color.Transparent to colors.textButtonTextColor
    }
    // Every style shares primaryButtonShape and a 60dp minimum height. The disabled container is
    // the same colour at 0.2 alpha; for Quiet that is still transparent. The Text is given an
    // explicit colour, so a disabled button keeps its full label colour and only its container
    // changes.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = 60.dp),
        enabled = enabled,
        shape = AppTheme.shapesScheme.primaryButtonShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
            disabledContainerColor = containerColor.copy(alpha = 0.2f)
        ),
        border = if (style == ButtonStyle.AccentOutline) {
            BorderStroke(AppTheme.sizesScheme.tertiaryButtonBorderSize, colors.tertiaryButtonBorderColor)
        } else {
            null
        }
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // These slots are optional, and because spacedBy only spaces emitted children, a
            // missing one adds no 12dp gap.
            leadingContent?.invoke()
            Text(
                text = label,
                color = textColor,
                style = AppTheme.typographyScheme.primaryButton
            )
            trailingContent?.invoke()
        }
    }
}


/**
 * Unlike the internal previews further down, the public previews wrap their button in AppTheme
 * themselves.
 */
@Preview
@Composable
fun PrimaryButtonPreview() =
    AppTheme {
        PrimaryButton("Next", onClick = {})
    }

@Preview
@Composable
fun SecondaryButtonPreview() =
    AppTheme {
        SecondaryButton("Next") {}
    }


@Preview
@Composable
fun TertiaryButtonPreview() =
    AppTheme {
        // This shows a tertiary button with only a leading spark icon.
        TertiaryButton("Make video from this poem", leadingIcon = {
            Icon(
                painterResource(R.drawable.ic_spark_stroke),
                contentDescription = "spark icon",
                tint = AppTheme.colorScheme.spark
            )
        }, onClick = {})
    }


@Preview
@Composable
fun SquareButtonPreview() =
    AppTheme {
        SquareButton(
            "Enhance", icon = {
                Icon(
                    painter = painterResource(R.drawable.ic_sparkle_filled),
                    contentDescription = null, tint = AppTheme.colorScheme.polishTextColor
                )
            }, onClick = {})
    }


@Preview
@Composable
fun SuggestionButtonPreview() =
    AppTheme {
        SuggestionButton("A crow flying in the blue sky") {}
    }


@Preview
@Composable
fun NavigationButtonsPreview() =
    AppTheme {
        NavigationButton(
            onClick = {},
            enabled = true
        )
    }

/**
 * Wraps SuggestionButtonLengthsColumnPreview, which itself wraps SuggestionButtonLengthsPreview
 * in a PreviewColumn, so the suggestion buttons sit in nested columns.
 */
@Preview
@Composable
internal fun SuggestionButtonLengthsNestedColumnPreview() {
    PreviewColumn { SuggestionButtonLengthsColumnPreview() }
}

/**
 * Like the suggestion version, this puts the square button pair inside two PreviewColumn layers.
 */
@Preview
@Composable
internal fun SquareButtonPairNestedColumnPreview() {
    PreviewColumn { SquareButtonPairColumnPreview() }
}

@Preview
@Composable
internal fun SuggestionButtonLengthsColumnPreview() {
    PreviewColumn { SuggestionButtonLengthsPreview() }
}

@Preview
@Composable
internal fun SquareButtonPairColumnPreview() {
    PreviewColumn { SquareButtonPairPreview() }
}

/**
 * A short label and a long label show how the width cap and the two-line ellipsis handle text of
 * different lengths.
 */
@Preview
@Composable
internal fun SuggestionButtonLengthsPreview() {
    SuggestionButton("Download", Modifier, onClick = {})
    SuggestionButton(
        "Balinese spa vibes with fountains and hanging orchids",
        Modifier,
        onClick = {})
}

@Preview
@Composable
internal fun SquareButtonPairPreview() {
    // Each square button gets a ButtonIcon with no tint, so the drawables keep their own colours.
    SquareButton(
        text = "Download",
        modifier = Modifier,
        icon = { ButtonIcon(icon = R.drawable.ic_save, contentDescription = "Icon") },
        onClick = {}
    )
    SquareButton(
        text = "Share",
        modifier = Modifier,
        icon = { ButtonIcon(icon = R.drawable.ic_share, contentDescription = "Icon") },
        onClick = {}
    )
}

@Preview
@Composable
internal fun SaveButtonIconPreview() {
    ButtonIcon(icon = R.drawable.ic_save, contentDescription = "Icon")
}

@Preview
@Composable
internal fun ShareButtonIconPreview() {
    ButtonIcon(icon = R.drawable.ic_share, contentDescription = "Icon")
}

/**
 * The square buttons get their PreviewColumn from SquareButtonPairColumnPreview, while
 * ButtonIconRowsPreview adds none around the icon rows.
 */
@Preview
@Composable
internal fun SquareButtonsAndIconRowsPreview() {
    SquareButtonPairColumnPreview()
    ButtonIconRowsPreview()
}

@Preview
@Composable
internal fun ButtonIconRowsPreview() {
    // The rows come in order: save/share/home first, then star/shuffle/home.
    SaveShareHomeButtonIconsPreview()
    StarShuffleHomeButtonIconsPreview()
}

@Preview
@Composable
internal fun StarShuffleHomeButtonIconsPreview() {
    // ButtonIcon's contentDescription defaults to null, so the star icon and the home icon with an
    // explicit null end up with the same description.
    ButtonIcon(icon = R.drawable.ic_star)
    ButtonIcon(icon = R.drawable.ic_shuffle, contentDescription = "Shuffle")
    ButtonIcon(icon = R.drawable.ic_home, contentDescription = null)
}

@Preview
@Composable
internal fun SaveShareHomeButtonIconsPreview() {
    // As in the star row, this mixes the default description, a given description and an explicit
    // null.
    ButtonIcon(icon = R.drawable.ic_save)
    ButtonIcon(icon = R.drawable.ic_share, contentDescription = "Share")
    ButtonIcon(icon = R.drawable.ic_home, contentDescription = null)
}

@Preview
@Composable
internal fun DisabledLabelButtonsColumnPreview() {
    PreviewColumn { DisabledLabelButtonsPreview() }
}

@Preview
@Composable
internal fun DisabledLabelButtonStylesPreview() {
    // The first four styles are shown disabled, so each 0.2-alpha container can be compared. The
    // icon slots vary: Primary has a trailing icon, Accent a leading one, and the others have
    // none.
    LabelButton(
        label = "Download",
        trailingContent = { ButtonIcon(icon = R.drawable.ic_save) },
        style = ButtonStyle.Primary,
        enabled = false,
        onClick = {}
    )
    LabelButton(
        label = "Download",
        leadingContent = { ButtonIcon(icon = R.drawable.ic_save) },
        style = ButtonStyle.Accent,
        enabled = false,
        onClick = {}
    )
    LabelButton(
        label = "Download",
        style = ButtonStyle.AccentOutline,
        enabled = false,
        onClick = {}
    )
    LabelButton(
        label = "Download",
        style = ButtonStyle.Neutral,
        enabled = false,
        onClick = {}
    )
}

/**
 * Matches DisabledLabelButtonStylesPreview, except the first button keeps the default style and a
 * Quiet button is added.
 */
@Preview
@Composable
internal fun DisabledLabelButtonsPreview() {
    // With no style argument, this button uses the Primary default, so it renders the same as the
    // explicit Primary button in the styles preview.
    LabelButton(
        "Download",
        trailingContent = { ButtonIcon(R.drawable.ic_save) },
        enabled = false,
        onClick = {}
    )
    LabelButton(
        "Download",
        leadingContent = { ButtonIcon(R.drawable.ic_save) },
        style = ButtonStyle.Accent,
        enabled = false,
        onClick = {}
    )
    LabelButton(
        "Download",
        style = ButtonStyle.AccentOutline,
        enabled = false,
        onClick = {}
    )
    LabelButton(
        "Download",
        style = ButtonStyle.Neutral,
        enabled = false,
        onClick = {}
    )
    // When disabled, the Quiet container is transparent at 0.2 alpha, which is still invisible, so
    // only the "More" label appears.
    LabelButton(
        "More",
        style = ButtonStyle.Quiet,
        enabled = false,
        onClick = {}
    )
}
