/*
 * Shared helpers for Glance widgets: a string lookup through the composition's context, the
 * standard widget background modifier, and background overloads. The Int and Compose Color
 * overloads each wrap their color in a ColorProvider and pass it to the ColorProvider version,
 * which appends a BackgroundModifier to the chain.
 */
package com.lordeza.pioneer.widget.glanceutil

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.BackgroundModifier
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.appwidget.appWidgetBackground
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.unit.ColorProvider
import com.lordeza.pioneer.util.ColorUtil

@Composable
fun stringResource(resId: Int, vararg args: Any): String {
    // Extra arguments are spread into getString as format arguments.
    return LocalContext.current.getString(resId, *args)
}

@Composable
fun appWidgetBackgroundModifier(): GlanceModifier {
    return GlanceModifier.fillMaxSize()
        .padding(8.dp)
        .appWidgetBackground()
        .background(GlanceTheme.colors.background)
        .appWidgetBackgroundCornerRadius()
}

fun GlanceModifier.appWidgetBackgroundCornerRadius(): GlanceModifier {
    // Android 12 (API 31) and later supply a system corner radius for widget backgrounds; older
    // versions get a fixed 16 dp.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        cornerRadius(android.R.dimen.system_app_widget_background_radius)
    } else {
        cornerRadius(16.dp)
    }
}

fun GlanceModifier.background(colorProvider: ColorProvider): GlanceModifier =
    this.then(
        BackgroundModifier.Color(colorProvider)
    )

fun GlanceModifier.background(color: Int): GlanceModifier =
    background(ColorProvider(ColorUtil.getComposeColor(color)))

fun GlanceModifier.background(color: Color): GlanceModifier =
    background(ColorProvider(color))
