/*
 * Builds and binds the critical power summary card. A companion factory turns a raw critical power
 * and body weight into styled watt and watts-per-kilogram texts plus a formatted last-updated
 * date, and the instance binds them to item_critical_power_summary. Values are prepared once in
 * the factory, so setupWith only assigns text, colours, margins and visibility. The optional
 * callbacks shape the card: onClicked enables the whole card and shows its end icon, while
 * onSetManualCpTapped shows the manual setup row and its divider and enlarges the bottom padding
 * under the last-updated texts.
 */
package com.lordeza.pioneer.summary.criticalpower

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.toNiceNameOrMediumFormatOtherwise
import com.lordeza.pioneer.extensions.visibleHiddenIf
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.formatters.PowerMetric
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

import java.text.NumberFormat

import org.threeten.bp.LocalDateTime

class CriticalPowerSummaryItem(
    private val wattsText: CharSequence,
    private val wattsPerKg: CharSequence,
    private val lastUpdatedDateString: String? = null,
    @Px val marginTop: Int? = null,
    @Px val marginBottom: Int? = null,
    val cardTitle: CharSequence,
    @ColorInt val backgroundColorInt: Int = ColorUtil.getColor(R.color.colorBackgroundSecondary),
    val blinkManualCp: Boolean = false,
    val context: Context,
    private val onSetManualCpTapped: (() -> Unit)? = null,
    private val onClicked: (() -> Unit)? = null
) : DefaultAdapterItem(R.layout.item_critical_power_summary) {

    companion object {


        /**
         * cpAndWeight holds critical power in watts first and weight in kilos second. A null pair,
         * a power of 1 W or less, or a running new critical power flow all show "-" for both
         * numbers, while the unit suffixes are appended in every case.
         */
        fun getCriticalPowerSummaryItem(
            cpAndWeight: Pair<Float, Float>?,
            newCriticalPowerFlowInProgress: Boolean,
            lastUpdated: String?,
            nonNullContext: Context,
            @Px marginTop: Int? = null,
            @Px marginBottom: Int? = null,
            cardTitle: CharSequence,
            @ColorInt backgroundColorInt: Int = ColorUtil.getColor(R.color.colorBackgroundSecondary),
            blinkManualCp: Boolean = false,
            onSetManualCpTapped: (() -> Unit)? = null,
            onItemClicked: (() -> Unit)? = null
        ): CriticalPowerSummaryItem {

            // The leading space separates the number from the unit. The suffix is coloured with
            // the secondary text colour and shrunk to text_title3, so the bold number stands out.
            val watt = " " + nonNullContext.getString(R.string.unit_only_watt)
            val smallTextSize = App.instance.resources.getDimensionPixelSize(R.dimen.text_title3)

            val wattSuffix = DrawUtil.changeTextSize(
                DrawUtil.colorText(
                    SpannableString(watt),
                    watt,
                    ColorUtil.getColor(R.color.colorTextSecondary)
                ),
                watt,
                smallTextSize
            )

            var wattText: CharSequence = "-"

            val oneWatt = 1.0f
            val criticalPowerWattsFloat = cpAndWeight?.first
            val weightInKilos = cpAndWeight?.second

            // The bold number comes from PowerMetric with useAverageUnit = false. If its formatted
            // string is null, the text falls back to "-".
            if (criticalPowerWattsFloat != null && criticalPowerWattsFloat > oneWatt && !newCriticalPowerFlowInProgress) {
                val criticalPowerWatts = PowerMetric(
                    criticalPowerWattsFloat.toDouble(),
                    useAverageUnit = false
                ).getFormattedString()

                val criticalPowerText = criticalPowerWatts ?: "-"

                val spannableString = SpannableString(criticalPowerText)
                wattText = DrawUtil.boldify(spannableString, criticalPowerText)
            }

            val watts = SpannableStringBuilder(wattText).append(wattSuffix)

            val wPerKg = " " + nonNullContext.getString(R.string.unit_power_per_kg)

            val wPerKgSuffix = DrawUtil.changeTextSize(
                DrawUtil.colorText(
                    SpannableString(wPerKg),
                    wPerKg,
                    ColorUtil.getColor(R.color.colorTextSecondary)
                ),
                wPerKg,
                smallTextSize
            )

            var wPerKgText: CharSequence = "-"

            // Watts per kilo needs the same conditions plus a non-null, non-zero weight, which
            // keeps the division from running on zero. Example: 250 W over 70 kg gives 3.5714…,
            // which is formatted with at most two fraction digits as 3.57 in the default locale's
            // number style.
            if (criticalPowerWattsFloat != null && criticalPowerWattsFloat > oneWatt && !newCriticalPowerFlowInProgress && weightInKilos != null && weightInKilos != 0f) {

                val wPerKgNum = criticalPowerWattsFloat / weightInKilos
                val formatter = NumberFormat.getNumberInstance()
                formatter.maximumFractionDigits = 2
                val wPerKgFormatted = formatter.format(wPerKgNum)

                val spannableString = SpannableString(wPerKgFormatted)
                wPerKgText = DrawUtil.boldify(spannableString, wPerKgFormatted)
            }

            val newWperKg = SpannableStringBuilder(wPerKgText).append(wPerKgSuffix)

            // the last character is cut off and the rest is parsed as a local date-time
            val localLastUpdated = lastUpdated?.let {
                // The input must hold at least one character and, once the last one is dropped, a
                // local date-time text that LocalDateTime.parse accepts; an empty string or
                // another format throws here. Only the date part is kept and then formatted for
                // display with the context.
                val bef = it.subSequence(0, it.length - 1)
                LocalDateTime.parse(bef).toLocalDate()
            }?.toNiceNameOrMediumFormatOtherwise(
                nonNullContext
            )

            // Styling is already baked into the spans at this point, so the item stores finished
            // CharSequences and setupWith never reformats numbers.
            return CriticalPowerSummaryItem(
                watts,
                newWperKg,
                localLastUpdated,
                marginTop = marginTop,
                marginBottom = marginBottom,
                cardTitle = cardTitle,
                backgroundColorInt = backgroundColorInt,
                blinkManualCp = blinkManualCp,
                context = nonNullContext,
                onSetManualCpTapped = onSetManualCpTapped,
                onClicked = onItemClicked
            )
        }

    }

    /**
     * Any two CriticalPowerSummaryItem instances count as the same item, so spotting changes is
     * left to areContentsTheSame.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is CriticalPowerSummaryItem
    }

    /**
     * Texts are compared through toString(), so span styling is ignored, and a null date compares
     * as the string "null". The background colour, context and both callbacks are not compared, so
     * an item that differs only in those counts as unchanged.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        if (oldItem !is CriticalPowerSummaryItem) return false

        return oldItem.wattsText.toString() == wattsText.toString()                                 &&
                oldItem.lastUpdatedDateString.toString() == lastUpdatedDateString.toString()        &&
                oldItem.cardTitle.toString() == cardTitle.toString()                                &&
                wattsPerKg.toString() == oldItem.wattsPerKg.toString()                              &&
                oldItem.marginTop == marginTop                                                      &&
                oldItem.blinkManualCp == blinkManualCp                                              &&
                oldItem.marginBottom == marginBottom
    }

    override fun setupWith(itemView: View) {
        // The card is enabled only when it has a click handler, and the end icon below follows the
        // same condition through visibleHiddenIf.
        itemView.isEnabled = onClicked != null

        itemView.setLordezaOnClickListener(onClicked)

        itemView.findViewById<AppCompatTextView>(R.id.cpTitle)?.let {
            it.text = cardTitle
        }

        itemView.findViewById<View>(R.id.cpEndIcon)?.let {
            it.visibleHiddenIf(onClicked != null)
        }

        val setUpManually = itemView.findViewById<View>(R.id.setUpManually)

        // The animator runs the row background from transparent to half-alpha blue and back over
        // 1000 ms. ArgbEvaluator interpolates each colour channel rather than the raw int. With
        // repeatCount 2 and REVERSE it plays three times, about three seconds in all, and it
        // starts again every time setupWith runs with blinkManualCp set.
        if (blinkManualCp) {
            val startColor = ColorUtil.getColor(R.color.colorTransparent)
            val endColor = ColorUtil.getColorWithAlphaFromRes(R.color.colorBlue, .5)
            setUpManually?.let {
                ObjectAnimator.ofInt(it, "backgroundColor", startColor, endColor, startColor).apply {
                    duration = 1000
                    setEvaluator(ArgbEvaluator())
                    repeatMode = ObjectAnimator.REVERSE
                    repeatCount = 2
                    start()
                }
            }
        }

        val setUpManuallyDivider = itemView.findViewById<View>(R.id.setUpManuallyDivider)

        setUpManually?.setLordezaOnClickListener(onSetManualCpTapped)
        setUpManually?.visibleIf(onSetManualCpTapped != null)

        setUpManuallyDivider?.visibleIf(onSetManualCpTapped != null)

        // Margins default to marginHalf when none is given. The layout params are assigned back to
        // the card so the changed margins are applied.
        val cardView = itemView.findViewById<MaterialCardView>(R.id.cardViewContainer)
        cardView?.setCardBackgroundColor(backgroundColorInt)
        cardView?.layoutParams.let { lp ->
            (lp as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin = marginTop ?: DrawUtil.marginHalf
                it.bottomMargin = marginBottom ?: DrawUtil.marginHalf
                cardView?.layoutParams = lp
            }
        }

        itemView.findViewById<AppCompatTextView>(R.id.powerWattage)?.text = wattsText
        itemView.findViewById<AppCompatTextView>(R.id.wPerKg)?.text = wattsPerKg

        val divider = itemView.findViewById<View>(R.id.divider)
        val first = itemView.findViewById<AppCompatTextView>(R.id.lastUpdatedTextView)
        first?.let {
            it.text = context.getString(R.string.title_last_updated) + ":"
        }
        val second = itemView.findViewById<AppCompatTextView>(R.id.lastUpdatedDateDate)

        // The last-updated label, the date and the divider are shown only when wattsText has
        // non-blank content.
        second?.visibleIf(wattsText.isNotBlank())
        first?.visibleIf(wattsText.isNotBlank())
        divider?.visibleIf(wattsText.isNotBlank())

        // When a manual setup row sits below, the last-updated texts get marginNormal bottom
        // padding; without it they get marginHalf.
        val newBottomPadding =
            if (onSetManualCpTapped == null) DrawUtil.marginHalf else DrawUtil.marginNormal
        first?.setPadding(
            first.paddingLeft,
            first.paddingTop,
            first.paddingRight,
            newBottomPadding
        )
        second?.setPadding(
            second.paddingLeft,
            second.paddingTop,
            second.paddingRight,
            newBottomPadding
        )

        // A null date, which comes from a null lastUpdated passed to the factory, shows as "-".
        second?.text = lastUpdatedDateString ?: "-"

    }
}
