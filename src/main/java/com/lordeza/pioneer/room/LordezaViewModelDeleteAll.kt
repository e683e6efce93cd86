/*
 * Wipes every table of the app's Room database through the application instance.
 */
package com.lordeza.pioneer.room

import com.lordeza.pioneer.App

internal suspend fun deleteAllRecords() {
    LordezaDatabase.getDatabase(App.instance)
        .clearAllTables()
}
