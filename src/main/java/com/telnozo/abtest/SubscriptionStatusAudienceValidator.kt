/*
 * Lets a test through when the user has no stored subscription status, when the test lists no
 * statuses, or when the test's list contains the subscription() form of the user's status.
 */
package com.telnozo.abtest

import com.telnozo.managers.SettingsManager
import com.telnozo.model.ABTestRemote
import com.telnozo.model.subscription

class SubscriptionStatusAudienceValidator(
    private val settingsManager: SettingsManager = SettingsManager,
) : AudienceValidator {
    override val key: String = SubscriptionStatusAudienceValidator::class.java.simpleName

    override fun isReady(abTest: ABTestRemote): Boolean {
        val userSubscriptionStatus = settingsManager.subscriptionStatus ?: return true
        val testSubscriptionStatus = abTest.subscriptionStatus

        return if (testSubscriptionStatus.isNullOrEmpty()) true
        else testSubscriptionStatus.contains(userSubscriptionStatus.subscription())

    }

}
