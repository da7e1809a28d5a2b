/*
 * Selects a test's open variants and converts stored names or 1-based numbers into TestVariants
 * entries.
 */
package com.telnozo.model

import java.io.Serializable

class AbTest(
    testName: String,
    variantsNumber: Int,
    closedVariants: List<Int>,
) : Serializable {

    var name = testName
    /**
     * Entries whose 1-based position is closed are skipped, then the first variantsNumber are
     * kept; for example, closed [2] with 2 variants gives the 1st and 3rd entries.
     */
    val variantsList = TestVariants.entries
        .filterIndexed { index, _ -> !closedVariants.contains(index + 1) }
        .take(variantsNumber)
}

/**
 * A null name falls back to A; an unmatched name makes valueOf throw.
 */
fun String?.toTestVariant() = if (this != null) TestVariants.valueOf(this) else TestVariants.A
/**
 * Numbers outside the entries' 1-based range are dropped.
 */
fun List<Int>?.toTestVariantList() = if (this != null) this.mapNotNull { TestVariants.entries.getOrNull(it.minus(1)) } else listOf()
