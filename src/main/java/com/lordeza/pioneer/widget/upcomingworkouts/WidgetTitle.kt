package com.lordeza.pioneer.widget.upcomingworkouts

/**
 * Data class to keep values for Widget Title
 */
data class WidgetTitle(val titleString: String)
