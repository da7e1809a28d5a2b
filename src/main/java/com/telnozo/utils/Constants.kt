/*
 * Compile-time constants, inlined at each use site: intent-extra keys, lowercase category
 * identifiers, Android package names of share targets, and a daily project-creation limit of 50.
 */
package com.telnozo.utils

object Constants {
    const val EXTRA_ORIGIN = "origin"
    const val EXTRA_SUBORIGIN = "suborigin"
    const val EXTRA_EXPIRED = "expired"
    const val EXTRA_FROM_HOME = "from_home"
    const val PROJECT_CREATION_DAILY_LIMIT = 50
    const val EXTRA_TRANSITION_TYPE = "extra_transition_type"
    const val EXTRA_PROJECT_ID = "project_id"

    const val HAIR = "hair"
    const val INTERIOR = "interior"
    const val CLOTHES = "clothes"
    const val BARBER = "barber"
    const val GARDEN = "garden"
    const val TOYS = "toys"

    const val SHARE_APP_INSTAGRAM = "com.instagram.android"
    const val SHARE_APP_FACEBOOK = "com.facebook.katana"
    const val SHARE_APP_TIKTOK = "com.zhiliaoapp.musically"
    const val SHARE_APP_WHATSAPP = "com.whatsapp"

    const val EXTRA_PREMIUM_ACTION = "action"
}
