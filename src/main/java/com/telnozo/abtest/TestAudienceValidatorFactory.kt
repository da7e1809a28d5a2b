/*
 * Builds the validator used for test audiences by passing six validators, in the order listed, to
 * the audiences builder.
 */
package com.telnozo.abtest

object TestAudienceValidatorFactory {

    fun create(): AudienceValidator {
        return audiences {
            add(PopulationAudienceValidator())
            add(LanguageAudienceValidator())
            add(RecurringUserAudienceValidator())
            add(EngagementUserAudienceValidator())
            add(OnboardingAudienceValidator())
            add(SubscriptionStatusAudienceValidator())
        }
    }
}
