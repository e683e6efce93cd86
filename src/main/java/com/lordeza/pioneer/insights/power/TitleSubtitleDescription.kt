/*
 * Holds the three text fields for one row of a section list.
 */
package com.lordeza.pioneer.insights.power

data class TitleSubtitleDescription(
    val title:CharSequence,
    val subtitle:CharSequence,
    val decription:CharSequence
)
