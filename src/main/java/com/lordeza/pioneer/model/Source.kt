/*
 * Maps a stored source name to SYSTEM or USER by exact, case-sensitive match; null or unknown
 * names fall back to USER, which has no drawable.
 */
package com.lordeza.pioneer.model

import androidx.annotation.DrawableRes
import com.lordeza.pioneer.R

enum class Source(val dbName: String, @DrawableRes val drawableRes: Int? = null) {
    SYSTEM("SYSTEM", R.drawable.ic_brand_lordeza),
    USER("USER");

    companion object {
        fun getLibrarySourceByDbName(dbName: String? = null): Source {
            return values().toList().filter { it.dbName == dbName }.firstOrNull()
                ?: USER
        }
    }
}
