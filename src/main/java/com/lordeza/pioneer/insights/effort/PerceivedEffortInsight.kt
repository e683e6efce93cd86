/*
 * Fills a perceived-effort card with a sentence comparing this run's rating with an average, shown
 * in the text colour, and a scale indicator. The indicator lists every effort level in ascending
 * order, with this run's level marked.
 */
package com.lordeza.pioneer.insights.effort

import android.content.Context
import android.text.SpannableString
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.custom_views.ScaleIndicatorView
import com.lordeza.pioneer.insights.InsightsTypeAble
import com.lordeza.pioneer.model.ActivityType
import com.lordeza.pioneer.model.PerceivedEffort
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil.colorText
import java.text.NumberFormat
import java.util.Locale

class PerceivedEffortInsight(
    val runRpe: Int,
    val averageRpe: Float,
    val activityType: ActivityType?,
    val context: Context
): InsightsTypeAble(R.layout.view_perceived_effort_insight) {

    override fun buildView(view: View?): View? {

        // One fraction digit, using the default locale, so an average of 6.75 becomes "6.8" in an
        // English locale.
        val formatter = NumberFormat.getInstance().apply {
            maximumFractionDigits = 1
        }

        val averageRpeString = formatter.format(averageRpe)

        val rpeMessage = context.getString(
            R.string.activity_insight_rpe_msg,
            runRpe.toString(),
            averageRpeString,
            activityType?.getDisplayText(context)?.lowercase(Locale.getDefault()) ?: context.getString(R.string.unit_runs)
        )

        val coloredText  = SpannableString(rpeMessage).let {
            val dynamicRpeText = runRpe.toString()

            it.colorText(dynamicRpeText, ColorUtil.getColor(R.color.colorText))
        }.let {

            // The average is searched for only after the run's own value
            val averageRpeStartIndex = maxOf(
                rpeMessage.indexOf(runRpe.toString()) + runRpe.toString().length,
                0
            )

            it.colorText(averageRpeString, ColorUtil.getColor(R.color.colorText), averageRpeStartIndex)
        }

        view?.findViewById<AppCompatTextView>(R.id.perceivedEffortText)?.text = coloredText

        // Sorting by value keeps colours and labels aligned, and it puts each level in the
        // position that currentValue refers to.
        val sortedEfforts = PerceivedEffort.entries.sortedBy { it.value }

        view?.findViewById<ScaleIndicatorView>(R.id.progressIndicatorView)?.apply {
            colors = sortedEfforts.map { it.getColor() }
            labels = sortedEfforts.map { it.value.toString() }
            currentValue = runRpe

            currentText = this@PerceivedEffortInsight.context.getString(R.string.title_this_run)
            // The refresh is posted to the view's queue instead of running immediately, so it
            // happens after all four properties are set.
            post { notifyDataChanged() }
        }

        return view
    }
}
