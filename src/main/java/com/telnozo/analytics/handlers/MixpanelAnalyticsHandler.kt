/*
 * Passes super properties, user properties and events to a Mixpanel client, first logging each
 * property registration through every logger in LogEngine. Super properties become Mixpanel super
 * properties attached to later tracked events, while user properties go to the people profile. The
 * removal methods unset each named key one at a time.
 */
package com.telnozo.analytics.handlers

import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.telnozo.analytics.AnalyticsHandler
import com.telnozo.utils.LogEngine
import org.json.JSONObject

class MixpanelAnalyticsHandler(private val client: MixpanelAPI): AnalyticsHandler {

    override fun setSuperProperties(properties: Map<String, Any>) {
        super.setSuperProperties(properties)
        LogEngine.loggers.onEach {
            it.log(MixpanelAnalyticsHandler::class.java.simpleName, "Registering superProperties $properties")
        }
        client.registerSuperPropertiesMap(properties)
    }

    override fun unregisterSuperProperties(properties: List<String>) {
        super.unregisterSuperProperties(properties)
        properties.forEach { client.unregisterSuperProperty(it) }
    }

    override fun setUserProperties(properties: Map<String, Any>) {
        LogEngine.loggers.onEach {
            it.log(MixpanelAnalyticsHandler::class.java.simpleName, "Registering userProperties $properties")
        }
        // people is read with a safe call, so when it is null the properties are logged but not
        // sent.
        client.people?.setMap(properties)
    }

    override fun unregisterUserProperties(properties: List<String>) {
        super.unregisterUserProperties(properties)
        properties.forEach { client.people?.unset(it) }
    }

    override fun register(action: String, params: Map<String, Any>) {
        super.register(action, params)
        val jsonParams = JSONObject()
        // Every parameter is stored in the JSON as its toString text, so numbers arrive as
        // strings.
        params.forEach { jsonParams.put(it.key, it.value.toString()) }
        client.track(action, jsonParams)
    }
}
