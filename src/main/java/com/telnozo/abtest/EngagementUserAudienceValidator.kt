/*
 * Gates a test on the number of days since the stored app-open date, using the test's engagement
 * type and its day bounds.
 */
package com.telnozo.abtest

import com.telnozo.managers.SettingsManager
import com.telnozo.model.ABTestRemote
import com.telnozo.model.DateAudienceType
import com.telnozo.time.DateProvider
import com.telnozo.utils.daysBetween
import com.telnozo.utils.dd_MM_yyyy
import com.telnozo.utils.toDate

class EngagementUserAudienceValidator(
    private val settingsManager: SettingsManager = SettingsManager,
    private val dateProvider: DateProvider = DateProvider.DEFAULT
) : AudienceValidator {
    override val key: String
        get() = "EngagementUserAudienceValidator"

    override fun isReady(abTest: ABTestRemote): Boolean {
        // If no open date is stored, or parsing or the day count yields null, the user is treated
        // as in the audience.
        val daysFromLastOpen =
            settingsManager
                .dateOpen
                ?.toDate(dd_MM_yyyy)
                ?.daysBetween(dateProvider.now())
                ?: return true


        // The bounds each branch needs must be set or !! throws; for example, with between, min 3
        // and max 7, a count of 5 passes and 8 fails.
        return when(abTest.engagementUserType()) {
            DateAudienceType.less -> daysFromLastOpen >= abTest.minDaysSinceLastAppEngagement!!
            DateAudienceType.more -> daysFromLastOpen <= abTest.maxDaysSinceLastAppEngagement!!
            DateAudienceType.between -> daysFromLastOpen in abTest.minDaysSinceLastAppEngagement!!..abTest.maxDaysSinceLastAppEngagement!!
            DateAudienceType.all -> true
        }
    }
}
