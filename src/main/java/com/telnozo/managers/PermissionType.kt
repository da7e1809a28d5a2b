/*
 * Lists the two permission kinds the app handles: camera and notifications.
 */
package com.telnozo.managers

enum class PermissionType {
    CAMERA,
    NOTIFICATIONS
}
