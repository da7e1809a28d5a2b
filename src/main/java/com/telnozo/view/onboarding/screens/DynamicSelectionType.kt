/*
 * Lists the three values that decide when the multiple-choice onboarding screen's continue button
 * is enabled.
 */
package com.telnozo.view.onboarding.screens

enum class DynamicSelectionType {
    required,
    button,
    automatic
}
