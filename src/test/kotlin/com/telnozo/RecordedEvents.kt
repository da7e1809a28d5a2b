/*
 * Collects every analytics event, as its action name and parameters, for tests that use this class
 * as a JUnit rule. before() empties the shared list, and all, names and last read from it.
 */
package com.telnozo

import com.telnozo.analytics.AnalyticsHandler
import com.telnozo.managers.AnalyticsManager
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.rules.ExternalResource

/**
 * The events AnalyticsManager hands its handlers during a test. The listening handler is added
 * once and stays: adding and removing it while a user-properties refresh walks the handler list
 * would break that walk.
 */
class RecordedEvents : ExternalResource() {
    private object Listener : AnalyticsHandler {
        /**
         * CopyOnWriteArrayList lets register append from any thread while a test is iterating the
         * list.
         */
        val events = CopyOnWriteArrayList<Pair<String, Map<String, Any>>>()

        init {
            // An object's init runs on its first access, which is the first before(), so the
            // handler is registered only once per JVM.
            AnalyticsManager.addHandler(this)
        }

        override fun register(action: String, params: Map<String, Any>) {
            events += action to params
        }
    }

    override fun before() = Listener.events.clear()

    /**
     * Returns the live list rather than a snapshot, so events that arrive later still show up in
     * what was returned.
     */
    fun all(): List<Pair<String, Map<String, Any>>> = Listener.events

    fun names(): List<String> = Listener.events.map { it.first }

    /** The parameters of the last event of that name (fails when there is none). */
    fun last(action: String): Map<String, Any> = Listener.events.last { it.first == action }.second
}
