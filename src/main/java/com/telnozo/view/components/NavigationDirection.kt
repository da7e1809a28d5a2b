/*
 * Chooses which way the onboarding slide animation moves between screens.
 */
package com.telnozo.view.components

enum class NavigationDirection {
    Forward,
    Backward
}
