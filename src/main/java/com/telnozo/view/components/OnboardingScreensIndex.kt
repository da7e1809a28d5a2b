package com.telnozo.view.components

/**
 * A set of constants to keep track of the screens viewed in the onboarding section
 */
enum class OnboardingScreensIndex(val screenName: String) {
    source("Onboarding Source Screen"),
    pushPermissions("Onboarding Reminders Screen"),
    pushPermissionsFallback("Onboarding Catch Back Screen"),
    premiumPaywall("Onboarding Premium Screen"),
    valueProp1("Onboarding Value Prop 1 Screen"),
    valueProp2("Onboarding Value Prop 2 Screen"),
    valueProp3("Onboarding Value Prop 3 Screen"),
    dynamic("");

    /**
     * Interpolation and logging yield screenName, not the constant's name; dynamic prints nothing.
     */
    override fun toString(): String {
        return screenName
    }
}
