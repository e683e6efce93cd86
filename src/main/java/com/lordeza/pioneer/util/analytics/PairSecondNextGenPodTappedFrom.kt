/*
 * Analytics ids recording which screen a second-pod pairing tap came from.
 */
package com.lordeza.pioneer.util.analytics

enum class PairSecondNextGenPodTappedFrom(val analyticId: String) {
    SUCCESS_PAIR_FIRST_POD("success_pair_first_pod"),
    SETTINGS("settings"),
    SINGLE_POD_DETAIL("single_pod_detail"),
}
