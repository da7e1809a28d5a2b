package com.telnozo.view.premium

import android.content.Context
import com.telnozo.billing.PremiumSelected
import com.telnozo.billing.PremiumUiActions
import com.telnozo.billing.defaultProductsBucket
import com.telnozo.managers.ProductsManager

/**
 * Immutable snapshot of all information rendered by the premium paywall.
 *
 * @property[annual] Annual product info for the yearly paywall card.
 * @property[monthly] Monthly product info for the monthly paywall card.
 * @property[weekly] Weekly product info for the weekly paywall card.
 * @property[lifetime] Lifetime product info for the lifetime paywall card.
 * @property[selected] Currently selected [PremiumSelected] plan — defaults to [PremiumSelected.anual].
 * @property[uiAction] Optional one-shot UI action; null when idle.
 * @property[origin] Optional tag identifying where the paywall was opened from.
 * @property[isSubscriptionExpired] True when the paywall is showing on behalf of an expired subscription.
 * @property[isRestoring] True while a restore purchases flow is in flight.
 */
data class AppPremiumState(
    val annual: ProductPremiumInfo = ProductPremiumInfo(),
    val monthly: ProductPremiumInfo = ProductPremiumInfo(),
    val weekly: ProductPremiumInfo = ProductPremiumInfo(),
    val lifetime: LifetimePremiumInfo = LifetimePremiumInfo(),
    val selected: PremiumSelected = PremiumSelected.anual,
    val uiAction: UiAction<PremiumUiActions>? = null,
    val origin: String? = null,
    val isSubscriptionExpired: Boolean = false,
    val isRestoring: Boolean = false
) {
    /**
     * Prices and trial days are read from ProductsManager once, when default is called, and stored
     * as plain values, so later changes there reach the paywall only through a new default or a
     * copy.
     */
    companion object {
        /**
         * Seeds the initial paywall state with the products of [defaultProductsBucket],
         * priced from [ProductsManager], and the bucket's preselected plan.
         */
        fun default(context: Context): AppPremiumState {
            // The bucket supplies both the four product IDs and the preselected plan, so ids and
            // selection always come from the same bucket.
            val bucket = defaultProductsBucket(context)
            val annualProductId = bucket.annualProductId
            val monthlyProductId = bucket.monthlyProductId
            val weeklyProductId = bucket.weeklyProductId
            val lifetimeProductId = bucket.lifetimeProductId
            // Lifetime keeps only product and price, with no ID, trial days or intro price.
            // uiAction, origin, isSubscriptionExpired and isRestoring keep their defaults, so a
            // fresh state is idle and not restoring.
            return AppPremiumState(
                annual = ProductPremiumInfo(
                    productId = annualProductId,
                    trialDays = ProductsManager.getProductTrialTime(annualProductId),
                    product = ProductsManager.getProduct(annualProductId),
                    price = ProductsManager.getProductPrice(annualProductId),
                    introPrice = ProductsManager.getProductIntroPrice(annualProductId),
                    microPrice = ProductsManager.getProductMicroPrice(annualProductId)
                ),
                monthly = ProductPremiumInfo(
                    productId = monthlyProductId,
                    trialDays = ProductsManager.getProductTrialTime(monthlyProductId),
                    product = ProductsManager.getProduct(monthlyProductId),
                    price = ProductsManager.getProductPrice(monthlyProductId),
                    introPrice = ProductsManager.getProductIntroPrice(monthlyProductId),
                    microPrice = ProductsManager.getProductMicroPrice(monthlyProductId)
                ),
                weekly = ProductPremiumInfo(
                    productId = weeklyProductId,
                    trialDays = ProductsManager.getProductTrialTime(weeklyProductId),
                    product = ProductsManager.getProduct(weeklyProductId),
                    price = ProductsManager.getProductPrice(weeklyProductId),
                    introPrice = ProductsManager.getProductIntroPrice(weeklyProductId),
                    microPrice = ProductsManager.getProductMicroPrice(weeklyProductId)
                ),
                lifetime = LifetimePremiumInfo(
                    product = ProductsManager.getProduct(lifetimeProductId),
                    price = ProductsManager.getProductPrice(lifetimeProductId)
                ),
                selected = bucket.selected,
            )
        }
    }
}
