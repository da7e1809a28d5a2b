/*
 * A Context property delegate that opens the default preferences on first access and then caches
 * them in the delegate.
 */
package com.telnozo.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Opens the default SharedPreferences once, from the first caller's application context, and hands
 * every later Context the same instance.
 */
class SharedPreferencesSingletonDelegate : ReadOnlyProperty<Context, SharedPreferences> {
    @Volatile
    private var instance: SharedPreferences? = null

    override fun getValue(thisRef: Context, property: KProperty<*>): SharedPreferences =
        instance ?: synchronized(this) {
            instance ?: PreferenceManager.getDefaultSharedPreferences(
                thisRef.applicationContext ?: thisRef
            ).also { instance = it }
        }
}
