/*
 * Defines a fixed set of tips, each with a title and a description string resource, and turns them
 * into expandable card items for an adapter. The caller owns the set of expanded tips. getPdcTips
 * reads that set to pick each card's arrow and to decide whether to show its description. Taps are
 * reported back through a callback, so the caller can change the set and build the list again.
 */
package com.lordeza.pioneer.summary.pdc

import android.content.Context

import androidx.annotation.StringRes

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultItemWithAdapter
import com.lordeza.pioneer.base.adapter.reusable.SimpleTitleTextItem
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.TextSize

enum class PdcTip(@StringRes val titleStringRes: Int, @StringRes val descriptionStringRes: Int) {
  PDC_SHOWS(R.string.pdc_tips_title_pdc_shows, R.string.pdc_tips_description_pdc_shows),
  AFFECT_MY_TRAINING(R.string.pdc_tips_title_affect_my_training, R.string.pdc_tips_description_affect_my_training),
  RUN_NOT_AFFECTING_PDC(R.string.pdc_tips_title_run_not_affecting_pdc, R.string.pdc_tips_description_run_not_affecting_pdc),
  MODELED_ABILITY(R.string.pdc_tips_title_modeled_ability, R.string.pdc_tips_description_modeled_ability),
  OLD_PDC_RUNS(R.string.pdc_tips_title_old_pdc_runs, R.string.pdc_tips_description_old_pdc_runs),
  UPDATE_PDC(R.string.pdc_tips_title_update_pdc, R.string.pdc_tips_description_update_pdc),
  WORRY_ABOUT_PDC(R.string.pdc_tips_title_worry_about_pdc, R.string.pdc_tips_description_worry_about_pdc),
  CP_DROPPED_AFTER_RUN_CONTRIBUTED_TO_PDC(R.string.pdc_tips_title_cp_dropped_after_run_contributed_to_pdc, R.string.pdc_tips_description_cp_dropped_after_run_contributed_to_pdc),
  ;

  companion object {

    fun getPdcTips(itemsToShowDescription: Set<PdcTip>, context: Context, capSize: Int? = null, tipCardBackgroundColor: Int = ColorUtil.getColor(R.color.colorBackgroundTertiary), onExpandContractTapped: (PdcTip) -> Unit): List<DefaultAdapterItem> {
      // Takes the first capSize entries in declaration order, so capSize must be within 0..8 or
      // subList throws; for example, 3 yields PDC_SHOWS, AFFECT_MY_TRAINING and
      // RUN_NOT_AFFECTING_PDC, while null yields all eight.
      val tips = capSize?.let { PdcTip.entries.subList(0, it) } ?: PdcTip.entries
      // Each tip becomes one card whose title row shows an up arrow when expanded and a down arrow
      // when collapsed; tapping it only calls onExpandContractTapped and does not change the set
      // itself.
      return tips.map { tip ->
        val tipItems = mutableListOf<DefaultAdapterItem>(SimpleTitleTextItem(context.getString(tip.titleStringRes), paddingVertical = DrawUtil.marginHalf, drawableDescriptionEnd = (if (itemsToShowDescription.contains(tip)) R.drawable.ic_baseline_arrow_up_24 else R.drawable.ic_baseline_arrow_down_24), drawableDescriptionEndColorInt = ColorUtil.getColor(R.color.colorTextTertiary), onItemClicked = {
          onExpandContractTapped(tip)
        }))
        // A collapsed tip's card holds only the title item, and an expanded one holds the title
        // followed by the description.
        if (itemsToShowDescription.contains(tip)) {
          tipItems.add(SimpleTextItem(context.getString(tip.descriptionStringRes).toSpannableAttributed(TextSize.text), DrawUtil.marginNormal, DrawUtil.marginQuarter, textColorRes = R.color.textColorSecondary))
        }
        // Wraps the items in a material card with the given background and forced horizontal
        // padding.
        DefaultItemWithAdapter(context = context, backgroundColor = tipCardBackgroundColor, isContainedInMaterialCard = true, horizontalPaddingForced = DrawUtil.marginNormal, items = tipItems)
      }
    }
  }
}
