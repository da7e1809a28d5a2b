package com.telnozo.analytics

/**
 * Every method has an empty default body, so implementations override only what they support and
 * other calls do nothing.
 */
interface AnalyticsHandler {

    /** Record an Event in Analytics */
    fun register(
        action: String,
        params: Map<String, Any> = emptyMap()
    ) {}

    /** Add properties that will be sent with every event */
    fun setSuperProperties(properties: Map<String, Any>) {}

    /** Remove properties that will be sent with any event */
    fun unregisterSuperProperties(properties: List<String>) {}

    /** Add properties that will be sent to user properties */
    fun setUserProperties(properties: Map<String, Any>) {}

    /** Remove properties that will be sent to user properties */
    fun unregisterUserProperties(properties: List<String>) {}
}
