/*
 * What can be bought: either a whole RevenueCat StoreProduct or a single SubscriptionOption.
 */
package com.telnozo.billing

import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.SubscriptionOption

sealed interface Purchasable {
    
    class Product(val storeProduct: StoreProduct) : Purchasable
    class Offer(val option: SubscriptionOption) : Purchasable

    
}
