/*
 * Combines several audience validators into one check that passes only when each of them passes.
 */
package com.telnozo.abtest

import com.telnozo.model.ABTestRemote
import com.telnozo.utils.logDebug

class CompositeAudienceValidator(
    private val validators: List<AudienceValidator>
) : AudienceValidator {
    override val key: String
        get() = "CompositeAudienceValidator"

    override fun isReady(abTest: ABTestRemote): Boolean {
        // Every validator runs, even after one fails, so each result shows in the debug log as key
        // => result.
        val validationResult = validators.map { it.key to it.isReady(abTest) }

        logDebug(
            "AudienceValidator",
            buildString {
                append("Validate audience for ${abTest.name}\n")
                validationResult.forEach {
                    append("${it.first} => ${it.second}\n")
                }
            }
        )

        // With no validators, the test counts as ready.
        return if(validationResult.isEmpty()) true
        else validationResult.all { it.second }
    }
}
