// Stand-in store behind the RevenueCat Purchases stand-in (billing is not rebuilt here). It answers
// UNPAID: no active entitlement, no purchased product ids, restore finds nothing and a purchase
// fails with StoreProblemError. Only a test may switch it to a paid state, with setPaid.
//
// Catalogue: products are derived from the id itself (case-insensitive), checked in this order:
//   contains "lifetime"            -> one-time product, $79.99 (no period, no subscription options)
//   contains "week"                -> P1W subscription, $4.99
//   contains "month"               -> P1M subscription, $9.99
//   contains "year" or "annual"    -> P1Y subscription, $39.99
//   anything else                  -> not in the catalogue (left out of the results)
// A subscription id containing "trial" (ignoring "_", "-", "." and spaces) but not "notrial",
// "nontrial" or "withouttrial" also gets a 3-day free trial option. Currency is always USD.
// As on Google Play, a subscription asked for by its plain id comes back as "id:basePlan", the
// base plan being weekly, monthly or yearly by its period.
package com.revenuecat.purchases

import com.revenuecat.purchases.models.Period
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.PricingPhase
import com.revenuecat.purchases.models.PurchaseState
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.models.SubscriptionOption
import com.revenuecat.purchases.models.SubscriptionOptions
import java.util.Calendar
import java.util.Date
import java.util.UUID

object StandInStore {

    const val TRIAL_DAYS: Int = 3

    private enum class Plan(val period: Period?, val formatted: String, val amountMicros: Long) {
        WEEKLY(Period(1, Period.Unit.WEEK, "P1W"), "$4.99", 4_990_000L),
        MONTHLY(Period(1, Period.Unit.MONTH, "P1M"), "$9.99", 9_990_000L),
        YEARLY(Period(1, Period.Unit.YEAR, "P1Y"), "$39.99", 39_990_000L),
        LIFETIME(null, "$79.99", 79_990_000L),
    }

    private class Paid(
        val productId: String,
        val periodType: PeriodType,
        val willRenew: Boolean,
        val billingIssueDetectedAt: Date?,
        val entitlementId: String,
        val purchaseDate: Date,
    )

    @Volatile
    private var paid: Paid? = null

    /** Catalogue ids the app has asked for, in first-asked order (they make up the offerings). */
    private val requestedIds = LinkedHashSet<String>()

    /**
     * FOR TESTS ONLY: nothing in the app or in these stubs calls it.
     *
     * With a productId, the store reports a paid user: customer info has an active entitlement
     * [entitlementId] for that product (bought now; it expires after the product's period, after
     * [TRIAL_DAYS] days for [PeriodType.TRIAL], never for a lifetime id), the id is in
     * allPurchasedProductIds (and in activeSubscriptions unless it is a lifetime id), restore
     * returns that customer info and purchases succeed. With null, the store is unpaid again.
     */
    fun setPaid(
        productId: String?,
        periodType: PeriodType = PeriodType.NORMAL,
        willRenew: Boolean = true,
        billingIssueDetectedAt: Date? = null,
        entitlementId: String = "Premium",
    ) {
        paid = productId?.let { Paid(it, periodType, willRenew, billingIssueDetectedAt, entitlementId, Date()) }
    }

    internal fun products(productIds: List<String>): List<StoreProduct> =
        productIds.distinct().mapNotNull { id ->
            catalogueProduct(id)?.also { synchronized(requestedIds) { requestedIds.add(id) } }
        }

    internal fun customerInfo(): CustomerInfo {
        val state = paid ?: return CustomerInfo(EntitlementInfos(emptyMap()), emptySet(), emptySet())
        val lifetime = planOf(state.productId) == Plan.LIFETIME
        val entitlement = EntitlementInfo(
            identifier = state.entitlementId,
            isActive = true,
            willRenew = state.willRenew && !lifetime,
            periodType = state.periodType,
            latestPurchaseDate = state.purchaseDate,
            originalPurchaseDate = state.purchaseDate,
            expirationDate = expirationOf(state),
            productIdentifier = state.productId,
            productPlanIdentifier = null,
            billingIssueDetectedAt = state.billingIssueDetectedAt,
            rawData = mapOf("store" to "stand-in", "product_identifier" to state.productId),
        )
        return CustomerInfo(
            entitlements = EntitlementInfos(mapOf(state.entitlementId to entitlement)),
            activeSubscriptions = if (lifetime) emptySet() else setOf(state.productId),
            allPurchasedProductIds = setOf(state.productId),
        )
    }

    internal fun purchase(productId: String): PurchaseResult {
        if (paid == null) {
            throw PurchasesTransactionException(
                PurchasesError(
                    PurchasesErrorCode.StoreProblemError,
                    "The store is not available: billing is not rebuilt in this build (stand-in store).",
                ),
                userCancelled = false,
            )
        }
        val now = System.currentTimeMillis()
        val token = "stand-in-token-${UUID.randomUUID()}"
        val transaction = StoreTransaction(
            orderId = "STAND-IN.$now",
            productIds = listOf(productId),
            purchaseTime = now,
            purchaseToken = token,
            purchaseState = PurchaseState.PURCHASED,
            isAutoRenewing = planOf(productId) != Plan.LIFETIME,
            originalJson = """{"productId":"$productId","purchaseTime":$now,"purchaseToken":"$token"}""",
        )
        return PurchaseResult(transaction, customerInfo())
    }

    internal fun offerings(): Offerings {
        val ids = synchronized(requestedIds) { requestedIds.toList() } + listOfNotNull(paid?.productId)
        val packages = ids.distinct().mapNotNull { id -> catalogueProduct(id)?.let { Package(id, it) } }
        val offering = Offering("default", packages)
        return Offerings(current = offering, all = mapOf(offering.identifier to offering))
    }

    private fun planOf(id: String): Plan? {
        val s = id.lowercase()
        return when {
            "lifetime" in s -> Plan.LIFETIME
            "week" in s -> Plan.WEEKLY
            "month" in s -> Plan.MONTHLY
            "year" in s || "annual" in s -> Plan.YEARLY
            else -> null
        }
    }

    private fun hasTrial(id: String): Boolean {
        val s = id.lowercase().filterNot { it in "_-. " }
        return "trial" in s && "notrial" !in s && "nontrial" !in s && "withouttrial" !in s
    }

    private fun catalogueProduct(id: String): StoreProduct? {
        val plan = planOf(id) ?: return null
        val price = Price(plan.formatted, plan.amountMicros, "USD")
        val period = plan.period ?: return StoreProduct(id, price, null, null)
        val fullId = if (':' in id) id else "$id:${plan.name.lowercase()}"
        val fullPrice = PricingPhase(period, price)
        val options = mutableListOf(SubscriptionOption("base", fullId, listOf(fullPrice)))
        if (hasTrial(id)) {
            val free = PricingPhase(Period(TRIAL_DAYS, Period.Unit.DAY, "P${TRIAL_DAYS}D"), Price("Free", 0L, "USD"))
            options += SubscriptionOption("base:free-trial", fullId, listOf(free, fullPrice))
        }
        return StoreProduct(fullId, price, period, SubscriptionOptions(options))
    }

    private fun expirationOf(state: Paid): Date? {
        val plan = planOf(state.productId)
        if (plan == Plan.LIFETIME) return null
        val calendar = Calendar.getInstance().apply { time = state.purchaseDate }
        when {
            state.periodType == PeriodType.TRIAL -> calendar.add(Calendar.DAY_OF_YEAR, TRIAL_DAYS)
            plan == Plan.WEEKLY -> calendar.add(Calendar.WEEK_OF_YEAR, 1)
            plan == Plan.YEARLY -> calendar.add(Calendar.YEAR, 1)
            else -> calendar.add(Calendar.MONTH, 1) // monthly, or an id outside the catalogue
        }
        return calendar.time
    }
}
