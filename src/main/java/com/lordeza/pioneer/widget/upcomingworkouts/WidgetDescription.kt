package com.lordeza.pioneer.widget.upcomingworkouts

/**
 * Data class to keep values for Widget Description
 */
data class WidgetDescription(val descriptionString: String)
