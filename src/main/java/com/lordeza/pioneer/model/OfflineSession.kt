/*
 * Pairs an integer timestamp with a mutable list of OfflineFeature samples.
 */
package com.lordeza.pioneer.model

import java.util.ArrayList

data class OfflineSession(
    val timestamp: Int,
    val featureList: ArrayList<OfflineFeature>
)
