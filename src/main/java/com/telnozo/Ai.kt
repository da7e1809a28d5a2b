/*
 * Runs once per process to set up app-wide services: it adds a Crashlytics sink to the logging
 * engine, registers activity lifecycle callbacks for billing, background work and analytics user
 * properties, then initializes the injector, Glide model loaders, Firebase, the TikTok SDK and
 * remote config, and last publishes the instance for static access.
 */
package com.telnozo

import android.app.Application
import androidx.work.WorkManager
import com.google.firebase.FirebaseApp
import com.telnozo.ai.R
import com.telnozo.analytics.UserPropertiesAnalyticsLifecycle
import com.telnozo.billing.BillingLifecycle
import com.telnozo.glide.registerGlideModelLoaders
import com.telnozo.initializers.WorkersLifecycle
import com.telnozo.managers.Injector
import com.telnozo.managers.RemoteConfigManager
import com.telnozo.managers.SettingsManager
import com.telnozo.utils.CrashlyticsLogger
import com.telnozo.utils.LogEngine
import com.telnozo.utils.logDebug
import com.tiktok.TikTokBusinessSdk
import com.tiktok.TikTokBusinessSdk.TTConfig

class Ai : Application() {
    companion object {
        /**
         * Assigned only at the very end of onCreate, so calling getInstance before onCreate
         * finishes throws UninitializedPropertyAccessException.
         */
        private lateinit var sInstance: Ai

        fun getInstance(): Ai = sInstance
    }

    override fun onCreate() {
        super.onCreate()
        LogEngine.addLogger(CrashlyticsLogger())

        registerActivityLifecycleCallbacks(BillingLifecycle(this))
        registerActivityLifecycleCallbacks(WorkersLifecycle(WorkManager.getInstance(this)))
        registerActivityLifecycleCallbacks(UserPropertiesAnalyticsLifecycle())

        Injector.initialize(this)
        registerGlideModelLoaders(this)
        FirebaseApp.initializeApp(this)
        initTikTokSdk()

        // Runs after FirebaseApp.initializeApp, which Firebase Remote Config depends on; the fetch
        // callback only logs, so nothing here waits for or applies fetched values.
        initRemoteConfig()
        sInstance = this
    }

    private fun initRemoteConfig() {
        RemoteConfigManager.setup()
        RemoteConfigManager.fetch {
            logDebug("Firebase", "Remote config fetch")
        }
    }

    private fun initTikTokSdk() {
        val ttConfig = TTConfig(this)
            .setAppId("YOUR_APP_ID")
            .setTTAppId(getString(R.string.tiktok_tt_app_id))
        ttConfig.setLogLevel(TikTokBusinessSdk.LogLevel.NONE)
        TikTokBusinessSdk.initializeSdk(ttConfig)
        TikTokBusinessSdk.identify(SettingsManager.uniqueUserId, null, null, null)
        TikTokBusinessSdk.startTrack()
    }
}
