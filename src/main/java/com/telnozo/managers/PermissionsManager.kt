package com.telnozo.managers

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Manager class to handle all permission-related operations
 */
object PermissionsManager {
    
    // Permission constants
    val cameraPermission: String = Manifest.permission.CAMERA
    /**
     * The constant is a plain string, so reading it is harmless below API 33; the notification
     * helpers below check for TIRAMISU before it matters.
     */
    val notificationsPermission: String = Manifest.permission.POST_NOTIFICATIONS
    
    /**
     * Check if permission is granted
     */
    fun hasPermission(context: Context, permissionType: PermissionType): Boolean {
        val permission = getPermissionString(permissionType)
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
    
    /**
     * Check if should show permission rationale
     */
    fun shouldShowPermissionRationale(activity: Activity, permissionType: PermissionType): Boolean {
        val permission = getPermissionString(permissionType)
        return activity.shouldShowRequestPermissionRationale(permission)
    }

    /**
     * Returns true when the permission is not granted and either the system asks for a rationale
     * or the permission is not in a state that should be requested.
     * Returns false when there is no activity.
     */
    fun shouldShowRationale(context: Context, activity: Activity?, permissionType: PermissionType): Boolean {
        // Without an activity no rationale can be shown, so this returns false before any
        // permission check.
        if (activity == null) return false
        val permission = getPermissionString(permissionType)
        if (hasPermission(context, permissionType)) return false

        // The system returns true after an earlier denial that was not marked "don't ask again".
        val system = activity.shouldShowRequestPermissionRationale(permission)
        if (system) return true

        val needsRequest = shouldRequestPermission(context, permissionType)
        // The not-granted case is already ruled out, so this is true only when checkSelfPermission
        // gives a result that is neither GRANTED nor DENIED.
        if (!needsRequest) return true

        return false
    }
    
    /**
     * Check if permission should be requested (it is currently denied)
     */
    fun shouldRequestPermission(context: Context, permissionType: PermissionType): Boolean {
        val permission = getPermissionString(permissionType)
        val result = ContextCompat.checkSelfPermission(context, permission)
        // Any result other than DENIED yields false, so an unexpected value never triggers a
        // request.
        return when {
            result == PackageManager.PERMISSION_GRANTED -> false
            result == PackageManager.PERMISSION_DENIED -> true
            else -> false
        }
    }
    
    /**
     * Get permission string for the given type
     */
    private fun getPermissionString(permissionType: PermissionType): String {
        // This when is exhaustive. A new PermissionType needs a branch here and in
        // getPermissionDeniedMessage.
        return when (permissionType) {
            PermissionType.CAMERA -> cameraPermission
            PermissionType.NOTIFICATIONS -> notificationsPermission
        }
    }
    
    /**
     * Check if notification permission still needs to be requested (API 33+)
     */
    fun shouldRequestNotificationPermission(context: Context): Boolean {
        // Below API 33 notifications need no runtime grant, so this is false whatever the
        // permission state.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && 
               !hasPermission(context, PermissionType.NOTIFICATIONS)
    }
    
    /**
     * Check if camera permission still needs to be requested
     */
    fun shouldRequestCameraPermission(context: Context): Boolean {
        return !hasPermission(context, PermissionType.CAMERA)
    }
    
    /**
     * Check if notification permission is needed for this API level
     */
    fun needsNotificationPermission(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }
    
    /**
     * Get user-friendly permission denied message
     */
    fun getPermissionDeniedMessage(permissionType: PermissionType): String {
        return when (permissionType) {
            PermissionType.CAMERA -> "Camera permission is required to take photos"
            PermissionType.NOTIFICATIONS -> "Notification permission is required to receive updates"
        }
    }
}
