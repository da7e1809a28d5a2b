package com.telnozo.view.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.telnozo.ai.R

/**
 * Wraps ComposableSingletonsButtonsKt17, which itself wraps ComposableSingletonsButtonsKt15 in a
 * PreviewColumn, so the suggestion buttons sit in nested columns.
 */
@Preview
@Composable
internal fun ComposableSingletonsButtonsKt19() {
    PreviewColumn { ComposableSingletonsButtonsKt17() }
}

@Preview
@Composable
internal fun ComposableSingletonsButtonsKt11() {
    PreviewColumn { ComposableSingletonsButtonsKt9() }
}

@Preview
@Composable
internal fun ComposableSingletonsButtonsKt17() {
    PreviewColumn { ComposableSingletonsButtonsKt15() }
}

@Preview
@Composable
internal fun ComposableSingletonsButtonsKt9() {
    PreviewColumn { ComposableSingletonsButtonsKt7() }
}

@Preview
@Composable
internal fun ComposableSingletonsButtonsKt15() {
    // A one-word label beside a long sentence shows how the same button sizes and wraps both
    // lengths.
    SuggestionButton("Download", Modifier, onClick = {})
    SuggestionButton(
        "Balinese spa vibes with fountains and hanging orchids",
        Modifier,
        onClick = {})
}

@Preview
@Composable
internal fun ComposableSingletonsButtonsKt7() {
    SquareButton(
        label = "Download",
        modifier = Modifier,
        icon = { ButtonIcon(icon = R.drawable.ic_save, contentDescription = "Icon") },
        onClick = {}
    )
    SquareButton(
        label = "Share",
        modifier = Modifier,
        icon = { ButtonIcon(icon = R.drawable.ic_share, contentDescription = "Icon") },
        onClick = {}
    )
}

@Preview
@Composable
internal fun ComposableSingletonsButtonsKt13() {
    ButtonIcon(icon = R.drawable.ic_save, contentDescription = "Icon")
}

@Preview
@Composable
internal fun ComposableSingletonsButtonsKt12() {
    ButtonIcon(icon = R.drawable.ic_share, contentDescription = "Icon")
}

/**
 * The square buttons get their PreviewColumn from ComposableSingletonsButtonsKt9, while
 * ComposableSingletonsButtonsKt10 adds none around the icon rows.
 */
@Preview
@Composable
internal fun ComposableSingletonsButtonsKt18() {
    ComposableSingletonsButtonsKt9()
    ComposableSingletonsButtonsKt10()
}

@Preview
@Composable
internal fun ComposableSingletonsButtonsKt10() {
    ComposableSingletonsButtonsKt5()
    ComposableSingletonsButtonsKt6()
}

@Preview
@Composable
internal fun ComposableSingletonsButtonsKt6() {
    // Covers each contentDescription case: left at its default, given as text, and passed as null.
    ButtonIcon(icon = R.drawable.ic_star)
    ButtonIcon(icon = R.drawable.ic_shuffle, contentDescription = "Shuffle")
    ButtonIcon(icon = R.drawable.ic_home, contentDescription = null)
}

@Preview
@Composable
internal fun ComposableSingletonsButtonsKt5() {
    ButtonIcon(icon = R.drawable.ic_save)
    ButtonIcon(icon = R.drawable.ic_share, contentDescription = "Share")
    ButtonIcon(icon = R.drawable.ic_home, contentDescription = null)
}

@Preview
@Composable
internal fun ComposableSingletonsButtonsKt3() {
    PreviewColumn { ComposableSingletonsButtonsKt1() }
}

/**
 * Every button is disabled, so only each style's disabled look shows; the icon goes trailing,
 * leading or nowhere.
 */
@Preview
@Composable
internal fun ComposableSingletonsButtonsKt2() {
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
 * Matches ComposableSingletonsButtonsKt2, except the first button keeps the default style and a
 * Quiet button is added.
 */
@Preview
@Composable
internal fun ComposableSingletonsButtonsKt1() {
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
    LabelButton(
        "More",
        style = ButtonStyle.Quiet,
        enabled = false,
        onClick = {}
    )
}
