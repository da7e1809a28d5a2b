@file:JvmName("AudienceValidatorKt")

package com.telnozo.abtest

private const val TAG = "AudienceValidator"

/**
 * Validators added in the block are copied, so later changes to that list do not affect the
 * composite.
 */
fun audiences(decorator: MutableList<AudienceValidator>.() -> Unit): AudienceValidator {
    val scope = mutableListOf<AudienceValidator>()
    scope.decorator()
    return CompositeAudienceValidator(scope.toList())
}
