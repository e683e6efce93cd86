/*
 * Builds the humidity insight card by formatting this run's humidity and the preceding-runs value
 * into one localized message, coloring both values in that text, and drawing them on an
 * ImageFillView. The fill level shows the preceding-runs value and the dial shows this run's
 * value. Every view lookup is null-safe, so a null view, or one missing either child, is skipped
 * rather than failing.
 */
package com.lordeza.pioneer.insights.weather

import android.content.Context
import android.text.SpannableString
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.custom_views.ImageFillView
import com.lordeza.pioneer.formatters.HumidityMetric
import com.lordeza.pioneer.insights.InsightsTypeAble
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import kotlin.math.max

class HumidityInsight(val thisRunHumidity: Double, val preceding90RunsHum: Double, val context: Context): InsightsTypeAble(R.layout.view_weather_insight) {
    override fun buildView(view: View?): View? {
        // Both values go through the same formatter, so the strings searched for in the message
        // match exactly what the format inserted.
        val hum = HumidityMetric(thisRunHumidity).getFormattedStringWithUnit(context)
        val humAverage = HumidityMetric(preceding90RunsHum).getFormattedStringWithUnit(context)
        // The highlighting below expects hum to appear before humAverage in the formatted message.
        val message = context.getString(R.string.activity_insight_humidity_msg, hum, humAverage)

        // The second value is colored starting after the first one, so equal values are both highlighted
        val spannable = DrawUtil.colorText(
                DrawUtil.colorText(SpannableString(message), hum, ColorUtil.getColor(R.color.colorText)),
                humAverage, ColorUtil.getColor(R.color.colorText), max(message.indexOf(hum) + hum.length, 0))

        // For example, if hum "60%" is found at index 10, the search for humAverage starts at
        // index 13.
        view?.findViewById<AppCompatTextView>(R.id.description)?.text = spannable

        val imageFillView = view?.findViewById<ImageFillView>(R.id.imageFillView)

        imageFillView?.fillColor = ColorUtil.getColor(R.color.colorBlueLight)
        // The drawable is loaded through the application instance, not the passed context.
        imageFillView?.imageDrawable = ContextCompat.getDrawable(App.getInstance(), R.drawable.ic_humidity)
        // Raw humidity values are passed straight in as percentages, converted to Float.
        imageFillView?.setFillColorPercentage(preceding90RunsHum.toFloat())
        imageFillView?.setDialPercentage(thisRunHumidity.toFloat())

        // Returns the same view it was given, so a null input yields null.
        return view
    }
}
