/*
 * Runs first in the startup chain because it declares no dependencies. It initializes Injector,
 * SettingsManager, AnalyticsManager, RemoteParametersManager and RemoteConfigManager in that
 * order, with RemoteConfigManager backed by the Firebase Remote Config instance. It then makes
 * sure SettingsManager holds a unique user id. The other initializers depend on it for that id and
 * for the initialized managers.
 */
package com.telnozo.initializers

import android.content.Context
import androidx.startup.Initializer
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.telnozo.abtest.parameters.RemoteParametersManager
import com.telnozo.managers.AnalyticsManager
import com.telnozo.managers.Injector
import com.telnozo.managers.RemoteConfigManager
import com.telnozo.managers.SettingsManager
import com.telnozo.managers.remoteconfig.DefaultRemoteConfigService
import java.util.UUID

class SettingsManagerInitializer : Initializer<SettingsManager> {
    override fun create(context: Context): SettingsManager {
        // Configure the new injector
        Injector.initialize(context)

        // Initialize Settings Manager
        SettingsManager.init(context)

        // Initialize Analytics Manager
        AnalyticsManager.init(context)

        // Initialize Remote Parameters Manager
        RemoteParametersManager.init()

        // Initialize Remote Configs
        FirebaseRemoteConfig.getInstance().let {
            RemoteConfigManager.init(DefaultRemoteConfigService(it))
        }


        // Create unique id, if not available
        if (SettingsManager.uniqueUserId == null) {
            // A random UUID is assigned only when no id is set, so an id that is already present
            // is never replaced.
            SettingsManager.uniqueUserId = UUID.randomUUID().toString()
        }

        return SettingsManager
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
