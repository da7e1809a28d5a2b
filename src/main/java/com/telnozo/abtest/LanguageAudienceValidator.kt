/*
 * Admits a test when its language is "all" or exactly equals the stored app language.
 */
package com.telnozo.abtest

import com.telnozo.managers.SettingsManager
import com.telnozo.model.ABTestRemote

class LanguageAudienceValidator(
    private val settingsManager: SettingsManager = SettingsManager
): AudienceValidator {
    override val key: String
        get() = "LanguageAudienceValidator"

    override fun isReady(abTest: ABTestRemote): Boolean {
        val language = abTest.language.orEmpty()
        // The comparison is case-sensitive, so "EN" does not match "en".
        return language == "all" || language == settingsManager.language
    }
}
