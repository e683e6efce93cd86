/*
 * Loads typefaces from assets once per name and keeps them in a map for the life of the process.
 */
package com.lordeza.pioneer.util

import android.content.Context
import android.graphics.Typeface

/**
 * Cache for fonts
 */
object FontCache {
    private val fontCache: HashMap<String, Typeface?> = HashMap()

    fun getTypeface(fontname: String, context: Context): Typeface? {
        var typeface: Typeface? = fontCache[fontname]
        if (typeface == null) {
            try {
                // A failed load returns null without caching anything, so the next call for the
                // same name tries again.
                typeface = Typeface.createFromAsset(context.assets, fontname)
            } catch (e: Exception) {
                return null
            }
            fontCache[fontname] = typeface
        }
        return typeface
    }
}
