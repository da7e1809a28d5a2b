/*
 * Wraps the RevenueCat Purchases singleton to load products, buy, restore and check entitlements,
 * then mirrors each outcome into SettingsManager, ProductsManager and AnalyticsManager. Product
 * loads cache prices in ProductsManager and fall back to its stored products when the store
 * returns nothing. Purchase checks and restores both end in verifyPurchases, which sets the
 * premium flags and passes the resulting PurchasedProduct to saveBillingSuperProperties. That
 * method writes the tier, dates, subscription status and auto-renewal status and fires change
 * events. Errors become Error results that carry the RevenueCat code name where one exists, and an
 * empty code otherwise.
 */
package com.telnozo.managers

import android.app.Activity
import android.content.Context
import com.telnozo.Ai
import com.telnozo.ai.R
import com.telnozo.analytics.toMixpanelParam
import com.telnozo.billing.AppProduct
import com.telnozo.billing.AppPurchase
import com.telnozo.billing.PurchaseResult
import com.telnozo.billing.Purchasable
import com.telnozo.billing.PurchasedProduct
import com.telnozo.billing.PurchasedProductResult
import com.telnozo.billing.RevenueCatPurchase
import com.telnozo.billing.premiumTier
import com.telnozo.billing.renewStatus
import com.telnozo.billing.subscriptionStatus
import com.telnozo.billing.toPurchasedProduct
import com.telnozo.utils.convertMillisDateToString
import com.telnozo.utils.joinStringArrays
import com.telnozo.utils.logDebug
import com.telnozo.utils.logError
import com.telnozo.utils.onFailureLogError
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesException
import com.revenuecat.purchases.PurchasesTransactionException
import com.revenuecat.purchases.awaitCustomerInfo
import com.revenuecat.purchases.awaitGetProducts
import com.revenuecat.purchases.awaitPurchase
import com.revenuecat.purchases.awaitRestore
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.SubscriptionOption
import com.revenuecat.purchases.models.SubscriptionOptions

private const val TAG: String = "BillingManager"

object BillingManager {

    /**
     * Resolved from the Ai application instance on every access, and every resource lookup below
     * goes through it.
     */
    val context: Context
        get() = Ai.getInstance()

    /**
     * Each period list holds two product ids read from string resources, trial first and no-trial
     * second, and is rebuilt on every access.
     */
    val yearlySubscriptions:List<String>
        get() = listOf(
            context.getString(R.string.premium_yearly_trial),
            context.getString(R.string.premium_yearly_no_trial)
        )
    val monthlySubscriptions:List<String>
        get() = listOf(
            context.getString(R.string.premium_monthly_trial),
            context.getString(R.string.premium_monthly_no_trial)
        )
    val weeklySubscriptions:List<String>
        get() = listOf(
            context.getString(R.string.premium_weekly_trial),
            context.getString(R.string.premium_weekly_no_trial)
        )

    /**
     * Requests every id from the subscription_ids and inapp_ids arrays. Any failure becomes an
     * empty list, and an empty result, whether from a failure or from the store, falls back to
     * ProductsManager.getProducts(). origin only labels the analytics event sent for RevenueCat
     * errors; other errors are just logged.
     */
    suspend fun getAvailableProducts(origin: String = ""): List<AppProduct> {
        val allSkus = context.joinStringArrays(R.array.subscription_ids, R.array.inapp_ids)
        return runCatching {
            Purchases.sharedInstance.awaitGetProducts(allSkus)
        }.onFailure {
            if (it is PurchasesException) {
                AnalyticsManager.registerBillingAction(
                    "Error RevenueCat get products",
                    it.code.name,
                    origin,
                    emptyMap()
                )
            } else {
                logError(it)
            }
        }.getOrElse { emptyList() }
            .also { storeProducts ->
                storeProducts.forEach { storeProduct ->
                    persist(storeProduct)
                }
            }
            .map { storeProduct -> storeProduct.toAppProduct() }
            .ifEmpty { ProductsManager.getProducts() }
    }

    /**
     * Reads the current customer info and classifies it through verifyPurchases. A RevenueCat
     * failure also clears the premium flag through handleError, while any other failure returns an
     * Error with an empty code and leaves settings as they were.
     */
    suspend fun getPurchases(origin: String): PurchasedProductResult {
        return runCatching {
            Purchases.sharedInstance.awaitCustomerInfo()
        }.fold(
            onSuccess = { customerInfo ->
                verifyPurchases(customerInfo)
            },
            onFailure = {
                if (it is PurchasesException) {
                    handleError(it.error, false, origin)
                } else {
                    logError(it)
                    PurchasedProductResult.Error("")
                }
            }
        )
    }

    /**
     * Follows the same flow as getPurchases but asks the store to restore first. The returns
     * inside fold leave restore directly, with the same values fold would produce.
     */
    suspend fun restore(origin: String): PurchasedProductResult {
        return runCatching {
            Purchases.sharedInstance.awaitRestore()
        }.fold(
            onSuccess = { customerInfo ->
                verifyPurchases(customerInfo)
            },
            onFailure = {
                if (it is PurchasesException) {
                    return handleError(it.error, true, origin)
                } else {
                    logError(it)
                    return PurchasedProductResult.Error("")
                }
            }
        )
    }

    /**
     * Treats the user as a buyer when any purchased product id is one that ProductsManager knows,
     * or when any subscription is active. Example: allPurchasedProductIds holding a known id with
     * no active subscriptions still takes the purchased branch. Only the active "Premium"
     * entitlement supplies the saved details; without it, or when toPurchasedProduct returns null,
     * PurchasedProduct.None is saved while both premium flags are set to true.
     */
    private fun verifyPurchases(customerInfo: CustomerInfo): PurchasedProductResult {
        if (customerInfo.allPurchasedProductIds.intersect(ProductsManager.getProductIds().toSet())
                .isEmpty() && customerInfo.activeSubscriptions.isEmpty()
        ) {
            //not purchased
            SettingsManager.setPremium(false)
            BillingManager.saveBillingSuperProperties(PurchasedProduct.None)
            logDebug("BillingManager", "No Purchases")
            return PurchasedProductResult.Success(PurchasedProduct.None)
        } else {
            SettingsManager.setPremium(true)
            SettingsManager.setHaveSubscription(true)
            val premiumEntitlement = customerInfo.entitlements.active["Premium"]
            val purchases = if (premiumEntitlement != null) {
                logDebug("BillingManager", "entiltment -> $premiumEntitlement")
                logDebug(
                    "BillingManager",
                    "entiltment issue detected-> ${premiumEntitlement.billingIssueDetectedAt}"
                )
                premiumEntitlement.toPurchasedProduct() ?: PurchasedProduct.None
            } else {
                PurchasedProduct.None
            }
            BillingManager.saveBillingSuperProperties(purchases)
            return PurchasedProductResult.Success(purchases)
        }
    }


    /**
     * Fetches the full product list again, picks the entry whose id equals productId and buys it
     * as a whole product rather than as a specific offer. A failed fetch or a missing id gives an
     * Error with an empty code. Any Error, including one returned by purchaseProductInternal, is
     * reported with sourceScreen as its source, or origin if that is null, or "" if both are null.
     */
    suspend fun coDoPurchaseProduct(
        activity: Activity,
        productId: String,
        params: PurchaseEventParams,
    ): PurchaseResult {
        logDebug("BillingManager", "purchase: ${productId}")

        val result = runCatching {
            getAllProducts()
        }.mapCatching { storeProducts ->
            storeProducts.firstOrNull { it.id == productId }
                ?: throw Exception("Item not found")
        }.map { storeProduct ->
            Purchasable.Product(storeProduct)
        }.map { purchasable ->
            purchaseProductInternal(
                activity,
                purchasable,
                params
            )
        }.getOrElse { e ->
            logDebug("BillingManager", "Error purchasing due to ${e.message}")
            PurchaseResult.Error("")
        }

        if (result is PurchaseResult.Error) {
            AnalyticsManager.registerBillingAction(
                "Error RevenueCat purchase product",
                result.errorCode,
                params.sourceScreen ?: params.origin ?: "",
                emptyMap()
            )
        }

        return result
    }

    /**
     * Product wraps a whole store product and Offer wraps one subscription option, so the builder
     * is given the matching one. On success the purchase event is sent and both premium flags are
     * set before the result is built. Failures are logged, and only a
     * PurchasesTransactionException passes its code name into the Error.
     */
    private suspend fun purchaseProductInternal(
        activity: Activity,
        storeProduct: Purchasable,
        params: PurchaseEventParams,
    ): PurchaseResult {

        val purchaseParams = when (storeProduct) {
            is Purchasable.Product -> {
                PurchaseParams.Builder(activity, storeProduct.storeProduct).build()
            }

            is Purchasable.Offer -> {
                PurchaseParams.Builder(activity, storeProduct.option).build()
            }
        }
        return runCatching {
            Purchases.sharedInstance.awaitPurchase(purchaseParams)
        }.onSuccess {
            BillingManager.registerEvent(
                RevenueCatPurchase(it.storeTransaction),
                params,
                storeProduct
            )
            SettingsManager.setPremium(true)
            SettingsManager.setHaveSubscription(true)
        }.onFailureLogError()
            .fold(
            onSuccess = {
                PurchaseResult.Success(listOf(RevenueCatPurchase(it.storeTransaction)))
            },
            onFailure = {
                when (it) {
                    is PurchasesTransactionException -> PurchaseResult.Error(it.code.name)
                    else -> PurchaseResult.Error("")
                }
            }
        )
    }

    /**
     * Uses the same id list as getAvailableProducts, but with no catching, caching or fallback, so
     * errors reach the caller's runCatching.
     */
    private suspend fun getAllProducts(): List<StoreProduct> {
        val allSkus = context.joinStringArrays(R.array.subscription_ids, R.array.inapp_ids)
        return Purchases.sharedInstance.awaitGetProducts(allSkus.toList())
    }

    /**
     * Clears the premium flag on any RevenueCat error, logs it, and records it under the "Error
     * RevenueCat restore" event for both restore and getPurchases callers. Returns an Error
     * holding the code name and the underlying message.
     */
    private fun handleError(
        purchaseError: PurchasesError,
        fromRestore: Boolean,
        origin: String
    ): PurchasedProductResult {
        SettingsManager.setPremium(false)
        registerError(purchaseError, origin)
        AnalyticsManager.registerBillingAction(
            "Error RevenueCat restore",
            purchaseError.code.name,
            origin

        )
        return purchaseError.toProductResult()
    }

    /**
     * Logs the error message as an exception, with the code, the underlying message (the text
     * "null" when absent) and origin as extra fields.
     */
    private fun registerError(purchaseError: PurchasesError, origin: String) {
        logError(
            Exception(purchaseError.message), mapOf(
                "errorCode" to purchaseError.code,
                "additionalError" to purchaseError.underlyingErrorMessage.toString(),
                "origin" to origin
            )
        )
    }

    private fun registerError(purchaseError: PurchasesTransactionException, origin: String) {
        logError(
            purchaseError, mapOf(
                "errorCode" to purchaseError.code,
                "additionalError" to purchaseError.message,
                "origin" to origin
            )
        )
    }

    private fun PurchasesError.toProductResult(): PurchasedProductResult {
        return PurchasedProductResult.Error(this.code.name, this.underlyingErrorMessage)
    }

    /**
     * Stores the formatted price, the micros, the intro price, the intro micros and the trial
     * length under the product id, using the same helpers as toAppProduct so the cached values
     * match the returned products.
     */
    private fun persist(storeProduct: StoreProduct) {
        ProductsManager.apply {
            setProductPrice(
                storeProduct.id,
                storeProduct.price.formatted
            )
            setProductMicroPrice(
                storeProduct.id,
                storeProduct.price.amountMicros.toString()
            )
            setProductIntroPrice(
                storeProduct.id,
                storeProduct.subscriptionOptions.introPrice()
            )
            setProductIntroMicroPrice(
                storeProduct.id,
                storeProduct.subscriptionOptions.introMicroPrice()
            )
            setProductTrialTime(
                storeProduct.id,
                storeProduct.subscriptionOptions.trialDays()
            )
        }
    }

    /**
     * Arguments follow AppProduct's constructor order. Each subscription option becomes a nested
     * AppProduct, and a product without options gets an empty list.
     */
    private fun StoreProduct.toAppProduct(): AppProduct {
        return AppProduct(
            this.id,
            this.subscriptionOptions.trialDays(),
            this.price.formatted,
            this.price.amountMicros.toString(),
            this.subscriptionOptions.introPrice(),
            this.subscriptionOptions.introMicroPrice(),
            this.price.currencyCode,
            (this.subscriptionOptions ?: emptyList()).map { option ->
                option.toAppProduct()
            })

    }

    /**
     * Option entries carry only the id, a trial of 0 and the intro-phase prices. With no intro
     * phase the price is "" and the micros field is the text "null", since toString on a null
     * value gives "null".
     */
    private fun SubscriptionOption.toAppProduct(): AppProduct {
        return AppProduct(
            this.id,
            0,
            this.introPhase?.price?.formatted ?: "",
            this.introPhase?.price?.amountMicros.toString()
        )
    }

    /**
     * Returns the value of the first free-trial phase's billing period, a count in that period's
     * own unit, so a one-week trial gives 1, not 7. No options or no trial gives 0.
     */
    fun SubscriptionOptions?.trialDays(): Int {
        return this?.freeTrial?.pricingPhases?.getOrNull(0)?.billingPeriod?.value ?: 0
    }

    private fun SubscriptionOptions?.introPrice(): String {
        return this?.introOffer?.introPhase?.price?.formatted ?: ""
    }

    /**
     * Without an intro offer this returns the text "null", while introPrice returns "".
     */
    private fun SubscriptionOptions?.introMicroPrice(): String {
        return this?.introOffer?.introPhase?.price?.amountMicros.toString()
    }

    /**
     * True for any id in ProductsManager.getProductIds(), the same list that verifyPurchases
     * compares with the purchased ids.
     */
    fun isLifetime(productIdentifier: String): Boolean {
        return ProductsManager.getProductIds().contains(productIdentifier)
    }

    /**
     * Every call sends a "Billing Verification - Attempt" event with the entitlement's raw data,
     * then checks whether its product id is in the subscription_ids array.
     */
    fun isSubscription(entitlement: EntitlementInfo): Boolean {
        AnalyticsManager.register(
            "Billing Verification - Attempt", mapOf(
                "identifier" to entitlement.productIdentifier,
                "planIdentifier" to entitlement.productPlanIdentifier.toString(),
                "periodType" to entitlement.periodType.toString(),
                "raw" to entitlement.rawData.toString()
            )
        )
        val subs = context.resources.getStringArray(R.array.subscription_ids)
        logDebug(
            "BillingManager",
            "${entitlement.productIdentifier} is subscription ${subs.contains(entitlement.productIdentifier)}"
        )
        return subs.contains(entitlement.productIdentifier)
    }

    /**
     * oldTier is captured first so that the tier-change event at the end compares against the
     * value from before this call.
     */
    private fun saveBillingSuperProperties(purchasedProduct: PurchasedProduct) {
        val oldTier = SettingsManager.premiumTier
        when (purchasedProduct) {
            is PurchasedProduct.Subscription -> {
                SettingsManager.setPremiumExpiresDate(
                    convertMillisDateToString(
                        purchasedProduct.expiration.time,
                        "MMMM dd, yyyy",
                        0
                    )
                )
                SettingsManager.setPremiumPurchasedDate(
                    convertMillisDateToString(
                        purchasedProduct.purchaseDate.time,
                        "MMMM dd, yyyy",
                        0
                    )
                )
                // This reads the tier before the next line overwrites it, so the trial-to-yearly
                // confirmation only fires on the call that sees the change. skus must be
                // non-empty, because first() throws on an empty list.
                if (SettingsManager.premiumTier == BillingPremiumTier.trial.toString()  && purchasedProduct.premiumTier() == BillingPremiumTier.yearly) {
                    registerUpdateTrialToSubscription(purchasedProduct.skus.first())
                }
                SettingsManager.premiumTier = purchasedProduct.premiumTier().name
                SettingsManager.setSubscriptionStatus(purchasedProduct.subscriptionStatus().name)
                updateAutorenewalStatusChange(purchasedProduct.renewStatus().name)
            }

            is PurchasedProduct.Lifetime -> {
                // Lifetime purchases get fixed strings and no expiry date, so any expiry date
                // stored earlier is left as it was.
                SettingsManager.premiumTier = "lifetime"
                SettingsManager.setSubscriptionStatus("subscribed")
                SettingsManager.setPremiumPurchasedDate(
                    convertMillisDateToString(
                        purchasedProduct.originalPurchaseDate.time,
                        "MMMM dd, yyyy",
                        0
                    )
                )
                updateAutorenewalStatusChange("lifetime")
            }

            else -> {
                // With no purchase, the status becomes "expired" if isPreviousPremium reports an
                // earlier premium state, and "free" otherwise.
                SettingsManager.premiumTier = "none"
                updateAutorenewalStatusChange("none")
                SettingsManager.setSubscriptionStatus(
                    if (SettingsManager.isPreviousPremium()) {
                        "expired"
                    } else {
                        "free"
                    }
                )
            }
        }
        if (oldTier != SettingsManager.premiumTier)
            AnalyticsManager.register(
                "Premium Tier Changed", mapOf("Old Tier" to oldTier,"Tier" to SettingsManager.premiumTier))
    }

    /**
     * Runs asynchronously through the offerings callback, so the event is sent after this method
     * returns. The product is searched across every package of every offering, and if none matches
     * the event carries no parameters.
     */
    private fun registerUpdateTrialToSubscription(
        skuProduct: String,
    ) {
        Purchases.sharedInstance.getOfferingsWith { offerings ->
            val product = offerings.all.values.flatMap { it.availablePackages }
                .find { it.product.id == skuProduct }?.product
            val params = (product?.toMixpanelParam() ?: mapOf())
            AnalyticsManager.register("Premium Purchased Confirmed", params)
        }
    }

    /**
     * The event is built before the new value is stored, so OldStatus holds the previous status.
     * The value is stored even when it has not changed.
     */
    private fun updateAutorenewalStatusChange(newAutorenewalStatus: String) {
        if (SettingsManager.autorenewalStatus != newAutorenewalStatus) {
            AnalyticsManager.register(
                "Subscription Status Changed",
                mapOf(
                    "NewStatus" to newAutorenewalStatus,
                    "OldStatus" to SettingsManager.autorenewalStatus
                )
            )
        }
        SettingsManager.autorenewalStatus = newAutorenewalStatus
    }

    /**
     * Forwards the caller's origin, sub-origin and period name, together with the purchase and the
     * item bought, to registerActionPurchase.
     */
    private fun registerEvent(
        purchase: AppPurchase,
        params: PurchaseEventParams,
        storeProduct: Purchasable
    ) {
        AnalyticsManager.registerActionPurchase(
            "Premium Purchased",
            params.origin,
            params.subOrigin,
            params.periodName,
            purchase,
            storeProduct
        )
    }
}
