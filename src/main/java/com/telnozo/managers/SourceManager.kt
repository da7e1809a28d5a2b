/*
 * Keeps the chosen source and an updated flag in the default SharedPreferences, and converts the
 * stored source into the lowercase text used as a request parameter.
 */
package com.telnozo.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.telnozo.Ai

object SourceManager {
    private const val PREF_SOURCE = "pref_source"
    private const val PREF_SOURCE_UPDATED = "pref_source_updated"

    const val TIKTOK = "TikTok"
    const val INSTAGRAM = "Instagram"
    const val FACEBOOK = "Facebook"
    const val GOOGLE_PLAY_STORE = "Google Play Store"
    const val WEB_SEARCH = "Web search"
    const val FRIEND_OR_FAMILY = "Friend/family"
    const val OTHER = "Other"

    /**
     * Resolved on every access, but the preferences below are built from it once, on first use, so
     * Ai.getInstance() must already return a context by then.
     */
    private val context: Context
        get() = Ai.getInstance()

    private val preferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(context)
    }

    var isSourceUpdated: Boolean
        get() = preferences.getBoolean(PREF_SOURCE_UPDATED, false)
        set(value) {
            // The core-ktx edit applies asynchronously by default, so the write may not be on disk
            // when the setter returns.
            preferences.edit {
                putBoolean(PREF_SOURCE_UPDATED, value)
            }
        }

    var source: String
        get() = preferences.getString(PREF_SOURCE, "") ?: ""
        set(value) {
            preferences.edit {
                putString(PREF_SOURCE, value)
            }
        }

    /**
     * Only FRIEND_OR_FAMILY is reworded: "Friend/family" becomes "friend or family", "Google Play
     * Store" becomes "google play store", and an unset source gives an empty string.
     */
    fun sourceToParamRequest(): String {
        return when (source) {
            FRIEND_OR_FAMILY -> "friend or family"
            else -> source.lowercase()
        }
    }
}
