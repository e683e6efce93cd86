/*
 * Builds the temperature insight card, putting this run's temperature and the preceding-runs
 * temperature into a localized message with both values colored. It then sets up an ImageFillView.
 * The fill level and dial position come from percentages the caller has already computed, so the
 * temperatures themselves are used only for the text. The unit is looked up on every build, so a
 * changed preference takes effect the next time the view is built.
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
import com.lordeza.pioneer.enums.TemperatureUnitType
import com.lordeza.pioneer.formatters.TemperatureMetric
import com.lordeza.pioneer.insights.InsightsTypeAble
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import kotlin.math.max

class TemperatureInsight(
        val dialPercentage: Float,
        val percentageTemperatureFill: Float,
        val thisRunTemperature: Double,
        val preceding90RunsTemp: Double,
        val context: Context): InsightsTypeAble(R.layout.view_weather_insight) {

    override fun buildView(view: View?): View? {
        // Both temperatures are formatted in this one unit, so the two figures in the message can
        // be compared directly.
        val unitType = TemperatureUnitType.getUserPreferredTemperatureUnit()
        val temp = TemperatureMetric(thisRunTemperature,unitType).getFormattedStringWithUnit(context)
        val tempAverage = TemperatureMetric(preceding90RunsTemp,unitType).getFormattedStringWithUnit(context)
        // The format's argument order matters: temp must come before tempAverage for the
        // offset-based highlighting below.
        val message = context.getString(R.string.activity_insight_temperature_msg, temp, tempAverage)

        // The second value is colored starting after the first one, so equal values are both highlighted
        val spannable = DrawUtil.colorText(
                DrawUtil.colorText(SpannableString(message), temp, ColorUtil.getColor(R.color.colorText)),
                tempAverage, ColorUtil.getColor(R.color.colorText), max(message.indexOf(temp) + temp.length, 0))

        view?.findViewById<AppCompatTextView>(R.id.description)?.text = spannable

        val imageFillView = view?.findViewById<ImageFillView>(R.id.imageFillView)

        imageFillView?.fillColor = ColorUtil.getColor(R.color.colorPurpleLight)
        imageFillView?.imageDrawable = ContextCompat.getDrawable(App.getInstance(), R.drawable.ic_temperature)
        // The percentage values are applied as given, with no clamping or derivation here.
        imageFillView?.setFillColorPercentage(percentageTemperatureFill)
        // This card sets an explicit dial width of 30; the humidity card sets none.
        imageFillView?.setDialWidth(30f)
        imageFillView?.setDialPercentage(dialPercentage)

        // Returns the same view it was given, so a null input yields null.
        return view
    }
}
