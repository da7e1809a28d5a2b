/*
 * Restricts a test to the population groups it lists.
 */
package com.telnozo.abtest

import com.telnozo.managers.SettingsManager
import com.telnozo.model.ABTestRemote

class PopulationAudienceValidator(
    private val settingsManager: SettingsManager = SettingsManager
): AudienceValidator {
    override val key: String
        get() = "PopulationAudienceValidator"

    override fun isReady(abTest: ABTestRemote): Boolean {
        val populations = abTest.populations

        // A null or empty list admits everyone; otherwise the user's group must be in the list, so
        // a list holding groups A and B admits a user in B but not one in C.
        if(populations.isNullOrEmpty()) return true
        return populations.contains(settingsManager.getPopulationGroup())
    }

}
