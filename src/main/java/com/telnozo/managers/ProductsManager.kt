package com.telnozo.managers

import android.content.Context
import androidx.core.content.edit
import com.telnozo.ai.R
import com.telnozo.billing.AppProduct
import com.telnozo.utils.getAppPreferences

/**
 * Manages product-related preferences and operations.
 * Handles product trial times, prices, and product IDs.
 */
object ProductsManager {
    
    private const val PREF_PREFIX_TRIAL = "pref_product_trial_time_"
    private const val DEFAULT_PRODUCT_TRIAL_TIME_MONTHLY = "pref_product_trial_time_monthlycom.telnozo.clothes"
    private const val DEFAULT_PRODUCT_MONTHLY = "pref_product_monthlycom.telnozo.clothes"
    private const val DEFAULT_PRODUCT_MICRO_MONTHLY = "pref_product_micro_monthlycom.telnozo.clothes"
    private const val PREF_PREFIX_PRICE = "pref_product_"
    private const val PREF_PREFIX_MICRO = "pref_product_micro_"
    private const val PREF_PREFIX_INTRO_PRICE = "pref_product_intro_"
    private const val PREF_PREFIX_INTRO_MICRO = "pref_product_micro_intro_"
    /**
     * Injector.context is read again on every access rather than held.
     */
    private val context: Context get() = Injector.context
    
    /**
     * Map string resource IDs to their product keys
     */
    private val productKeys: Map<Int, String> = mapOf(
        R.string.premium_lifetime to "lifetime",
        R.string.premium_yearly_trial to "app_yearly_trial",
        R.string.premium_yearly_no_trial to "app_yearly_no_trial",
        R.string.premium_monthly_trial to "app_monthly_trial",
        R.string.premium_monthly_no_trial to "app_monthly_no_trial",
        R.string.premium_weekly_trial to "app_weekly_trial",
        R.string.premium_weekly_no_trial to "app_weekly_no_trial"
    )

    /**
     * This list and subscriptionsIds resolve their strings once, on first use of the object, so
     * Injector.context must already be set by then. The lifetime id appears in both lists.
     */
    private val productIds: List<String> = listOf(context.getString(R.string.premium_lifetime))

    /**
     * List of subscription product IDs (includes onetime purchases and subscriptions)
     */
    private val subscriptionsIds: List<String> = listOf(
        context.getString(R.string.premium_lifetime),
        context.getString(R.string.premium_yearly_trial),
        context.getString(R.string.premium_yearly_no_trial),
        context.getString(R.string.premium_monthly_trial),
        context.getString(R.string.premium_monthly_no_trial),
        context.getString(R.string.premium_weekly_trial),
        context.getString(R.string.premium_weekly_no_trial)
    )

    /**
     * Get all product IDs that are in-app purchases (not subscriptions)
     */
    fun getProductIds(): List<String> {
        return productIds
    }

    /**
     * Get product key from product name, with fallback to default key
     */
    private fun keyOf(productName: String, defaultKey: String): String {
        // Try to find matching product name in resources
        return productKeys.entries.firstOrNull { (resId, _) ->
            productName.equals(context.getString(resId), ignoreCase = true)
        }?.value ?: defaultKey
    }

    /**
     * Get preference key with suffix
     */
    private fun getPrefKey(prefix: String, productName: String): String {
        // No separator goes before the suffix. For example, "pref_product_" and
        // "app_monthly_trial" give "pref_product_app_monthly_trialcom.telnozo.clothes".
        return "$prefix${productName}com.telnozo.clothes"
    }

    /**
     * Get trial time for a product in days
     */
    fun getProductTrialTime(productName: String): Int {
        // A product whose trial time was never stored reads as 0 days.
        return context.getAppPreferences().getInt(
            getPrefKey(PREF_PREFIX_TRIAL, keyOf(productName, DEFAULT_PRODUCT_MONTHLY)), 
            0
        )
    }
    
    /**
     * Set trial time for a product in days
     */
    fun setProductTrialTime(productName: String, days: Int) {
        context.getAppPreferences().edit {
            putInt(getPrefKey(PREF_PREFIX_TRIAL, keyOf(productName, DEFAULT_PRODUCT_TRIAL_TIME_MONTHLY)), days)
        }
    }
    
    /**
     * Get product price as formatted string
     */
    fun getProductPrice(productName: String): String {
        // A value that was never stored comes back as "".
        return context.getAppPreferences().getString(
            getPrefKey(PREF_PREFIX_PRICE, keyOf(productName, DEFAULT_PRODUCT_MONTHLY)), 
            ""
        )!!
    }
    
    /**
     * Set product price as formatted string
     */
    fun setProductPrice(productName: String, price: String) {
        context.getAppPreferences().edit {
            putString(getPrefKey(PREF_PREFIX_PRICE, keyOf(productName, DEFAULT_PRODUCT_MONTHLY)), price)
        }
    }
    
    /**
     * Get product micro price as formatted string
     */
    fun getProductMicroPrice(productName: String): String {
        return context.getAppPreferences().getString(
            getPrefKey(PREF_PREFIX_MICRO, keyOf(productName, DEFAULT_PRODUCT_MICRO_MONTHLY)), 
            ""
        )!!
    }
    
    /**
     * Set product micro price as formatted string
     */
    fun setProductMicroPrice(productName: String, price: String) {
        context.getAppPreferences().edit {
            putString(getPrefKey(PREF_PREFIX_MICRO, keyOf(productName, DEFAULT_PRODUCT_MONTHLY)), price)
        }
    }
    
    /**
     * Get introductory offer price as formatted string
     */
    fun getProductIntroPrice(productName: String): String {
        return context.getAppPreferences().getString(
            getPrefKey(PREF_PREFIX_INTRO_PRICE, keyOf(productName, DEFAULT_PRODUCT_MONTHLY)), 
            ""
        )!!
    }
    
    /**
     * Set introductory offer price as formatted string
     */
    fun setProductIntroPrice(productName: String, price: String) {
        context.getAppPreferences().edit {
            putString(getPrefKey(PREF_PREFIX_INTRO_PRICE, keyOf(productName, DEFAULT_PRODUCT_MONTHLY)), price)
        }
    }
    
    /**
     * Get introductory offer micro price as formatted string
     */
    fun getProductIntroMicroPrice(productName: String): String {
        return context.getAppPreferences().getString(
            getPrefKey(PREF_PREFIX_INTRO_MICRO, keyOf(productName, DEFAULT_PRODUCT_MICRO_MONTHLY)), 
            ""
        )!!
    }
    
    /**
     * Set introductory offer micro price as formatted string
     */
    fun setProductIntroMicroPrice(productName: String, price: String) {
        context.getAppPreferences().edit {
            putString(getPrefKey(PREF_PREFIX_INTRO_MICRO, keyOf(productName, DEFAULT_PRODUCT_MONTHLY)), price)
        }
    }
    
    /**
     * Get a single product with all its preferences
     */
    fun getProduct(sku: String): AppProduct? {
        // Each call rebuilds every product, which means five preference reads per sku.
        return getProducts().firstOrNull { it.sku == sku }
    }
    
    /**
     * Get all products with their current preferences
     */
    fun getProducts(): List<AppProduct> {
        // Products follow the order of subscriptionsIds, with lifetime first. Each sku is passed
        // through keyOf, so the skus from the resources map to their own keys.
        return subscriptionsIds.map { sku ->
            AppProduct(
                sku = sku,
                trialDays = getProductTrialTime(sku),
                price = getProductPrice(sku),
                microPrice = getProductMicroPrice(sku),
                introPrice = getProductIntroPrice(sku),
                introMicroPrice = getProductIntroMicroPrice(sku)
            )
        }
    }
}
