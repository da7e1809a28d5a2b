/*
 * Persists per-install settings, the A/B population group, analytics ids and the billing state
 * reported by purchase checks in one SharedPreferences file. Each accessor reads or writes the
 * preferences directly with no in-memory copy, so a value set anywhere shows on the next read.
 * Some values are created on their first read and then kept, such as the distinct id and the
 * population group. init stamps the first access date. Writes go through edit, which applies them:
 * memory is updated at once and the disk write happens in the background.
 */
package com.telnozo.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.telnozo.billing.RemainingSubscriptionState
import com.telnozo.utils.GeneralUtils
import com.telnozo.utils.daysBetween
import com.telnozo.utils.getAppPreferences
import java.util.Date
import java.util.Locale
import kotlin.random.Random

/**
 * User settings and billing state kept in the app's default SharedPreferences. init must run before
 * any member is read; SettingsManagerInitializer calls it at app start.
 */
object SettingsManager {
    /**
     * Keys in the preferences file. Renaming a key orphans the stored value, and its getter falls
     * back to the default.
     */
    private const val PREF_UNIQUE_USER_ID = "pref_unique_user_id"
    private const val PREF_MIXPANEL_DISTINCT_ID = "pref_mixpanel_distinct_id"
    private const val PREF_FIRST_TIME_APP = "pref_first_time_app"
    private const val PREF_DATE_OPEN = "pref_date_open"
    private const val PREF_PAYWALLS_VIEWED_COUNT = "pref_paywalls_viewed_count"
    private const val PREF_POPULATION_GROUP = "pref_population_group"
    private const val PREF_FIRST_ACCESS_DATE = "pref_first_access_date"
    private const val PREF_PUSH_TOKEN = "pref_push_token"
    private const val PREF_PREMIUM = "pref_premium"
    private const val PREF_HAVE_SUBSCRIPTION = "pref_have_subscription"
    private const val PREF_PREMIUM_TIER = "pref_premium_tier"
    private const val PREF_SUBSCRIPTION_STATUS = "pref_subscription_status"
    private const val PREF_AUTORENEWAL_STATUS = "pref_autorenewal_status"
    private const val PREF_PREMIUM_EXPIRES_DATE = "pref_premium_expires_date"
    private const val PREF_PREMIUM_PURCHASED_DATE = "pref_premium_purchased_date"
    private const val PREF_BILLING_ISSUE = "pref_billing_issue"
    private const val PREF_REMAINING_SHOWED_DATE = "pref_remaining_subscription_showed_date"
    private const val PREF_REMAINING_DAYS_LEFT = "pref_remaining_subscription_days_left"

    /**
     * Population groups run from 1 to POPULATION_GROUPS; A/B tests list the groups they include.
     */
    private const val POPULATION_GROUPS = 10

    /**
     * Set by init; reading any member before that throws UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getAppPreferences()
        // Written once, on the first start after install; later starts keep the first value.
        if (!preferences.contains(PREF_FIRST_ACCESS_DATE)) {
            // Stored as epoch milliseconds, which firstAccessDate and daysSinceInstall read back.
            preferences.edit { putLong(PREF_FIRST_ACCESS_DATE, System.currentTimeMillis()) }
        }
    }

    /**
     * Null until SettingsManagerInitializer creates one.
     */
    var uniqueUserId: String?
        get() = preferences.getString(PREF_UNIQUE_USER_ID, null)
        set(value) = preferences.edit { putString(PREF_UNIQUE_USER_ID, value) }

    /**
     * Generated on first read and kept, so Mixpanel sees the same distinct id on every start.
     */
    val mixpanelDistinctId: String
        get() = preferences.getString(PREF_MIXPANEL_DISTINCT_ID, null)
            ?: GeneralUtils.generateDistinctId().also {
                // Written before it is returned, so every later read finds and returns this same
                // id.
                preferences.edit { putString(PREF_MIXPANEL_DISTINCT_ID, it) }
            }

    /**
     * True until the onboarding is completed.
     */
    var isFirstTimeApp: Boolean
        get() = preferences.getBoolean(PREF_FIRST_TIME_APP, true)
        set(value) = preferences.edit { putBoolean(PREF_FIRST_TIME_APP, value) }

    /**
     * The date the app was opened, as written by its caller (getCurrentDate()); null when unset.
     */
    var dateOpen: String?
        get() = preferences.getString(PREF_DATE_OPEN, null)
        set(value) = preferences.edit { putString(PREF_DATE_OPEN, value) }

    /**
     * Reads as 0 until first written, and changes only through this setter.
     */
    var paywallsViewedCount: Int
        get() = preferences.getInt(PREF_PAYWALLS_VIEWED_COUNT, 0)
        set(value) = preferences.edit { putInt(PREF_PAYWALLS_VIEWED_COUNT, value) }

    /**
     * The device language code, e.g. "en".
     */
    val language: String
        get() = Locale.getDefault().language

    /**
     * Drawn once at random and stored, so the user stays in the same group.
     */
    fun getPopulationGroup(): Int {
        // A stored 0 means no group has been drawn yet; this works because groups start at 1.
        val stored = preferences.getInt(PREF_POPULATION_GROUP, 0)
        if (stored != 0) return stored
        // nextInt excludes its upper bound, so with POPULATION_GROUPS = 10 this draws from 1
        // through 10.
        return Random.nextInt(1, POPULATION_GROUPS + 1).also {
            preferences.edit { putInt(PREF_POPULATION_GROUP, it) }
        }
    }

    /**
     * Null when no first access was recorded.
     */
    fun firstAccessDate(): Date? =
        preferences.getLong(PREF_FIRST_ACCESS_DATE, 0L).takeIf { it != 0L }?.let { Date(it) }

    /**
     * Whole days since the first access; 0 when it is unknown.
     */
    fun daysSinceInstall(): Int = firstAccessDate()?.daysBetween(Date()) ?: 0

    /**
     * Null until setPushToken stores a token.
     */
    val pushToken: String?
        get() = preferences.getString(PREF_PUSH_TOKEN, null)

    fun setPushToken(token: String) = preferences.edit { putString(PREF_PUSH_TOKEN, token) }

    /**
     * False until a purchase or a purchase check sets it.
     */
    fun isPremium(): Boolean = preferences.getBoolean(PREF_PREMIUM, false)

    /**
     * Only the flag is written; tier, status and dates each have their own setter.
     */
    fun setPremium(value: Boolean) = preferences.edit { putBoolean(PREF_PREMIUM, value) }

    /**
     * True once the user has had a subscription, even after it ended.
     */
    fun isPreviousPremium(): Boolean = preferences.getBoolean(PREF_HAVE_SUBSCRIPTION, false)

    /**
     * Writes the key that isPreviousPremium reads, so the two names refer to one stored flag.
     */
    fun setHaveSubscription(value: Boolean) = preferences.edit { putBoolean(PREF_HAVE_SUBSCRIPTION, value) }

    /**
     * A BillingPremiumTier name, or "lifetime" or "none".
     */
    var premiumTier: String
        get() = preferences.getString(PREF_PREMIUM_TIER, null) ?: "none"
        set(value) = preferences.edit { putString(PREF_PREMIUM_TIER, value) }

    /**
     * Null while no purchase check has stored a status.
     */
    val subscriptionStatus: String?
        get() = preferences.getString(PREF_SUBSCRIPTION_STATUS, null)

    /**
     * Read back through subscriptionStatus, which is null until this first runs.
     */
    fun setSubscriptionStatus(value: String) = preferences.edit { putString(PREF_SUBSCRIPTION_STATUS, value) }

    /**
     * Reads as "none" when never written, like premiumTier.
     */
    var autorenewalStatus: String
        get() = preferences.getString(PREF_AUTORENEWAL_STATUS, null) ?: "none"
        set(value) = preferences.edit { putString(PREF_AUTORENEWAL_STATUS, value) }

    /**
     * The string is stored as given; nothing here parses or checks it as a date.
     */
    fun setPremiumExpiresDate(value: String) = preferences.edit { putString(PREF_PREMIUM_EXPIRES_DATE, value) }

    fun setPremiumPurchasedDate(value: String) = preferences.edit { putString(PREF_PREMIUM_PURCHASED_DATE, value) }

    /**
     * A null date clears the stored issue.
     */
    fun setBillingIssue(value: String?) = preferences.edit { putString(PREF_BILLING_ISSUE, value) }

    /**
     * Stored as its two fields; null clears both.
     */
    var remainingSubscriptionState: RemainingSubscriptionState?
        get() {
            // The days-left key marks the state as stored. The setter always writes or removes
            // both keys in one edit, so the showed date is present whenever this key is.
            if (!preferences.contains(PREF_REMAINING_DAYS_LEFT)) return null
            // The showed date is rebuilt from epoch milliseconds.
            return RemainingSubscriptionState(
                Date(preferences.getLong(PREF_REMAINING_SHOWED_DATE, 0L)),
                preferences.getInt(PREF_REMAINING_DAYS_LEFT, 0)
            )
        }
        set(value) = preferences.edit {
            // Both keys change inside one edit, so they are applied together and a reader never
            // sees only one of them.
            if (value == null) {
                remove(PREF_REMAINING_SHOWED_DATE)
                remove(PREF_REMAINING_DAYS_LEFT)
            } else {
                putLong(PREF_REMAINING_SHOWED_DATE, value.showedDate.time)
                putInt(PREF_REMAINING_DAYS_LEFT, value.daysLeft)
            }
        }
}
