package com.lordeza.pioneer.settings

import androidx.annotation.StringRes
import com.lordeza.pioneer.R

/**
 * Steps of sending the height and weight to the paired pods, the second pod following the first.
 * The loading dialog's title is titleStringRes formatted with stepPodNumber; NONE shows none.
 */
enum class SyncWeightHeightProcessStep(@StringRes val titleStringRes: Int?, val stepPodNumber: Int) {
    NONE(null, 0),
    CONNECTING_POD_1(R.string.loading_dialog_title_connecting, 1),
    UPDATING_HEIGHT_WEIGHT_POD_1(R.string.title_pod_number, 1),
    UPDATING_HEIGHT_WEIGHT_POD_1_DONE(R.string.title_pod_number, 1),
    CONNECTING_POD_2(R.string.loading_dialog_title_connecting, 2),
    UPDATING_HEIGHT_WEIGHT_POD_2(R.string.title_pod_number, 2),
    UPDATING_HEIGHT_WEIGHT_POD_2_DONE(R.string.title_pod_number, 2),
}
