/*
 * Analytics ids for the screen where an upload-footpath tap started.
 */
package com.lordeza.pioneer.util.analytics

enum class UploadFootpathTappedFrom(val analyticId: String) {
    SUMMARY_ICON("summary_tab_icon"),
    DUO_DETAIL_SETTINGS("duo_detail_settings"),
    SINGLE_POD_DETAIL("single_pod_detail"),
}
