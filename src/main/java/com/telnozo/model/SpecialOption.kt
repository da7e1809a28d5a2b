/*
 * Enum constants paired with string ids; kotlinx serializes the constant name, not optionId.
 */
package com.telnozo.model

import kotlinx.serialization.Serializable

@Serializable
enum class SpecialOption(val optionId: String) {
    referenceImage("referenceImage"),
    describe("describe"),
    styleGarden("1"),
    styleInterior("16"),
    styleBarber("31");
}
