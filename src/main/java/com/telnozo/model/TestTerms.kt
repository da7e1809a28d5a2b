/*
 * Stores a serializable test id with its variant texts, and looks up one variant's text either raw
 * or converted to a requested type.
 */
package com.telnozo.model

import com.telnozo.utils.appended
import kotlinx.serialization.Serializable

@Serializable
data class TestTerms(
    var id: String,
    var variants: List<TestVariant>
) {
    fun plusControl(value: String): TestTerms {
        // Returns a copy whose list gains a variant named A holding value, built through appended.
        val newVariants = variants.appended(0, TestVariant(TestVariants.A.name, value))
        return this.copy(variants = newVariants)
    }

    fun copyVariant(variant: String?): String {
        variants.forEach {
            if (it.variant == variant) {
                return it.text
            }
        }
        // Reached when nothing matches, including a null variant.
        return ""
    }

    inline fun <reified T: Any> asValue(variant: String): T? {
        val testVariant = variants.firstOrNull { it.variant == variant }
        return testVariant?.let {
            // The result type follows T: text "7" read as Int gives 7, and any type not listed
            // gives null.
            when(T::class) {
                Int::class -> it.text.toInt()
                Float::class -> it.text.toFloat()
                Boolean::class -> it.text.toBoolean()
                String::class -> it.text
                else -> null
            } as T?
        }
    }
}
