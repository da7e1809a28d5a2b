// Stand-in for Firebase Remote Config (there is no Remote Config server here): a small working
// in-memory replacement. It keeps settings and defaults; fetchAndActivate completes successfully,
// "fetching" the current defaults (the only values the app provides) and activating them. Getters
// read the active value, else the default, else the type's zero value ("" / false / 0 / 0.0), as
// Firebase does. Task results are already-completed play-services Tasks.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {

    companion object {
        const val DEFAULT_VALUE_FOR_STRING: String = ""
        const val DEFAULT_VALUE_FOR_LONG: Long = 0L
        const val DEFAULT_VALUE_FOR_DOUBLE: Double = 0.0
        const val DEFAULT_VALUE_FOR_BOOLEAN: Boolean = false

        private val instance = FirebaseRemoteConfig()

        /**
         * getInstance needs no FirebaseApp here, while Firebase's getInstance throws
         * IllegalStateException when the default FirebaseApp has not been initialized.
         */
        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance

        private val TRUE_VALUES = setOf("1", "true", "t", "yes", "y", "on")
        private val FALSE_VALUES = setOf("0", "false", "f", "no", "n", "off", "")
    }

    private val lock = Any()
    private var settings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()
    private var defaults: Map<String, String> = emptyMap()
    private var active: Map<String, String> = emptyMap()
    private var activatedOnce = false

    /** The settings last given to setConfigSettingsAsync (Firebase's defaults before that). */
    val configSettings: FirebaseRemoteConfigSettings
        get() = synchronized(lock) { settings }

    /**
     * The stored settings, the minimum fetch interval included, are never read by
     * fetchAndActivate, unlike Firebase, which skips a fetch made sooner than that interval after
     * the last one.
     */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        synchronized(lock) { this.settings = settings }
        return Tasks.forResult<Void>(null)
    }

    /** Values are kept as their string form, as Firebase does. */
    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        // A byte array default becomes its toString text here, while Firebase decodes it into a
        // string.
        synchronized(lock) { this.defaults = defaults.mapValues { (_, value) -> value.toString() } }
        return Tasks.forResult<Void>(null)
    }

    /**
     * There is no server: the fetched values are the current defaults. They become the active
     * values. The result is true if this call changed the active values (or is the first
     * activation), false if the same values were already active.
     */
    fun fetchAndActivate(): Task<Boolean> {
        val activated = synchronized(lock) {
            val fetched = defaults
            val changed = !activatedOnce || fetched != active
            active = fetched
            activatedOnce = true
            changed
        }
        return Tasks.forResult(activated)
    }

    fun getString(key: String): String =
        lookUp(key) { it } ?: DEFAULT_VALUE_FOR_STRING

    fun getBoolean(key: String): Boolean =
        lookUp(key) { value ->
            val v = value.trim().lowercase()
            when (v) {
                in TRUE_VALUES -> true
                in FALSE_VALUES -> false
                else -> null
            }
        } ?: DEFAULT_VALUE_FOR_BOOLEAN

    fun getLong(key: String): Long =
        lookUp(key) { it.trim().toLongOrNull() } ?: DEFAULT_VALUE_FOR_LONG

    fun getDouble(key: String): Double =
        lookUp(key) { it.trim().toDoubleOrNull() } ?: DEFAULT_VALUE_FOR_DOUBLE

    /** The active value if present and convertible, else the default if so, else null. */
    private fun <T> lookUp(key: String, convert: (String) -> T?): T? {
        val (activeValue, defaultValue) = synchronized(lock) { active[key] to defaults[key] }
        return activeValue?.let(convert) ?: defaultValue?.let(convert)
    }
}
