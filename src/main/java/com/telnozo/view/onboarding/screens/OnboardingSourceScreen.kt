/*
 * Shows the onboarding question about where the user heard of the app, as a scrollable list of
 * chips with one chip per Source entry. OnboardingSourceScreen builds each chip and passes it to
 * OnboardingSourceScreenContent, which owns the header and the list layout. A tap launches a
 * coroutine that first stores the key in SourceManager and logs an analytics event through
 * registerSource. It then hands the item and onSourceSelected to the delayed selection holder.
 * sourceIcon maps a source key to a drawable and falls back to a generic icon.
 */
package com.telnozo.view.onboarding.screens

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.telnozo.ai.BuildConfig
import com.telnozo.ai.R
import com.telnozo.managers.AnalyticsManager
import com.telnozo.managers.Source
import com.telnozo.managers.SourceManager
import com.telnozo.view.components.ChipLeadingIcon
import com.telnozo.view.components.OnboardingHeader
import com.telnozo.view.components.PrimaryChip
import com.telnozo.view.onboarding.defaultOnboardingListsArrangement
import com.telnozo.view.onboarding.defaultOnboardingListsPadding
import com.telnozo.view.onboarding.defaultOnboardingScreenModifier
import com.telnozo.view.onboarding.defaultScreenAlignment
import com.telnozo.view.onboarding.rememberBlockingDelayedSelection
import com.telnozo.view.theme.AppTheme
import kotlinx.coroutines.launch

@Composable
fun OnboardingSourceScreen(
    source: Source? = null,
    onSourceSelected: (Source?) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // The selection holder is seeded with the incoming source, and each chip compares its item
    // against the holder's value to decide whether it is drawn as selected.
    val selectedSource = rememberBlockingDelayedSelection(source)

    OnboardingSourceScreenContent(
        defaultOnboardingScreenModifier,
    ) { item ->
        PrimaryChip(
            text = stringResource(item.stringId),
            selected = selectedSource.value == item,
            onClick = remember(coroutineScope, item, selectedSource, onSourceSelected) {
                {
                    // registerSource runs before onSelect is called, so SourceManager already
                    // holds the tapped key when the selection callback is handed over.
                    coroutineScope.launch {
                        registerSource(item.key)
                        selectedSource.onSelect(item, onSourceSelected)
                    }
                }
            },
            leadingIcon = {
                // Leading icons are only enabled for the listed app flavors
                if (listOf("toys").contains(BuildConfig.FLAVOR)) {
                    ChipLeadingIcon(
                        iconRes = sourceIcon(item),
                        modifier = Modifier.size(32.dp),
                        contentDescription = "Icon",
                    )
                }
            }
        )
    }
}

@DrawableRes
fun sourceIcon(source: Source): Int {
    // The match is on the key string, not the enum constant, so any key not listed here gets the
    // same ic_other icon as "Other".
    return when (source.key) {
        "Google Play Store" -> {
            R.drawable.ic_google_play
        }

        "Instagram" -> {
            R.drawable.ic_instagram
        }

        "Facebook" -> {
            R.drawable.ic_facebook
        }

        "TikTok" -> {
            R.drawable.ic_tiktok
        }

        "Friend/family" -> {
            R.drawable.ic_friend_family
        }

        "Web search" -> {
            R.drawable.ic_web_search
        }

        "Other" -> {
            R.drawable.ic_other
        }

        else -> {
            R.drawable.ic_other
        }
    }
}

fun registerSource(sourceKey: String) {
    // Each tap overwrites the stored key and raises the updated flag again, even when the user
    // taps the chip that is already selected.
    SourceManager.source = sourceKey
    SourceManager.isSourceUpdated = true

    AnalyticsManager.register(
        "Onboarding Source Screen - Source Tapped",
        "Source" to sourceKey
    )
}

@Composable
fun OnboardingSourceScreenContent(
    modifier: Modifier = Modifier,
    itemContent: @Composable (item: Source) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = defaultScreenAlignment
    ) {
        OnboardingHeader(
            title = stringResource(R.string.onboarding_source_title),
            subtitle = "",
        )

        // Chips follow the declaration order of Source.entries, and remember keeps that one list
        // across recompositions.
        val sources = remember { Source.entries }

        // Only this inner column scrolls, so the header stays above the list.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(defaultOnboardingListsPadding),
            verticalArrangement = defaultOnboardingListsArrangement,
            horizontalAlignment = Alignment.Start,
        ) {
            sources.forEach { item -> itemContent(item) }
        }
    }
}

@Preview
@Composable
fun OnboardingSourceScreenPreview() {
    // The preview passes no initial source and a callback that does nothing.
    AppTheme {
        OnboardingSourceScreen(
            onSourceSelected = { _ -> }
        )
    }
}
