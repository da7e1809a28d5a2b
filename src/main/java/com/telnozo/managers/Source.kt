/*
 * Lists the onboarding source choices, pairing each SourceManager key string with the string
 * resource used as its label, in declaration order.
 */
package com.telnozo.managers

import androidx.annotation.StringRes
import com.telnozo.ai.R

enum class Source(val key: String, @StringRes val stringId: Int) {
    TIKTOK(SourceManager.TIKTOK, R.string.onboarding_source_tiktok),
    INSTAGRAM(SourceManager.INSTAGRAM, R.string.onboarding_source_instagram),
    FACEBOOK(SourceManager.FACEBOOK, R.string.onboarding_source_facebook),
    GOOGLE_PLAY_STORE(SourceManager.GOOGLE_PLAY_STORE, R.string.onboarding_source_google_play),
    WEB_SEARCH(SourceManager.WEB_SEARCH, R.string.onboarding_source_search),
    FRIEND_OR_FAMILY(SourceManager.FRIEND_OR_FAMILY, R.string.onboarding_source_friend_family),
    OTHER(SourceManager.OTHER, R.string.onboarding_source_other),
}
