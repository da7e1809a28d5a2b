/*
 * Targets a test at users according to whether they have finished onboarding.
 */
package com.telnozo.abtest

import com.telnozo.managers.SettingsManager
import com.telnozo.model.ABTestRemote

class OnboardingAudienceValidator(
    private val settingsManager: SettingsManager = SettingsManager
): AudienceValidator {
    override val key: String
        get() = "OnboardingAudienceValidator"

    override fun isReady(abTest: ABTestRemote): Boolean {
        // A null flag sets no condition on the user.
        if(abTest.onboardingComplete == null) return true

        // Users past their first app launch count as having finished onboarding, so true targets
        // them and false targets first-time users.
        val isUserWhoCompleteOnboarding = !settingsManager.isFirstTimeApp
        return abTest.onboardingComplete == isUserWhoCompleteOnboarding
    }

}
