/*
 * Lists the two GPS-data filter options, each tied to its display title string.
 */
package com.lordeza.pioneer.model.filter

import androidx.annotation.StringRes
import com.lordeza.pioneer.R

enum class GPSData(@StringRes val stringRes: Int) {
    NO_DATA(R.string.calendar_filter_title_no_gps_data),
    HAS_GPS_DATA(R.string.calendar_filter_title_gps_data)
}
