/*
 * Keeps state across configuration changes: color range arrays for the map and the chart, the
 * selected split option type, and a range start and end, all null until set.
 */
package com.lordeza.pioneer.post_run.map

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.lordeza.pioneer.post_run.SplitOptionType

class PostRunMapFragmentViewModel(
    application: Application
) : AndroidViewModel(application) {

    var rangesToColor: IntArray? = null
    var chartRangesToColor: IntArray? = null
    var selectedSplitOptionType: SplitOptionType? = null
    var rangeStart: Float? = null
    var rangeEnd: Float? = null
}
