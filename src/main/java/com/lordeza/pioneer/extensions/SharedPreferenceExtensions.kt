/*
 * Wraps single SharedPreferences writes and removals; each helper opens its own editor, changes
 * one key, and commits with apply(), which saves to disk asynchronously.
 */
package com.lordeza.pioneer.extensions

import android.content.SharedPreferences

fun SharedPreferences.setBoolean(key: String, value: Boolean) {
    edit().putBoolean(key, value).apply()
}

/**
 * A null value removes the key rather than storing null.
 */
fun SharedPreferences.setString(key: String, value: String?) {
    edit().putString(key, value).apply()
}

fun SharedPreferences.setInt(key: String, value: Int) {
    edit().putInt(key, value).apply()
}

fun SharedPreferences.setFloat(key: String, value: Float) {
    edit().putFloat(key, value).apply()
}

fun SharedPreferences.setLong(key: String, value: Long) {
    edit().putLong(key, value).apply()
}

fun SharedPreferences.clear(key: String) {
    edit().remove(key).apply()
}
