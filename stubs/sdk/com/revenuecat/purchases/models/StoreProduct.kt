// Stand-in for the RevenueCat Purchases SDK's product models (billing is not rebuilt here): plain
// value classes for what the app reads from a product. Instances come from StandInStore's catalogue.
package com.revenuecat.purchases.models

/** A product as the store lists it. period and subscriptionOptions are null for one-time products. */
data class StoreProduct(
    val id: String,
    val price: Price,
    val period: Period?,
    val subscriptionOptions: SubscriptionOptions?,
)

/** formatted is the display text (e.g. "$4.99"); amountMicros is the amount times 1,000,000. */
data class Price(
    val formatted: String,
    val amountMicros: Long,
    val currencyCode: String,
)

/** A billing period: value units of unit, with its ISO 8601 text (e.g. 1, WEEK, "P1W"). */
data class Period(
    val value: Int,
    val unit: Period.Unit,
    val iso8601: String,
) {
    enum class Unit { DAY, WEEK, MONTH, YEAR, UNKNOWN }
}

/** One phase of a subscription option: its length and its price (amountMicros 0 when free). */
data class PricingPhase(
    val billingPeriod: Period,
    val price: Price,
)

/**
 * One way to buy a subscription: its phases in order, the last one being the full price. A free
 * phase (price 0) before the last is the free trial; a paid one is the intro phase.
 */
data class SubscriptionOption(
    val id: String,
    val productId: String,
    val pricingPhases: List<PricingPhase>,
) {
    /**
     * RevenueCat's PricingPhase also has a recurrence mode and a billing cycle count, which this
     * stub lacks.
     */
    val fullPricePhase: PricingPhase?
        get() = pricingPhases.lastOrNull()

    val freePhase: PricingPhase?
        get() = pricingPhases.dropLast(1).firstOrNull { it.price.amountMicros == 0L }

    val introPhase: PricingPhase?
        get() = pricingPhases.dropLast(1).firstOrNull { it.price.amountMicros > 0L }

    /** The period of the full-price phase. */
    val billingPeriod: Period?
        get() = fullPricePhase?.billingPeriod
}

/** The options of a subscription product, usable as a list. */
class SubscriptionOptions(
    private val options: List<SubscriptionOption>,
) : List<SubscriptionOption> by options {

    /** The first option with a free phase, or null. */
    val freeTrial: SubscriptionOption?
        get() = options.firstOrNull { it.freePhase != null }

    /** The first option with a paid intro phase, or null. */
    val introOffer: SubscriptionOption?
        get() = options.firstOrNull { it.introPhase != null }

    /**
     * RevenueCat's SubscriptionOptions also offers basePlan and defaultOffer, which this stub
     * lacks.
     */
    override fun equals(other: Any?): Boolean = other is SubscriptionOptions && other.options == options
    override fun hashCode(): Int = options.hashCode()
    override fun toString(): String = "SubscriptionOptions($options)"
}
