/*
 * Holds the seven colors a widget theme supplies: three text shades and four background shades,
 * which composables read through GlanceTheme.colors.
 */
package com.lordeza.pioneer.widget.glanceutil

import androidx.glance.unit.ColorProvider

data class ColorProviders (
    val primaryText: ColorProvider,
    val secondaryText: ColorProvider,
    val tertiaryText: ColorProvider,
    val background : ColorProvider,
    val backgroundSecondary : ColorProvider,
    val backgroundTertiary : ColorProvider,
    val backgroundFourth : ColorProvider,
)
