/*
 * Shows one phase of the plan creator as a recycler row, with its name, week count and type, and
 * hands the add-week, remove-week, type and title taps to the callbacks the caller supplies.
 * isExpanded has three states. true shows a down arrow and the editing controls. false shows a
 * right arrow and hides the duration control, the type picker and both dividers. null shows the
 * controls with no arrow. For list diffing, rows are matched by sortOrder, and their content is
 * compared by weeks, type, expanded state and name.
 */
package com.lordeza.pioneer.training_plans.createflow

import android.view.View

import androidx.annotation.ColorRes
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.PlusMinusTextView
import com.lordeza.pioneer.custom_views.StretchedHorizontalTitleDescriptionView
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.getPluralsWithAddedText
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

/**
 * The callbacks only notify the caller. This item holds no state of its own, so a change in weeks
 * or type must arrive as a new item.
 */
class ItemCreatorPhase(
    val sortOrder: Int? = null,
    val weeks: Int,
    val phaseType: String,
    val isExpanded: Boolean?,
    val phaseName: CharSequence,
    @ColorRes val cardBackgroundColor: Int = R.color.colorBackgroundPicker,
    val onAddWeekTapped: () -> Unit,
    val onRemoveWeekTapped: () -> Unit,
    val onPhaseTypeTapped: () -> Unit,
    val onTitleTapped: (() -> Unit)? = null,
)
    :
    DefaultAdapterItem(R.layout.item_plan_creator_phase) {
    override fun setupWith(itemView: View) {
        val title = itemView.findViewById<StretchedHorizontalTitleDescriptionView>(R.id.phaseTitle)
        title?.title = phaseName
        // The week count is turned into a plural-aware duration string through the
        // application-wide context.
        title?.text = App.instance.getPluralsWithAddedText(R.plurals.title_weeks_duration, weeks, false)
        itemView.findViewById<StretchedHorizontalTitleDescriptionView>(R.id.phaseType)?.apply {
            text = phaseType.capitalizeWords()
            pickerClickListener = onPhaseTypeTapped
        }
        title?.pickerClickListener = onTitleTapped
        itemView.findViewById<PlusMinusTextView>(R.id.phaseDuration)?.apply {
            setOnAddClick(onAddWeekTapped)
            setOnRemoveClick(onRemoveWeekTapped)
        }
        // The when has no else branch because it covers true, false and null.
        val icon = when (isExpanded) {
            true -> DrawUtil.getDrawable(R.drawable.ic_baseline_arrow_down_24)
            false -> DrawUtil.getDrawable(R.drawable.ic_baseline_arrow_right_24)
            null -> null
        }
        title?.drawableEnd = icon
        // The test `!= false` keeps the controls visible when isExpanded is null, so only an
        // explicit collapse hides them.
        itemView.findViewById<View>(R.id.divider1)?.visibleIf(isExpanded != false)
        itemView.findViewById<View>(R.id.phaseDuration)?.visibleIf(isExpanded != false)
        itemView.findViewById<View>(R.id.divider2)?.visibleIf(isExpanded != false)
        itemView.findViewById<View>(R.id.phaseType)?.visibleIf(isExpanded != false)

        itemView.findViewById<MaterialCardView>(R.id.planPhaseCreatorMaterialView)?.setCardBackgroundColor(ColorUtil.getColor(cardBackgroundColor))
    }

    /**
     * Two phases that both have a null sortOrder count as the same item.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is ItemCreatorPhase && this.sortOrder == oldItem.sortOrder
    }

    /**
     * cardBackgroundColor and the callbacks are not compared, so a change in only those is not
     * reported as a content change.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is ItemCreatorPhase && this.weeks == oldItem.weeks && this.phaseType == oldItem.phaseType && this.isExpanded == oldItem.isExpanded && this.phaseName == oldItem.phaseName
    }
}
