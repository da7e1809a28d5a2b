/*
 * Share targets plus Download and Delete, each carried by ShareMenuItem.action.
 */
package com.telnozo.model

enum class ShareAction {
    Download, TikTok, Instagram, Facebook, WhatsApp, Native, Delete
}
