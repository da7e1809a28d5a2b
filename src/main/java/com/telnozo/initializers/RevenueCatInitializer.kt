/*
 * Configures the RevenueCat Purchases singleton at startup with the app's key and the unique user
 * id from SettingsManager. It then links Purchases to Facebook by collecting device identifiers
 * and passing the Facebook anonymous device id. Its dependencies make androidx.startup run
 * SettingsManagerInitializer first, which ensures uniqueUserId is set, and then
 * AnalyticsInitializer, which initializes the Facebook SDK.
 */
package com.telnozo.initializers

import android.content.Context
import androidx.startup.Initializer
import com.facebook.appevents.AppEventsLogger
import com.telnozo.ai.R
import com.telnozo.managers.SettingsManager
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration

class RevenueCatInitializer : Initializer<Purchases> {
    override fun create(context: Context): Purchases {
        Purchases.logLevel = LogLevel.VERBOSE
        Purchases.configure(
            PurchasesConfiguration.Builder(context, context.getString(R.string.revenuecat_key))
                .appUserID(SettingsManager.uniqueUserId)
                .build()
        )

        // Configure specifics for Facebook SDK integration
        Purchases.sharedInstance.collectDeviceIdentifiers()
        Purchases.sharedInstance.setFBAnonymousID(AppEventsLogger.getAnonymousAppDeviceGUID(context))
        return Purchases.sharedInstance
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return mutableListOf(SettingsManagerInitializer::class.java, AnalyticsInitializer::class.java)
    }
}
