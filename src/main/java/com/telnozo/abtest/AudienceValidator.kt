/*
 * Defines a per-test audience check, a Default that accepts every test, and a builder that
 * combines validators into one composite.
 */
package com.telnozo.abtest

import com.telnozo.model.ABTestRemote

interface AudienceValidator {
    val key: String
    fun isReady(abTest: ABTestRemote): Boolean = true

    companion object {
        val Default: AudienceValidator = object : AudienceValidator {
            override val key: String
                get() = "Default"
        }
    }
}

private const val TAG = "AudienceValidator"

fun audiences(block: MutableList<AudienceValidator>.() -> Unit): AudienceValidator {
    val validators = mutableListOf<AudienceValidator>()
    validators.block()
    // The builder's list is copied before wrapping.
    return CompositeAudienceValidator(validators.toList())
}
