package com.lordeza.pioneer.settings

/**
 * Steps of sending the height and weight to the paired pods, the second pod following the first.
 */
enum class SyncWeightHeightProcessStep {
    NONE,
    CONNECTING_POD_1,
    UPDATING_HEIGHT_WEIGHT_POD_1,
    UPDATING_HEIGHT_WEIGHT_POD_1_DONE,
    CONNECTING_POD_2,
    UPDATING_HEIGHT_WEIGHT_POD_2,
    UPDATING_HEIGHT_WEIGHT_POD_2_DONE,
}
