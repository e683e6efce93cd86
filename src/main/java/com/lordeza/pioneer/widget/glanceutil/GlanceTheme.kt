/*
 * Gives composables the color set provided by the nearest GlanceTheme, or the default
 * resource-based set when none is provided.
 */
package com.lordeza.pioneer.widget.glanceutil

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

object GlanceTheme {
    val colors: ColorProviders
        @Composable
        @ReadOnlyComposable
        get() = LocalColorProviders.current
}
