/*
 * Decides whether a test applies to the user by comparing the day difference between the stored
 * first access date and now against the test's minimum and maximum days since first session. The
 * test's recurring user type picks the comparison, and any other type passes.
 */
package com.telnozo.abtest

import com.telnozo.managers.SettingsManager
import com.telnozo.model.ABTestRemote
import com.telnozo.model.DateAudienceType
import com.telnozo.time.DateProvider
import com.telnozo.utils.daysBetween

class RecurringUserAudienceValidator(
    private val settingsManager: SettingsManager = SettingsManager,
    private val dateProvider: DateProvider = DateProvider.DEFAULT
) : AudienceValidator {
    override val key: String = RecurringUserAudienceValidator::class.java.simpleName

    override fun isReady(abTest: ABTestRemote): Boolean {
        // With no stored first access date, every test passes.
        val timeStamp = settingsManager.firstAccessDate() ?: return true
        val diff = timeStamp.daysBetween(dateProvider.now())

        return when (abTest.recurringUserType()) {
            // All bounds are inclusive, and the bound that the type uses must be set, because !!
            // throws on null.
            DateAudienceType.less -> diff >= abTest.minDaysSinceFirstSession!!
            DateAudienceType.more -> diff <= abTest.maxDaysSinceFirstSession!!
            DateAudienceType.between -> diff in abTest.minDaysSinceFirstSession!!..abTest.maxDaysSinceFirstSession!!
            else -> true
        }
    }
}
