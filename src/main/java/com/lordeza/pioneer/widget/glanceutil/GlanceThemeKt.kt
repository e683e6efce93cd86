/*
 * Provides widget colors through a composition local, defaulting to colors taken from the app's
 * color resources.
 */
package com.lordeza.pioneer.widget.glanceutil

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.glance.unit.ColorProvider
import com.lordeza.pioneer.R

/**
 * This default applies whenever no GlanceTheme call sits higher in the composition.
 */
val LocalColorProviders = staticCompositionLocalOf { dynamicThemeColorProviders() }

/**
 * Defaulting to the current colors lets a nested call with no arguments keep the outer set.
 */
@Composable
fun GlanceTheme(
    providers: ColorProviders = GlanceTheme.colors,
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(
        LocalColorProviders provides providers,
        content = content
    )
}
/**
 * Each color is given by resource id, so its value is looked up from resources rather than fixed
 * here.
 */
fun dynamicThemeColorProviders(): ColorProviders {
    return ColorProviders(
        primaryText = ColorProvider(R.color.colorText),
        secondaryText = ColorProvider(R.color.colorTextSecondary),
        tertiaryText = ColorProvider(R.color.colorTextTertiary),
        background = ColorProvider(R.color.colorBackground),
        backgroundSecondary = ColorProvider(R.color.colorBackgroundSecondary),
        backgroundTertiary = ColorProvider(R.color.colorBackgroundTertiary),
        backgroundFourth = ColorProvider(R.color.colorBackgroundFourth)
    )
}
