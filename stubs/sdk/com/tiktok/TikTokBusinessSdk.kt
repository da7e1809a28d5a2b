// Stand-in for the TikTok Business SDK (ad attribution is not served here): it only remembers the
// config, the identity and whether tracking was started. Nothing is sent anywhere.
package com.tiktok

import android.content.Context

object TikTokBusinessSdk {

    enum class LogLevel { NONE, INFO, WARN, DEBUG }

    /** Builder-style config; each setter returns this config so calls can be chained. */
    class TTConfig(val context: Context) {
        var appId: String? = null
            private set
        var ttAppId: String? = null
            private set
        var logLevel: LogLevel = LogLevel.NONE
            private set

        fun setAppId(appId: String): TTConfig = apply { this.appId = appId }
        fun setTTAppId(ttAppId: String): TTConfig = apply { this.ttAppId = ttAppId }
        fun setLogLevel(logLevel: LogLevel): TTConfig = apply { this.logLevel = logLevel }
    }

    /** The config given to initializeSdk, or null before it is called. */
    @Volatile
    var config: TTConfig? = null
        private set

    @Volatile
    var externalId: String? = null
        private set
    @Volatile
    var externalUserName: String? = null
        private set
    @Volatile
    var phoneNumber: String? = null
        private set
    @Volatile
    var email: String? = null
        private set

    @Volatile
    var isTrackingStarted: Boolean = false
        private set

    fun initializeSdk(config: TTConfig) {
        this.config = config
    }

    fun identify(externalId: String?, externalUserName: String?, phoneNumber: String?, email: String?) {
        this.externalId = externalId
        this.externalUserName = externalUserName
        this.phoneNumber = phoneNumber
        this.email = email
    }

    fun startTrack() {
        isTrackingStarted = true
    }
}
