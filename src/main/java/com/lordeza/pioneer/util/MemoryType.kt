/*
 * Resolves a base folder to a directory, either under the app cache or in the app's external files
 * storage.
 */
package com.lordeza.pioneer.util

import com.lordeza.pioneer.App
import java.io.File

enum class MemoryType {
    CACHE, EXTERNAL;

    fun getFilesDir(baseFolder: String): File? {
        return when(this) {
            CACHE -> File("${App.instance.cacheDir.path}/${baseFolder}")
            // Only this branch can yield null.
            EXTERNAL -> App.instance.getExternalFilesDir(baseFolder)
        }
    }
}
