/*
 * Binds a property to one key of the "app_config" SharedPreferences file. The runtime type of the
 * default value picks the typed getter and putter. Writes go through apply().
 */
package com.gartetix.lib_base.utils

import android.content.Context
import android.content.SharedPreferences
import com.gartetix.lib_base.base.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property delegate over the app's SharedPreferences: `var token by SPUtils("token", "")` reads and
 * writes the value stored under the key, and reads the default when none is stored.
 */
class SPUtils<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        // The branch follows the runtime type of default, not T: a default of 0L reads with
        // getLong, and false reads with getBoolean. Any other default, including null, is read as
        // a String.
        when (default) {
            is Long -> getLong(key, default)
            is Int -> getInt(key, default)
            is Boolean -> getBoolean(key, default)
            is Float -> getFloat(key, default)
            else -> getString(key, default as String?)
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // apply() makes the new value visible to later reads at once and writes it to disk in the
        // background.
        with(prefs.edit()) {
            when (value) {
                is Long -> putLong(key, value)
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, value as String?)
            }
        }.apply()
    }

    companion object {
        /**
         * Looked up through App.context on every access, so that context must exist before the
         * first read or write.
         */
        private val prefs: SharedPreferences
            get() = App.context.getSharedPreferences("app_config", Context.MODE_PRIVATE)

        /**
         * After removal, the next read of a delegate with this key returns its default.
         */
        fun clearPreference(key: String) {
            prefs.edit().remove(key).apply()
        }
    }
}
