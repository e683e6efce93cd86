/*
 * Shows the user's critical power per kilogram as a fill on a four-level progress bar inside a
 * training-plan card. The adapter calls setupWith, which rebuilds a complete level list from the
 * partial server levels and the default levels. It then finds the level holding the user's value
 * with levelData and turns that into a fill fraction. The same list also supplies the bar's unit
 * labels. areContentsTheSame and areItemsTheSame let the adapter decide when to rebind.
 */
package com.lordeza.pioneer.training_plans.schedule

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.ProgressIndicatorViewWithMarkers
import com.lordeza.pioneer.network.model.LevelData
import com.lordeza.pioneer.util.ColorUtil
import java.text.NumberFormat
import kotlin.math.max
import kotlin.math.min

class CriticalPowerTrainingPlanItem(
    val titleText: String = "",
    val userCpOverKgWeight: Float? = null,
    val userCpOverKgWeightText: String? = null,
    val levels: List<LevelData> ?,
    val fillColorRes: Int? = null,
    val titleDrawableStart: Drawable? = null,
    val cardBackgroundColor: Int? = null,
    val gradientColors: IntArray = intArrayOf(),
    val nonNullContext: Context
) :
    DefaultAdapterItem(R.layout.item_training_plan_critical_power) {

    /**
     * Caps both a level's upper bound and its level number in the fill formula, and divides the
     * value when no level matches.
     */
    val MAX_CP_OVER_KG_WEIGHT_BOUND = 5.0

    override fun
            setupWith(itemView: View) {
        itemView.findViewById<MaterialCardView>(R.id.materialCardView)
            .setCardBackgroundColor(
                cardBackgroundColor ?:
                ColorUtil.getColor(R.color.colorTrainingPlanCard)
                )
        val levelProgressBar: ProgressIndicatorViewWithMarkers? =
            itemView.findViewById(R.id.levelProgressBar)
        // Quarter markers split the bar into four segments, matching the four top labels and the
        // division by 4 in the fill formula.
        levelProgressBar?.markers = floatArrayOf(0.25f, 0.5f, 0.75f)
        levelProgressBar?.gradientColors = gradientColors
        levelProgressBar?.topLevelTexts = arrayListOf("1", "2", "3", "4")

        val defaultLevels = LevelData.getDefaultLevelList()
        // Levels are built up to the highest level present, so gaps below it are filled in; a null
        // or empty list gives just level 1.
        val levelsCount = levels?.maxOfOrNull { it.level } ?: 1
        // Missing levels are built from their neighbours' bounds, falling back to the defaults
        val levelDataList = (1..levelsCount).map { level ->
            val levelData = levels?.find { it.level == level}
            if(levelData != null) levelData
            else if(level == 1) {
                // Level 1 always starts at 0; its upper bound is the next level's minimum, else
                // the default level 1 maximum, else 2.9.
                LevelData(
                    level = level,
                    criticalPowerMin = 0.0,
                    criticalPowerMax = levels?.find { it.level == level + 1}?.criticalPowerMin ?: defaultLevels.find { it.level == level}?.criticalPowerMax ?: 2.9
                )
            }
            else {
                LevelData(
                    level = level,
                    criticalPowerMin = levels?.find { it.level == level - 1}?.criticalPowerMax ?: defaultLevels.find { it.level == level}?.criticalPowerMin ?: 2.9,
                    criticalPowerMax = levels?.find { it.level == level + 1}?.criticalPowerMin ?: defaultLevels.find { it.level == level}?.criticalPowerMax ?: 2.9
                )

            }
        }

        // Each level gets one label with its upper bound at most one decimal, so 3.0 shows as "3";
        // the last level and null bounds get an empty string.
        levelProgressBar?.unitMarker = levelDataList.mapIndexed { index, levelData ->
            levelData.criticalPowerMax?.let {
                val formatter = NumberFormat.getNumberInstance().apply {
                    maximumFractionDigits = 1
                    minimumFractionDigits = 0
                }
                if(index == levelDataList.lastIndex) ""
                else formatter.format(it) + " " + nonNullContext.getString(R.string.unit_power_per_kg)
            } ?: ""
        }

        // Falls back to the default levels when no built level contains the user's value.
        val levelData = levelData(levelDataList) ?: levelData(defaultLevels)
        // Fill is the completed levels plus the fraction reached within the current level, over four levels
        val fillValue = if(levelData != null      ) {
            (
                    (
                            (
                                    (userCpOverKgWeight!!.toDouble() - levelData.criticalPowerMin!!)
                                            / (min(levelData.criticalPowerMax!!, MAX_CP_OVER_KG_WEIGHT_BOUND) - levelData.criticalPowerMin!!)
                                    )
                            + (min(levelData.level.toDouble(), MAX_CP_OVER_KG_WEIGHT_BOUND) - 1)
                            ) / 4
            )
        } else {
            // With no matching level, the value is scaled against 5 and clamped to 0..1, so 6.0
            // fills fully; a null value leaves the fill null.
            userCpOverKgWeight?.let { max(min(it.toDouble() / MAX_CP_OVER_KG_WEIGHT_BOUND, 1.0), 0.0) }
        }
        // A null fill value becomes an empty bar.
        levelProgressBar?.fillValuePercentage = fillValue?.toFloat() ?: 0f
        levelProgressBar?.fillColorRes = fillColorRes ?: R.color.colorWhite

        itemView.findViewById<AppCompatTextView>(R.id.leftProgressLabel)?.text = userCpOverKgWeightText
        val titleTextView = itemView.findViewById<AppCompatTextView>(R.id.title)
        titleTextView?.text = titleText
        titleTextView?.setCompoundDrawablesWithIntrinsicBounds(titleDrawableStart, null, null, null)
        // The redraw is queued on the view, so it runs after every property above has been set.
        levelProgressBar?.post {
            levelProgressBar.notifyDataChanged()
        }
    }

    /**
     * Returns the first level whose inclusive min..max range holds the user's value, so a value on
     * a shared boundary falls in the lower-listed level. Levels with a null bound are skipped.
     */
    private fun levelData(levels: List<LevelData>?) =
        levels?.firstOrNull {
            it.criticalPowerMin != null
                    && it.criticalPowerMax != null
                    && userCpOverKgWeight?.let { userCpWeight ->
                (it.criticalPowerMin!!..it.criticalPowerMax!!).contains(userCpWeight.toDouble())
            } == true
        }

    /**
     * The title drawable, card colour and gradient are not compared, so changing only these does
     * not count as a content change.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is CriticalPowerTrainingPlanItem
                && oldItem.titleText == titleText
                && oldItem.userCpOverKgWeight == userCpOverKgWeight
                && oldItem.userCpOverKgWeightText == userCpOverKgWeightText
                && oldItem.fillColorRes == fillColorRes
                && oldItem.levels == levels
    }

    /**
     * Any two items of this class count as the same item, so the adapter only compares their
     * contents.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is CriticalPowerTrainingPlanItem
    }
}
