/*
 * Builds a map of user-level analytics properties from global managers, device settings and the
 * given Context. generate starts a fresh map and fills it in a fixed order, partly through private
 * MutableMap extensions for premium state, onboarding source, developer mode and UI scale. A later
 * put under the same key replaces an earlier one. Yes/no flags go through toYesOrNo. The map is
 * returned read-only and is not kept by the class.
 */
package com.telnozo.analytics.generators

import android.content.Context
import android.provider.Settings
import android.util.DisplayMetrics
import androidx.core.app.NotificationManagerCompat
import com.telnozo.managers.PermissionType
import com.telnozo.managers.PermissionsManager
import com.telnozo.managers.ProjectsManager
import com.telnozo.managers.SettingsManager
import com.telnozo.managers.SourceManager
import com.telnozo.utils.logError
import com.telnozo.utils.serialize

class UserPropertiesGenerator {

    private fun Boolean.toYesOrNo() = if (this) "Yes" else "No"

    private fun MutableMap<String, Any>.registerOnboardingSource() {
        put("Source", SourceManager.source)
    }

    private fun MutableMap<String, Any>.registerPremiumState() {
        put("Subscription Status", SettingsManager.subscriptionStatus.toString())
        put("Tier", SettingsManager.premiumTier)
        put("Autorenewal Status", SettingsManager.autorenewalStatus)
    }

    private fun MutableMap<String, Any>.registerDeveloperMode(context: Context) {
        // Any exception from reading the setting is logged, and the key is left out of the map so
        // generate still completes.
        try {
            put("Developer Mode Enabled",
                Settings.Secure.getInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0))
        }catch (e: Exception) { e.logError() }
    }

    private fun MutableMap<String, Any>.registerUiScale(context: Context) {
        val config = context.resources.configuration
        put("Scaled Text", (config.fontScale != 1.0f).toString())
        // True when the current density differs from the device's stable density, for example a
        // densityDpi of 480 against a stable 420 after the user changes display size.
        put("Scaled UI", (config.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE).toString())
    }

    fun areCameraPermissionsEnabled(context: Context): Boolean {
        val permissionStatus = PermissionsManager.hasPermission(context, PermissionType.CAMERA)
        val hasCameraFeature = context.packageManager.hasSystemFeature("android.hardware.camera.any")
        // False if either the camera permission is missing or the device reports no camera at all.
        return permissionStatus && hasCameraFeature
    }

    fun generate(context: Context): Map<String, Any> {
        val userProperties = mutableMapOf<String, Any>()
        userProperties.registerPremiumState()
        userProperties["Premium"] = SettingsManager.isPremium().toYesOrNo()
        userProperties["Days since Install"] = SettingsManager.daysSinceInstall()
        userProperties["Days since Install"] = SettingsManager.daysSinceInstall()
        userProperties["Projects Created"] = ProjectsManager.projectsCreatedCount
        userProperties["Active Projects"] = ProjectsManager.projects.count()
        // With no first access date, the safe call yields null and toString stores the text null.
        userProperties["First App Open Date"] = SettingsManager.firstAccessDate()?.serialize("MM-dd-yyyy HH:mm").toString()
        userProperties["Notification Authorization Permissions"] = NotificationManagerCompat.from(context).areNotificationsEnabled().toYesOrNo()
        userProperties["Camera Authorization Permissions"] = areCameraPermissionsEnabled(context).toYesOrNo()
        userProperties["Paywalls Count"] = SettingsManager.paywallsViewedCount
        userProperties["FirebaseMessagingToken"] = SettingsManager.pushToken ?: ""
        userProperties.registerOnboardingSource()
        userProperties.registerDeveloperMode(context)
        userProperties.registerUiScale(context)
        return userProperties
    }
}
