/*
 * Backs a premium paywall screen. It keeps an immutable AppPremiumState in a StateFlow and fills
 * the annual, monthly, weekly and lifetime plans in two stages: first from values ProductsManager
 * already holds, then from the product lists returned by ProductsManager and BillingManager.
 * Purchase and restore go through BillingManager. Their results reach the UI as a one-shot
 * uiAction in the state, which the UI clears with consumeAction. Every state write goes through a
 * compareAndSet retry loop, and purchase reads its product ids from the plans that initializePlans
 * stores.
 */
package com.telnozo.view.premium

import android.app.Activity
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnozo.billing.AppProductsBucket
import com.telnozo.billing.PremiumSelected
import com.telnozo.billing.PremiumTrackingInfo
import com.telnozo.billing.PremiumUiActions
import com.telnozo.billing.PurchaseResult
import com.telnozo.billing.PurchasedProduct
import com.telnozo.billing.PurchasedProductResult
import com.telnozo.billing.toTrackInfo
import com.telnozo.fcm.scheduleFinishTrialReminder
import com.telnozo.managers.AnalyticsManager
import com.telnozo.managers.BillingManager
import com.telnozo.managers.ProductsManager
import com.telnozo.managers.PurchaseEventParams
import com.telnozo.managers.SettingsManager
import java.text.NumberFormat
import java.util.Currency
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Takes all its inputs from the SavedStateHandle: the "expired" flag directly, and the tracking
 * info through toTrackInfo.
 */
class AppPremiumViewModel(
    private val stateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Starts with the origin from trackingInfo, and isSubscriptionExpired is false when the
     * "expired" key is absent. The plans keep their defaults until initializePlans runs.
     * trackingInfo can be read here, though it is declared below, because it is a getter with no
     * backing field.
     */
    private val _state =
        MutableStateFlow(
            AppPremiumState(
                origin = trackingInfo.origin,
                isSubscriptionExpired = stateHandle["expired"] ?: false,
            ),
        )
    /**
     * Read-only view of the state for the UI; all writes go through _state.
     */
    val state: StateFlow<AppPremiumState> = _state

    /**
     * Rebuilt from stateHandle on every access, so it reflects the handle's current values rather
     * than a copy taken at construction.
     */
    val trackingInfo: PremiumTrackingInfo
        get() = stateHandle.toTrackInfo()

    init {
        // Counts one paywall view per ViewModel instance, so a configuration change that keeps the
        // ViewModel does not count again.
        SettingsManager.paywallsViewedCount += 1
        // Logs that the paywall was shown, with the action, origin and sub-origin; the last two
        // arguments are passed as null.
        AnalyticsManager.registerActionPurchase(
            trackingInfo.action,
            trackingInfo.origin,
            trackingInfo.subOrigin,
            null,
            null,
        )
    }

    /**
     * Fills the four plans from values ProductsManager already holds so prices can show at once,
     * then starts obtainProducts to refresh them.
     */
    fun initializePlans(productsBucket: AppProductsBucket) {
        // Retry loop: it builds the next state from a snapshot and publishes it only if _state
        // still holds that snapshot. If another writer changed the state in the meantime,
        // compareAndSet fails and the whole copy is rebuilt from the newer value. Every write
        // below uses the same pattern.
        while (true) {
            val prevState = _state.value

            // Annual, monthly and weekly each get trial days, id, product, price, intro price and
            // micro price; lifetime gets only product and price. The selection comes from the
            // bucket and replaces any earlier selection.
            val nextState =
                prevState.copy(
                    annual =
                        ProductPremiumInfo(
                            trialDays =
                                ProductsManager.getProductTrialTime(productsBucket.annualProductId).also { days ->
                                    Log.v("TRIAL_DEBUG", "initializePlans - trialDays from preferences: $days")
                                },
                            productId = productsBucket.annualProductId,
                            product = ProductsManager.getProduct(productsBucket.annualProductId),
                            price = ProductsManager.getProductPrice(productsBucket.annualProductId),
                            introPrice = ProductsManager.getProductIntroPrice(productsBucket.annualProductId),
                            microPrice = ProductsManager.getProductMicroPrice(productsBucket.annualProductId),
                        ),
                    monthly =
                        ProductPremiumInfo(
                            trialDays = ProductsManager.getProductTrialTime(productsBucket.monthlyProductId),
                            productId = productsBucket.monthlyProductId,
                            product = ProductsManager.getProduct(productsBucket.monthlyProductId),
                            price = ProductsManager.getProductPrice(productsBucket.monthlyProductId),
                            introPrice = ProductsManager.getProductIntroPrice(productsBucket.monthlyProductId),
                            microPrice = ProductsManager.getProductMicroPrice(productsBucket.monthlyProductId),
                        ),
                    weekly =
                        ProductPremiumInfo(
                            trialDays = ProductsManager.getProductTrialTime(productsBucket.weeklyProductId),
                            productId = productsBucket.weeklyProductId,
                            product = ProductsManager.getProduct(productsBucket.weeklyProductId),
                            price = ProductsManager.getProductPrice(productsBucket.weeklyProductId),
                            introPrice = ProductsManager.getProductIntroPrice(productsBucket.weeklyProductId),
                            microPrice = ProductsManager.getProductMicroPrice(productsBucket.weeklyProductId),
                        ),
                    lifetime =
                        LifetimePremiumInfo(
                            product = ProductsManager.getProduct(productsBucket.lifetimeProductId),
                            price = ProductsManager.getProductPrice(productsBucket.lifetimeProductId),
                        ),
                    selected = productsBucket.selected,
                    origin = trackingInfo.origin,
                )

            if (_state.compareAndSet(prevState, nextState)) break
        }

        // Runs after the write so that obtainProducts matches against the product ids just stored.
        obtainProducts()
    }

    private fun obtainProducts() {
        // Runs in viewModelScope, so the lookup stops when the ViewModel is cleared.
        viewModelScope.launch {
            // Emits two lists in order. First comes ProductsManager's list; then, once that flow
            // has completed, comes the list BillingManager returns for the origin, using an empty
            // string when the origin is null. Both lists pass through onEach, so the
            // BillingManager list is applied last and overwrites values taken from the first.
            flow {
                    emit(ProductsManager.getProducts())
                }
                .onCompletion {
                    emit(BillingManager.getAvailableProducts(trackingInfo.origin ?: ""))
                }.onEach {
                    // Matches are made against this snapshot. Weekly and lifetime match on the sku
                    // of the product already stored, while monthly and annual match on the stored
                    // product id. A plan with no match keeps its previous info.
                    val prevState = _state.value

                    val weekly = it.find { it.sku == prevState.weekly.product?.sku }

                    val monthly = it.find { it.sku == prevState.monthly.productId }

                    val annual = it.find { it.sku == prevState.annual.productId }

                    val lifetime = it.find { it.sku == prevState.lifetime.product?.sku }

                    while (true) {
                        // Fresh snapshot for the retry loop; the matches found above are reused on
                        // every retry.
                        val prevState = _state.value

                        val nextState =
                            prevState.copy(
                                annual =
                                    if (annual != null) {
                                        // Only trial days, price, micro price and product change;
                                        // productId and introPrice keep their earlier values.
                                        // Price and micro price are read from ProductsManager by
                                        // sku, not from the matched product object.
                                        prevState.annual.copy(
                                            trialDays =
                                                annual.trialDays.also { days ->
                                                    Log.v("TRIAL_DEBUG", "obtainProducts - trialDays from store: $days")
                                                },
                                            price = ProductsManager.getProductPrice(annual.sku),
                                            microPrice = ProductsManager.getProductMicroPrice(annual.sku),
                                            product = annual,
                                        )
                                    } else {
                                        prevState.annual
                                    },
                                monthly =
                                    if (monthly != null) {
                                        prevState.monthly.copy(
                                            trialDays = monthly.trialDays,
                                            price = ProductsManager.getProductPrice(monthly.sku),
                                            microPrice = ProductsManager.getProductMicroPrice(monthly.sku),
                                            product = monthly,
                                        )
                                    } else {
                                        prevState.monthly
                                    },
                                weekly =
                                    if (weekly != null) {
                                        prevState.weekly.copy(
                                            trialDays = weekly.trialDays,
                                            price = ProductsManager.getProductPrice(weekly.sku),
                                            microPrice = ProductsManager.getProductMicroPrice(weekly.sku),
                                            product = weekly,
                                        )
                                    } else {
                                        prevState.weekly
                                    },
                                lifetime =
                                    if (lifetime != null) {
                                        // Lifetime has no trial days or micro price, so only
                                        // product and price are refreshed.
                                        prevState.lifetime.copy(
                                            product = lifetime,
                                            price = ProductsManager.getProductPrice(lifetime.sku),
                                        )
                                    } else {
                                        prevState.lifetime
                                    },
                            )

                        if (_state.compareAndSet(prevState, nextState)) break
                    }
                }.collect()
        }
    }

    /**
     * Buys the currently selected plan through BillingManager and reports the outcome as a
     * uiAction. When rememberReminder is set, a successful purchase also schedules the
     * finish-trial reminder using the given activity.
     */
    fun purchase(
        activity: Activity,
        rememberReminder: Boolean = false,
    ) {
        // Selection and product id are read once, before the coroutine starts, so a selection
        // change during the purchase does not affect it.
        val productType = state.value.selected
        // Any selection other than annual, monthly or weekly maps to an empty product id and an
        // empty period name. These are still passed to BillingManager.
        val (productId, productTypeName) =
            when (productType) {
                PremiumSelected.anual -> state.value.annual.productId to "Yearly"
                PremiumSelected.monthly -> state.value.monthly.productId to "Monthly"
                PremiumSelected.weekly -> state.value.weekly.productId to "Weekly"
                else -> "" to ""
            }

        viewModelScope.launch {
            // Handed to BillingManager along with the purchase; the period name is "Yearly",
            // "Monthly", "Weekly" or empty, as chosen above.
            val analyticsParams =
                PurchaseEventParams(
                    action = "Premium Purchased",
                    origin = trackingInfo.origin,
                    periodName = productTypeName,
                )

            // Suspends until the billing flow returns a result; the when has branches only for
            // Success and Error.
            when (BillingManager.coDoPurchaseProduct(activity, productId, analyticsParams)) {
                is PurchaseResult.Success -> {
                    sendUiEvent(PremiumUiActions.Purchased)

                    // The reminder is scheduled only after a successful purchase, and only when
                    // the caller asked for it.
                    if (rememberReminder)
                        scheduleFinishTrialReminder(activity)
                }
                is PurchaseResult.Error -> {
                    sendUiEvent(PremiumUiActions.PurchaseError)
                }
            }
        }
    }

    /**
     * Restores earlier purchases. originScreen only labels the analytics event;
     * BillingManager.restore always receives "PremiumActivity".
     */
    fun restore(originScreen: String = "Onboarding Paywall") {
        viewModelScope.launch {
            when (val result = BillingManager.restore("PremiumActivity")) {
                is PurchasedProductResult.Success -> {
                    // A Success result counts as restored only when it carries a lifetime or
                    // subscription purchase; any other PurchasedProduct leads to RestoreError.
                    val confirmed =
                        result.appPurchase is PurchasedProduct.Lifetime ||
                            result.appPurchase is PurchasedProduct.Subscription
                    // Registered for every Success result, before the confirmed check picks the UI
                    // event.
                    AnalyticsManager.register(
                        "Premium Restored Confirmed",
                        "Origin" to originScreen,
                    )
                    sendUiEvent(
                        if (confirmed) PremiumUiActions.Restored else PremiumUiActions.RestoreError,
                    )
                }
                is PurchasedProductResult.Error -> {
                    sendUiEvent(PremiumUiActions.RestoreError)
                }
            }
        }
    }

    /**
     * Publishes a one-shot action for the UI. StateFlow replays its latest value to new
     * collectors, so the action stays in the state and would be seen again until consumeAction
     * clears it.
     */
    private fun sendUiEvent(action: PremiumUiActions) {
        while (true) {
            val prevState = _state.value

            val nextState =
                prevState.copy(
                    uiAction =
                        UiAction(
                            value = action,
                        ),
                )

            if (_state.compareAndSet(prevState, nextState)) break
        }
    }

    /**
     * Changes only the selection, which purchase reads when it is next called.
     */
    fun changeSelection(selected: PremiumSelected) {
        while (true) {
            val prevState = _state.value

            val nextState = prevState.copy(selected = selected)

            if (_state.compareAndSet(prevState, nextState)) break
        }
    }

    /**
     * Clears uiAction after the UI has handled it, so the same purchase or restore result is not
     * acted on twice.
     */
    fun consumeAction() {
        while (true) {
            val prevState = _state.value

            val nextState = prevState.copy(uiAction = null)

            if (_state.compareAndSet(prevState, nextState)) break
        }
    }

    /**
     * Returns the chosen plan's micro price divided by 52 weeks, formatted as currency. A
     * selection outside the three periodic plans falls back to the annual plan. The micro price is
     * stored as text, so a value that does not parse as a Long gives an empty string, and a
     * missing product sets the currency to EUR.
     */
    fun getWeeklyPriceFromProduct(productType: PremiumSelected): String {
        val premiumProductInfo =
            when (productType) {
                PremiumSelected.weekly -> state.value.weekly
                PremiumSelected.monthly -> state.value.monthly
                PremiumSelected.anual -> state.value.annual
                else -> _state.value.annual
            }

        return formatWeeklyPrice(
            microPrice = premiumProductInfo.microPrice.toLongOrNull(),
            currencyCode = premiumProductInfo.product?.currencyCode ?: "EUR",
        )
    }

    /**
     * Same lookup as the weekly helper, but it divides by 12 months. For example, an annual micro
     * price of 39990000 gives 3.3325, shown in the product's currency.
     */
    fun getMonthlyPriceFromProduct(productType: PremiumSelected): String {
        val premiumProductInfo =
            when (productType) {
                PremiumSelected.weekly -> state.value.weekly
                PremiumSelected.monthly -> state.value.monthly
                PremiumSelected.anual -> state.value.annual
                else -> _state.value.annual
            }

        return formatMonthlyPrice(
            microPrice = premiumProductInfo.microPrice.toLongOrNull(),
            currencyCode = premiumProductInfo.product?.currencyCode ?: "EUR",
        )
    }

    /**
     * Converts micro units to a per-week amount, for example 39990000 / 52 / 1000000 ≈ 0.769. A
     * missing, zero or negative micro price, or a null or empty currency code, returns an empty
     * string before any division.
     */
    private fun formatWeeklyPrice(
        microPrice: Long? = null,
        currencyCode: String?,
        weeksNumber: Double = 52.0,
    ): String {
        if (microPrice == null || microPrice <= 0 || currencyCode.isNullOrEmpty()) return ""

        // A Long divided by a Double gives a Double, so the fractional part is kept.
        val weeklyPrice = (microPrice / weeksNumber / 1_000_000)

        // Protection against invalid values
        if (weeklyPrice.isNaN() || weeklyPrice.isInfinite() || weeklyPrice < 0) return ""

        return try {
            // Formatting with the device's default locale
            val formatter = NumberFormat.getCurrencyInstance()
            formatter.currency = Currency.getInstance(currencyCode)
            // The guards above ensure that only a finite, non-negative amount reaches the
            // formatter.
            formatter.format(weeklyPrice)
        } catch (e: Exception) {
            // In case of invalid currency code
            Log.e("AppPremiumViewModel", "Invalid currency code: $currencyCode", e)
            ""
        }
    }

    /**
     * Monthly counterpart of formatWeeklyPrice, with the same guards and formatting, dividing by
     * monthsNumber (12 unless given).
     */
    private fun formatMonthlyPrice(
        microPrice: Long? = null,
        currencyCode: String?,
        monthsNumber: Double = 12.0,
    ): String {
        if (microPrice == null || microPrice <= 0 || currencyCode.isNullOrEmpty()) return ""

        val monthlyPrice = (microPrice / monthsNumber / 1_000_000)

        // Protection against invalid values
        if (monthlyPrice.isNaN() || monthlyPrice.isInfinite() || monthlyPrice < 0) return ""

        return try {
            // Formatting with the device's default locale
            val formatter = NumberFormat.getCurrencyInstance()
            formatter.currency = Currency.getInstance(currencyCode)
            formatter.format(monthlyPrice)
        } catch (e: Exception) {
            // In case of invalid currency code
            Log.e("AppPremiumViewModel", "Invalid currency code: $currencyCode", e)
            ""
        }
    }

    /**
     * Percentage saved per week by the annual plan compared with the weekly plan. For example,
     * annual 39990000 and weekly 4990000 give 39.99 / 52 ≈ 0.769 and 4.99. The savings are (4.99 -
     * 0.769) / 4.99 × 100 ≈ 84.6, returned as 84.
     */
    fun calculateDiscountPercentage(
        annualMicroPrice: Long,
        weeklyMicroPrice: Long,
    ): Int {
        // Guards the division by weeklyCost; a zero or negative input yields 0.
        if (annualMicroPrice <= 0 || weeklyMicroPrice <= 0) return 0
        val annualWeeklyCost = (annualMicroPrice / 52.0) / 1_000_000
        val weeklyCost = (weeklyMicroPrice / 1_000_000.0)
        val savings = ((weeklyCost - annualWeeklyCost) / weeklyCost) * 100
        // When the annual plan costs more per week, the savings are negative and 0 is returned.
        // toInt truncates toward zero rather than rounding.
        return if (savings in 0.0..100.0) {
            savings.toInt()
        } else {
            0
        }
    }
}
