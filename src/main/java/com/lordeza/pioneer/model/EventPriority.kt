package com.lordeza.pioneer.model

import androidx.compose.ui.graphics.Color

import com.lordeza.pioneer.R

/**
 * Each priority carries a drawable, a color resource ID, and a Compose Color built from RGB
 * components.
 */
enum class EventPriority (val titleImageRes: Int, val backgroundColor: Int, val glanceColor: Color){
    a(R.drawable.ic_a_filled, R.color.background_color_event_a, Color(59, 18, 121)),
    b(R.drawable.ic_b_filled, R.color.background_color_event_b, Color(36, 87, 114)),
    c(R.drawable.ic_c_filled, R.color.background_color_event_c, Color(32, 67, 120));

    companion object {
        // A new event is an A race unless the user picks another priority.
        val DEFAULT = a
    }
}
