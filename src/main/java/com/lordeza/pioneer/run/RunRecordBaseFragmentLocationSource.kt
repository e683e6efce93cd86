/*
 * Opens the system location source settings screen from a run-recording fragment.
 */
package com.lordeza.pioneer.run

import android.content.Intent
import android.provider.Settings

internal fun RunRecordBaseFragment.openLocationSourceSettings() {
    val goToSettings = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
    startActivity(goToSettings)
}
