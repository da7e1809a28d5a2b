/*
 * Fans analytics events and properties out to every registered AnalyticsHandler, and holds the
 * event names and parameter keys the app sends. Call init first, then add handlers; each register
 * call rebuilds the paywall-count and source super properties, pushes them to each handler and
 * then sends the event. The object keeps one shared handler list, which every register and
 * property method loops over in order. refreshUserProperties computes user properties on a
 * background coroutine and sends them to all handlers as both user and super properties. The
 * nested objects build screen-scoped event names as "<screen> - <action>".
 */
package com.telnozo.managers

import android.content.Context
import com.telnozo.analytics.AnalyticsHandler
import com.telnozo.analytics.generators.UserPropertiesGenerator
import com.telnozo.analytics.toMixpanelParam
import com.telnozo.billing.AppPurchase
import com.telnozo.billing.Purchasable
import com.telnozo.model.Project
import com.telnozo.model.categoryAndItemsToAnalytics
import com.telnozo.model.orientationToAnalytics
import com.telnozo.model.projectTypeToAnalytics
import com.telnozo.model.selectedCategoriesToAnalyticsList
import com.telnozo.model.selectedItemsToAnalyticsList
import com.telnozo.utils.filterNotNullValues
import com.telnozo.utils.logDebug
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object AnalyticsManager {

    /**
     * Log tag passed to logDebug by register.
     */
    private const val TAG = "AnalyticsManager"

    /**
     * Parameter keys attached to events. KEY_SKU_PRODUCT ("Sku") and KEY_SKU ("sku") differ only
     * in case, so they count as two separate keys.
     */
    const val KEY_RATING = "Rating"
    const val KEY_ORIGIN = "Origin"
    const val KEY_PRICE_PRODUCT = "Price"
    const val KEY_CATEGORY = "Category"
    const val KEY_OPTIONS = "Option"
    const val KEY_ITEM = "Item"
    const val KEY_SUBORIGIN = "Suborigin"
    const val KEY_BUTTON = "Button"
    const val KEY_PRODUCT_SELECTED = "Product Selected"
    const val KEY_FREE_TRIAL_PRODUCT = "FreeTrialPeriod"
    const val KEY_PURCHASE_STATE = "purchaseState"
    const val KEY_PURCHASE_GSON = "purchaseGson"
    const val KEY_PURCHASE_TOKEN = "purchaseToken"
    const val KEY_PURCHASE_TIME = "purchaseTime"
    const val KEY_ORDERID = "orderId"
    const val KEY_DEVELOPER_PAYLOAD = "developerPayload"
    const val KEY_ACKNOWLEDGED = "isAcknowledged"
    const val KEY_AUTORENEWING = "isAutoRenewing"
    const val KEY_PACKAGE = "package"
    const val KEY_MICROPRICE_PRODUCT = "MicroPrice"
    const val KEY_CURRENCY_PRODUCT = "PriceCurrencyCode"
    const val KEY_PROJECT_ID = "Project id"
    const val KEY_SKU_PRODUCT = "Sku"
    const val KEY_IMAGE_SOURCE = "Image Source"
    const val KEY_SCREEN_TYPE = "Screen Type"
    const val KEY_CATEGORY_POSITION = "Category Position"
    const val KEY_PAGER_POSITION = "Pager Position"
    const val KEY_PROMPT = "Prompt"
    const val KEY_PROMPT_PREDEFINED = "Prompt Predefined"
    const val KEY_PHOTO_TYPE = "Photo type"
    const val KEY_PREMIUM_OLD_TIER = "Old Tier"
    const val KEY_PREMIUM_TIER = "Tier"
    const val KEY_INPUT_METHOD = "Input method"
    const val KEY_PROJECTS_NUMBER = "Projects Created"
    const val KEY_APP_MISSING = "App Missing"
    const val KEY_ERROR = "Error"
    const val KEY_ERROR_CODE = "Code"
    const val KEY_TYPE = "Type"
    const val KEY_SOURCE = "Source"

    /**
     * Event names used as the action argument of register.
     */
    const val SHARE_TIKTOK_TOUCHED = "Share - TikTok Touched"
    const val SHARE_FACEBOOK_TOUCHED = "Share - Facebook Touched"
    const val SHARE_INSTAGRAM_TOUCHED = "Share - Instagram Touched"
    const val SHARE_WHATSAPP_TOUCHED = "Share - Whatsapp Touched"
    const val SHARE_APP_MISSING = "Share - App Missing"
    const val PREMIUM_PURCHASED = "Premium Purchased"
    const val PREMIUM_PURCHASE_CONFIRMED = "Premium Purchased Confirmed"
    const val PURCHASE_PREMIUM_RESTORE = "Premium Restored Confirmed"
    const val PREMIUM_TIER_CHANGED = "Premium Tier Changed"
    const val START_TEST = "Start test"
    const val PREMIUM_PERIOD_NAME = "Product Purchased"
    const val PREMIUM_PAYWALL_COUNT = "Paywalls Count"
    const val SUPER_PROPERTY_DAYS_LEFT = "Subscription Days to Expire"
    const val GENDER_TOUCHED = "Gender Touched"
    const val BILLING_CHANGE_AUTORENEWAL_STATUS = "Subscription Status Changed"
    const val ERROR_REVENUECAT_PURCHASE = "Error RevenueCat purchase product"
    const val ERROR_REVENUECAT_GET_PRODUCTS = "Error RevenueCat get products"
    const val ERROR_REVENUECAT_GET_PURCHASES = "Error RevenueCat get purchases"
    const val ERROR_REVENUECAT_RESTORE_PURCHASES = "Error RevenueCat restore"

    const val KEY_SKU = "sku"
    const val KEY_PURCHASE_VENDOR = "vendor"

    /**
     * The current refreshUserProperties coroutine, kept so the next refresh can cancel it.
     */
    private var userPropertiesJob: Job? = null

    /**
     * SupervisorJob keeps the scope alive after a failed refresh job, so later refreshes can still
     * launch. Nothing cancels the scope itself.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Delegates.notNull throws IllegalStateException if this is read before init assigns it, so
     * refreshUserProperties must not run before init.
     */
    private var appContext: Context by Delegates.notNull()

    /**
     * Also set by init. Each call to init replaces it with a new generator.
     */
    private var userPropertiesGenerator: UserPropertiesGenerator by Delegates.notNull()

    /**
     * Every dispatch method sends to each entry in insertion order. Duplicates are allowed, so a
     * handler added twice gets every call twice.
     */
    internal val handlers: MutableList<AnalyticsHandler> = mutableListOf()

    /**
     * Stores the application context rather than the given one, so the singleton does not keep an
     * activity or similar component alive.
     */
    fun init(application: Context) {
        appContext = application.applicationContext
        userPropertiesGenerator = UserPropertiesGenerator()
    }

    /**
     * Appends handlers and does not replace them.
     */
    fun addHandler(vararg analyticsHandler: AnalyticsHandler) {
        handlers.addAll(analyticsHandler)
    }

    /**
     * The Pair overload wraps its single parameter into a one-entry map and delegates. For
     * example, register("X", KEY_RATING to 5) sends {Rating=5}.
     */
    @JvmStatic
    fun register(action: String, value: Pair<String, Any?>) {
        register(action, mapOf(value))
    }

    /**
     * Rebuilds the super properties on every call, so each event carries the paywall count and
     * source as they are at that moment. Super properties are set before each handler's register,
     * so they apply to this event. Both maps pass through filterNotNullValues for each handler.
     */
    @JvmStatic
    fun register(action: String, params: Map<String, Any?> = emptyMap()) {
        logDebug(
            TAG,
            "registerAction() called with: action = $action, params = $params"
        )
        // Built once per call and shared by all handlers.
        val superProperties = buildSuperProperties()
        handlers.forEach { analyticsHandler ->
            analyticsHandler.setSuperProperties(superProperties.filterNotNullValues())
            analyticsHandler.register(action, params.filterNotNullValues())
        }
    }

    fun refreshUserProperties() {
        // Only the latest refresh is kept; a pending one is cancelled
        userPropertiesJob?.cancel()
        // Runs on Dispatchers.IO. The generated map goes to every handler as both user and super
        // properties, without the filterNotNullValues step the other methods apply.
        userPropertiesJob = coroutineScope.launch {
            val properties = userPropertiesGenerator.generate(appContext)
            handlers.forEach { analyticsHandler ->
                analyticsHandler.setUserProperties(properties)
                analyticsHandler.setSuperProperties(properties)
            }
        }
    }

    /**
     * The values are read fresh from SettingsManager and SourceManager. Either may be null;
     * register filters the map before handlers see it.
     */
    private fun buildSuperProperties(): Map<String, Any?> {
        val mutableMap = mutableMapOf<String, Any?>()
        mutableMap[PREMIUM_PAYWALL_COUNT] = SettingsManager.paywallsViewedCount
        mutableMap[KEY_SOURCE] = SourceManager.source
        return mutableMap
    }

    /**
     * pairs.toMap() keeps the last value for a repeated key. For example, ("A" to 1, "A" to 2)
     * sets A=2. The map is rebuilt inside the loop for each handler.
     */
    fun registerSuperProperty(vararg pairs: Pair<String, Any?>) {
        handlers.forEach { analyticsHandler ->
            analyticsHandler.setSuperProperties(pairs.toMap().filterNotNullValues())
        }
    }

    /**
     * Each handler receives the keys as a list, in the given order.
     */
    fun unregisterSuperProperty(vararg keys: String) {
        handlers.forEach { analyticsHandler ->
            analyticsHandler.unregisterSuperProperties(keys.toList())
        }
    }

    /**
     * Filters the pairs once and sends the same map to each handler, as both super and user
     * properties.
     */
    fun registerProperties(vararg pair: Pair<String, Any?>) {
        val properties = pair.toMap().filterNotNullValues()
        handlers.forEach { analyticsHandler ->
            analyticsHandler.setSuperProperties(properties)
            analyticsHandler.setUserProperties(properties)
        }
    }

    /**
     * Builds the event name from the screen name. For example, "Home Screen" gives "Home Screen -
     * Back Button Tapped".
     */
    fun registerBackPressed(screenName: String, params: Map<String, Any?> = emptyMap()) {
        register("$screenName - Back Button Tapped", params)
    }

    /**
     * Same pattern as registerBackPressed, with "Close Button Tapped" as the suffix.
     */
    fun registerClosePressed(screenName: String, params: Map<String, Any?> = emptyMap()) {
        register("$screenName - Close Button Tapped", params)
    }


    /**
     * Without purchase or product, only the four base keys go out. For example, origin "Home" with
     * null suborigin and period sends Origin, Suborigin, Paywalls Count and Product Purchased to
     * register.
     */
    fun registerActionPurchase(
        action: String,
        paramOrigin: String?,
        paramSuborigin: String?,
        productPeriodName: String? = null,
        purchase: AppPurchase? = null,
        storeProduct: Purchasable? = null
    ) {
        // toMixpanelParam turns the purchase into event parameters. A null purchase adds nothing.
        val purchaseMixpanelParam: Map<String, Any?> =
            purchase?.toMixpanelParam() ?: emptyMap()

        val storeMixpanelParam: Map<String, Any?> =
            storeProduct?.toMixpanelParam() ?: emptyMap()

        // Map "+" lets later maps win on duplicate keys. Purchase params override the origin,
        // suborigin, count and period keys, and store params override both. Null origin, suborigin
        // or period are kept as null values here and dropped before the handlers.
        register(
            action, mapOf(
                KEY_ORIGIN to paramOrigin,
                KEY_SUBORIGIN to paramSuborigin,
                PREMIUM_PAYWALL_COUNT to SettingsManager.paywallsViewedCount,
                PREMIUM_PERIOD_NAME to productPeriodName
            ) + purchaseMixpanelParam + storeMixpanelParam
        )
    }

    /**
     * additionalParams is added last, so it overrides Code or Origin on a shared key. For example,
     * an extra "Origin" to "B" replaces origin "A".
     */
    fun registerBillingAction(
        event: String,
        errorCode: String,
        origin: String,
        additionalParams: Map<String, String> = emptyMap()
    ) {
        register(
            event,
            mapOf(
                KEY_ERROR_CODE to errorCode,
                KEY_ORIGIN to origin
            ) + additionalParams
        )
    }

    /**
     * Sets user properties only, not super properties. The pairs map is rebuilt and filtered for
     * each handler.
     */
    fun registerUserProperty(vararg pairs: Pair<String, Any?>) {
        handlers.forEach { analyticsHandler ->
            analyticsHandler.setUserProperties(pairs.toMap().filterNotNullValues())
        }
    }

    /**
     * Removes only user properties. Super properties with the same keys stay.
     */
    fun unregisterUserProperty(vararg keys: String) {
        handlers.forEach { analyticsHandler ->
            analyticsHandler.unregisterUserProperties(keys.toList())
        }
    }

    /**
     * Every entry is null-safe. A null project yields a map whose seven values are all null. Nulls
     * stay in the returned map until it passes through register.
     */
    fun projectProperties(project: Project?, context: Context): Map<String, Any?> {
        // A non-null projectType implies project is non-null, so the next line's smart cast is
        // allowed.
        val screenType = if (project?.projectType != null) {
            project.projectType.projectTypeToAnalytics()
        } else {
            null
        }

        return mapOf(
            KEY_PROJECT_ID to project?.projectId,
            KEY_IMAGE_SOURCE to project?.imageSource,
            KEY_SCREEN_TYPE to screenType,
            KEY_CATEGORY to project?.selectedCategoriesToAnalyticsList(context),
            KEY_ITEM to project?.selectedItemsToAnalyticsList(context),
            KEY_PHOTO_TYPE to project?.orientationToAnalytics(),
            KEY_PROMPT to if (project?.userPrompt.isNullOrEmpty()) {
                // An empty or null userPrompt falls back to the category-and-item summary. For
                // example, userPrompt "" gives categoryAndItemsToAnalytics(context).
                project?.categoryAndItemsToAnalytics(context)
            } else {
                project?.userPrompt
            }
        )
    }

    /**
     * Each nested screen object prefixes its actions with SCREEN_NAME. For example,
     * ACTION_SCREEN_VIEWED here is "Home Screen - Viewed".
     */
    object HomeScreen {
        const val SCREEN_NAME = "Home Screen"

        const val ACTION_SCREEN_VIEWED = "$SCREEN_NAME - Viewed"

        const val ACTION_NEW_PROJECT_BUTTON_TAPPED =
            "$SCREEN_NAME - New Project Button Tapped"

        const val ACTION_OLD_PROJECT_BUTTON_TAPPED =
            "$SCREEN_NAME - Old Project Button Tapped"
    }

    object CategoriesScreen {
        const val SCREEN_NAME = "Categories Screen"

        const val ACTION_SCREEN_VIEWED = "$SCREEN_NAME - Viewed"

        const val ACTION_PROMPT_BUTTON_TAPPED = "$SCREEN_NAME - Prompt Button Tapped"

        const val ACTION_SELECTED_CATEGORY = "$SCREEN_NAME - Selected Category"

        const val ACTION_CATEGORY_VIEWED = "$SCREEN_NAME - Category Viewed"
    }

    object ItemsScreen {
        const val SCREEN_NAME = "Items Screen"

        const val ACTION_SCREEN_VIEWED = "$SCREEN_NAME - Viewed"

        const val ACTION_CONTINUE_BUTTON_TAPPED = "$SCREEN_NAME - Continue Button Tapped"

        const val ACTION_SELECTED_ITEM = "$SCREEN_NAME - Selected Item"

        /**
         * The value is "Items Screen - Category Viewed", which stays distinct from
         * CategoriesScreen's event because of the prefix.
         */
        const val ACTION_ITEM_VIEWED = "$SCREEN_NAME - Category Viewed"
    }

    object SummaryScreen {
        const val SCREEN_NAME = "Summary Screen"

        const val ACTION_SCREEN_VIEWED = "$SCREEN_NAME - Viewed"

        const val ACTION_BUTTON_TAPPED = "$SCREEN_NAME - Create Button Tapped"

        const val ACTION_ADD_MORE_BUTTON_TAPPED = "$SCREEN_NAME - Add More Button Tapped"

        const val ACTION_ITEM_REMOVE_BUTTON_TAPPED = "$SCREEN_NAME - Item Remove Button Tapped"

        const val ACTION_PROMPT_SELECTED = "$SCREEN_NAME - Prompt Predefined Selected"
    }

    object ProjectGenerateScreen {
        const val SCREEN_NAME = "Generate Project Screen"

        const val ACTION_SCREEN_VIEWED = "$SCREEN_NAME - Viewed"

        const val GENERATE_PROJECT_SUCCESS = "$SCREEN_NAME - Success"

        const val GENERATE_PROJECT_FAILED = "$SCREEN_NAME - Failed"
    }

    object ProjectResultsScreen {
        const val SCREEN_NAME = "Project Results Screen"

        const val ACTION_SCREEN_VIEWED = "$SCREEN_NAME - Viewed"

        const val ACTION_IMAGE_TAPPED = "$SCREEN_NAME - Image Tapped"

        const val ACTION_POSITIVE_BUTTON_TAPPED = "$SCREEN_NAME - Positive Action Button Tapped"

        const val ACTION_SHARE_BUTTON_TAPPED = "$SCREEN_NAME - Share Button Tapped"

        const val ACTION_EDIT_PROJECT_TAPPED = "$SCREEN_NAME - Edit Project Button Tapped"

        const val ACTION_DELETE_PROJECT_TAPPED = "$SCREEN_NAME - Delete Project Button Tapped"

        const val ACTION_PROJECT_RATED = "$SCREEN_NAME - Project Rated"

        const val ACTION_BUTTON_SHOW_ORIGINAL_TAPPED =
            "$SCREEN_NAME - Show Original Button Tapped"

        const val ACTION_BUTTON_ZOOM_TAPPED = "$SCREEN_NAME - Zoom Button Tapped"
    }

    /**
     * Shared shape for the two paywall screens, so code can take either object and send the same
     * action set under its own prefix. Interfaces cannot hold const values, so the implementations
     * use plain val.
     */
    interface PremiumPaywallEvents {
        val SCREEN_NAME: String
        val ACTION_SCREEN_VIEWED: String
        val ACTION_RESTORE_TAPPED: String
        val ACTION_TERMS_TOUCHED: String
        val ACTION_PRIVACY_TOUCHED: String
        val ACTION_PURCHASE_TOUCHED: String
        val ACTION_CLOSE_TOUCHED: String
    }

    /**
     * SCREEN_NAME is initialized first, so the templates below see it. Each value here is "Premium
     * Screen - <action>".
     */
    object PremiumScreen : PremiumPaywallEvents {
        override val SCREEN_NAME = "Premium Screen"

        override val ACTION_SCREEN_VIEWED = "$SCREEN_NAME - Viewed"

        override val ACTION_RESTORE_TAPPED = "$SCREEN_NAME - Restore Button Tapped"

        override val ACTION_TERMS_TOUCHED = "$SCREEN_NAME - Terms Button Tapped"

        override val ACTION_PRIVACY_TOUCHED = "$SCREEN_NAME - Privacy Button Tapped"

        override val ACTION_PURCHASE_TOUCHED = "$SCREEN_NAME - Purchase Button Tapped"

        override val ACTION_CLOSE_TOUCHED = "$SCREEN_NAME - Close Button Tapped"
    }

    /**
     * Same actions as PremiumScreen, prefixed with "Onboarding Premium Screen".
     */
    object OnboardingPremiumScreen : PremiumPaywallEvents {
        override val SCREEN_NAME = "Onboarding Premium Screen"

        override val ACTION_SCREEN_VIEWED = "$SCREEN_NAME - Viewed"

        override val ACTION_RESTORE_TAPPED = "$SCREEN_NAME - Restore Button Tapped"

        override val ACTION_TERMS_TOUCHED = "$SCREEN_NAME - Terms Button Tapped"

        override val ACTION_PRIVACY_TOUCHED = "$SCREEN_NAME - Privacy Button Tapped"

        override val ACTION_PURCHASE_TOUCHED = "$SCREEN_NAME - Purchase Button Tapped"

        override val ACTION_CLOSE_TOUCHED = "$SCREEN_NAME - Close Button Tapped"
    }

    object UploadImageScreen {
        const val SCREEN_NAME = "Upload Image Screen"

        const val ACTION_SCREEN_VIEWED = "$SCREEN_NAME - Viewed"

        const val ACTION_LIBRARY_BUTTON_TAPPED = "$SCREEN_NAME - Library Button Tapped"

        const val ACTION_CAMERA_BUTTON_TAPPED = "$SCREEN_NAME - Camera Button Tapped"

        const val ACTION_OLD_IMAGE_BUTTON_TAPPED = "$SCREEN_NAME - Old Image Tapped"
    }

    object OnboardingWelcomeScreen {
        const val SCREEN_NAME = "Onboarding Welcome Screen"

        const val ACTION_SCREEN_VIEWED = "$SCREEN_NAME - Viewed"

        const val ACTION_BUTTON_TAPPED = "$SCREEN_NAME - Cta Button Tapped"

        const val ACTION_STYLES_PAGER_SCROLLED =
            "$SCREEN_NAME - Styles Pager Scrolled"
    }

    /**
     * Only the tap is named here; there is no viewed event for this screen.
     */
    object SourceScreen {
        const val SCREEN_NAME = "Onboarding Source Screen"

        const val ACTION_SOURCE_TAPPED = "$SCREEN_NAME - Source Tapped"
    }

    object ValueProp1Screen {
        const val SCREEN_NAME = "Onboarding Value Prop 1 Screen"

        const val ACTION_BUTTON_TAPPED = "$SCREEN_NAME - Cta Button Tapped"
    }

    object ValueProp2Screen {
        const val SCREEN_NAME = "Onboarding Value Prop 2 Screen"

        const val ACTION_BUTTON_TAPPED = "$SCREEN_NAME - Cta Button Tapped"
    }

    object ValueProp3Screen {
        const val SCREEN_NAME = "Onboarding Value Prop 3 Screen"

        const val ACTION_BUTTON_TAPPED = "$SCREEN_NAME - Cta Button Tapped"
    }

    /**
     * Builds event names from a prefix known only at runtime. The template puts two spaces before
     * the dash, so ctaTapped("Quiz") returns "Quiz  - CTA Button Tapped".
     */
    object DynamicScreen {

        fun ctaTapped(eventPrefix: String): String =
            "$eventPrefix  - CTA Button Tapped"

        fun skipTapped(eventPrefix: String): String =
            "$eventPrefix  - Skip Button Tapped"

        fun backTapped(eventPrefix: String): String =
            "$eventPrefix  - Back Button Tapped"

        fun optionsSelected(eventPrefix: String): String =
            "$eventPrefix  - Options selected"

    }

    /**
     * User property keys. PREMIUM_PAYWALL_COUNT, PREMIUM_TIER, SOURCE_HOW_FIND_US and
     * PROJECTS_CREATED hold the same strings as the outer PREMIUM_PAYWALL_COUNT, KEY_PREMIUM_TIER,
     * KEY_SOURCE and KEY_PROJECTS_NUMBER, so those names refer to the same property keys.
     */
    object UserProperties {
        const val PREMIUM = "Premium"

        const val KEY_SCALED_UI = "Scaled UI"

        const val KEY_SCALED_FONT = "Scaled Text"

        const val AUTORENEWAL_STATUS = "Autorenewal Status"

        /**
         * Same key that buildSuperProperties sets on every register call, so the super property
         * and the user property share this name.
         */
        const val PREMIUM_PAYWALL_COUNT = "Paywalls Count"

        const val PREMIUM_TIER = "Tier"

        const val SOURCE_HOW_FIND_US = "Source"

        const val NOTIFICATION_PERMISSIONS = "Notification Authorization Permissions"

        const val CAMERA_PERMISSIONS = "Camera Authorization Permissions"

        const val PROJECTS_CREATED = "Projects Created"

        const val PROJECTS_ACTIVE = "Active Projects"

        const val FIRST_APP_ACCESS = "First App Open Date"

        const val DAYS_SINCE_INSTALL = "Days since Install"

        const val FCM_TOKEN = "FirebaseMessagingToken"

        const val DEVICE_DEVELOPMENT_MODE = "Developer Mode Enabled"

        const val SUBSCRIPTION_STATUS = "Subscription Status"
    }

}
