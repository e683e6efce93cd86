/*
 * Defines the file formats a run can be downloaded as, each with a sort position, a display-name
 * string resource and a file extension.
 */
package com.lordeza.pioneer.post_run.moreoptions

import android.content.Context
import androidx.annotation.StringRes
import com.lordeza.pioneer.R

enum class DownloadOption(val sortOrder: Int, @StringRes val displayNameRes: Int, val extension: String) {

    FIT(0, R.string.file_type_fit, "fit"),
    CSV(1, R.string.file_type_csv, "csv");

    /**
     * Fills the shared download-action template with this format's localized name, so one template
     * serves every format.
     */
    fun getString(context: Context): String {
        return context.getString(R.string.calendar_action_download_file, context.getString(displayNameRes))
    }
}
