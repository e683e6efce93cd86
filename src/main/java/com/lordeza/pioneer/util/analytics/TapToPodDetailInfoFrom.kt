/*
 * Analytics ids for the screen where a tap into pod detail info started.
 */
package com.lordeza.pioneer.util.analytics

enum class TapToPodDetailInfoFrom(val analyticId: String) {
    SUMMARY_ICON("summary_tab_icon"),
    SETTINGS("settings"),
    DUO_DETAILS("duo_details"),
}
