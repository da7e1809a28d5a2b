// Stand-in for the RevenueCat Purchases SDK's purchase parameters (billing is not rebuilt here):
// what to buy, either a whole product or one subscription option.
package com.revenuecat.purchases

import android.app.Activity
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.SubscriptionOption

class PurchaseParams private constructor(builder: Builder) {
    val activity: Activity = builder.activity
    val storeProduct: StoreProduct? = builder.storeProduct
    val subscriptionOption: SubscriptionOption? = builder.subscriptionOption

    /** The id of the product being bought. */
    val productId: String
        get() = storeProduct?.id ?: subscriptionOption!!.productId

    /**
     * RevenueCat's Builder also takes a Package; here only a product or a subscription option can
     * be bought.
     */
    class Builder private constructor(
        internal val activity: Activity,
        internal val storeProduct: StoreProduct?,
        internal val subscriptionOption: SubscriptionOption?,
    ) {
        constructor(activity: Activity, storeProduct: StoreProduct) : this(activity, storeProduct, null)
        constructor(activity: Activity, subscriptionOption: SubscriptionOption) : this(activity, null, subscriptionOption)

        fun build(): PurchaseParams = PurchaseParams(this)
    }
}
