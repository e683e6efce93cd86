/*
 * Room auto-migration hook that logs, then clears the stored last-updated preference through Util,
 * after the schema migration has run.
 */
package com.lordeza.pioneer.room

import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.util.Util

class ClearLastUpdatedPrefSpec : AutoMigrationSpec {
    override fun onPostMigrate(db: SupportSQLiteDatabase) {
        logd(this, "Clearing Last updated pref from AutoMigrationSpec")
        Util.clearLastUpdatedPref()
    }
}
