// Stand-in for the RevenueCat Purchases SDK (billing is not rebuilt here): configure/sharedInstance
// and the calls the app makes keep their values, and every store question goes to StandInStore,
// which answers UNPAID (no entitlement, restore finds nothing, a purchase fails with
// StoreProblemError) unless a test set a paid state with StandInStore.setPaid.
package com.revenuecat.purchases

import android.content.Context
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreTransaction
import java.util.UUID

enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR }

class PurchasesConfiguration private constructor(builder: Builder) {
    val context: Context = builder.context
    val apiKey: String = builder.apiKey
    val appUserID: String? = builder.appUserID

    class Builder(internal val context: Context, internal val apiKey: String) {
        internal var appUserID: String? = null
            private set

        /** Null means an anonymous user. */
        fun appUserID(appUserID: String?): Builder = apply { this.appUserID = appUserID }

        fun build(): PurchasesConfiguration = PurchasesConfiguration(this)
    }
}

class Purchases private constructor(val configuration: PurchasesConfiguration) {

    /** The configured user id, or an anonymous id made at configure time. */
    val appUserID: String = configuration.appUserID ?: "\$RCAnonymousID:${UUID.randomUUID().toString().replace("-", "")}"

    @Volatile
    var isDeviceIdentifiersCollected: Boolean = false
        private set

    @Volatile
    var fbAnonymousID: String? = null
        private set

    /**
     * Here only the flag is set; RevenueCat's collectDeviceIdentifiers gathers device identifiers
     * and sends them as subscriber attributes.
     */
    fun collectDeviceIdentifiers() {
        isDeviceIdentifiersCollected = true
    }

    /**
     * Only stored here; RevenueCat's setFBAnonymousID sends the value as a subscriber attribute.
     */
    fun setFBAnonymousID(fbAnonymousID: String?) {
        this.fbAnonymousID = fbAnonymousID
    }

    companion object {
        @Volatile
        var logLevel: LogLevel = LogLevel.INFO

        @Volatile
        private var instance: Purchases? = null

        val isConfigured: Boolean
            get() = instance != null

        /** The configured instance; throws if configure has not been called, as RevenueCat does. */
        val sharedInstance: Purchases
            get() = instance ?: throw UninitializedPropertyAccessException(
                "Purchases has not been configured: call Purchases.configure first."
            )

        /** Replaces any earlier instance. */
        fun configure(configuration: PurchasesConfiguration): Purchases =
            Purchases(configuration).also { instance = it }
    }
}

/** The outcome of a completed purchase. */
data class PurchaseResult(
    val storeTransaction: StoreTransaction,
    val customerInfo: CustomerInfo,
)

/** Catalogue products for the ids StandInStore knows, in request order; unknown ids are left out. */
suspend fun Purchases.awaitGetProducts(productIds: List<String>): List<StoreProduct> =
    StandInStore.products(productIds)

/** Unpaid: no entitlement and no purchased ids, unless a test set a paid state. */
suspend fun Purchases.awaitCustomerInfo(): CustomerInfo = StandInStore.customerInfo()

/** Finds nothing (an empty customer info), unless a test set a paid state. */
suspend fun Purchases.awaitRestore(): CustomerInfo = StandInStore.customerInfo()

/**
 * Throws PurchasesTransactionException (StoreProblemError, userCancelled = false) because the store
 * is not available; succeeds only after a test set a paid state.
 */
suspend fun Purchases.awaitPurchase(purchaseParams: PurchaseParams): PurchaseResult =
    StandInStore.purchase(purchaseParams.productId)

/** Calls onSuccess at once (on the calling thread) with StandInStore's offerings; never fails. */
fun Purchases.getOfferingsWith(
    onError: (error: PurchasesError) -> Unit = {},
    onSuccess: (offerings: Offerings) -> Unit,
) {
    // onError is never called, while RevenueCat's getOfferingsWith loads offerings from its
    // servers and reports through onError when that fails.
    onSuccess(StandInStore.offerings())
}
