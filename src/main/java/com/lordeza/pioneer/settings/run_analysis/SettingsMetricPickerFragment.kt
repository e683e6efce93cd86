/*
 * Shows a fixed run analysis settings list. Its first row opens the default graph metric selection
 * screen, followed by a spacer and two switches. Each switch has a secondary-coloured description
 * under it. Each switch starts from the value a GlobalVar getter returns. On toggle, it passes the
 * new state to the same-named GlobalVar function taking a Boolean, so the setting changes
 * immediately with no save step.
 */
package com.lordeza.pioneer.settings.run_analysis

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.items.ActionItem
import com.lordeza.pioneer.items.EmptySpace
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.items.SwitchItem
import com.lordeza.pioneer.settings.run_analysis.graph_metric_selection.DefaultGraphMetricSelectionActivity
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.TextSize

/**
 * Fills the recycler fragment's adapter with the settings rows.
 */
class SettingsMetricPickerFragment : LordezaRecyclerFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list is submitted once per view creation, so switch states show the GlobalVar values
        // from that moment. The spacer is twice the normal margin tall. Dividers use zero start
        // padding, and descriptions are indented by the normal margin. Each switch listener
        // returns null after storing the value.
        adapter.submitList(arrayListOf<DefaultAdapterItem>(
            ActionItem(
                getStringFromRes(R.string.title_default_graph_metrics),
                bottomDividerPadding = 0,
                onActionClickedListener = {
                    val intent = Intent(context, DefaultGraphMetricSelectionActivity::class.java)
                    startActivity(intent)
                }
            ),
            EmptySpace(height = DrawUtil.marginNormal * 2),
            SwitchItem(
                    GlobalVar.openPostRunAfterComingBackToTheAppAfterARun(),
                    getStringFromRes(R.string.auto_open_post_run_view),
                    bottomDividerStartPadding = 0,
                    hasBottomDivider = true,
                    onBooleanableCheckChanged = { it ->
                        GlobalVar.openPostRunAfterComingBackToTheAppAfterARun(it)
                        null
                    }
                ),
            SimpleTextItem(
                getStringFromRes(R.string.auto_open_post_run_view_description).toSpannableAttributed(
                    textSize = TextSize.text,
                    colorInt = ColorUtil.getColor(R.color.colorTextSecondary)
                ),
                paddingStart = DrawUtil.marginNormal),
            SwitchItem(
                GlobalVar.openRunReportFirstTimeOpeningTodaysRun(),
                getStringFromRes(R.string.open_run_report_first_time_opening_todays_run),
                bottomDividerStartPadding = 0,
                hasBottomDivider = true,
                onBooleanableCheckChanged = {
                    GlobalVar.openRunReportFirstTimeOpeningTodaysRun(it)
                    null
                }
            ),
            SimpleTextItem(
                getStringFromRes(R.string.open_run_report_first_time_opening_todays_run_description).toSpannableAttributed(
                    textSize = TextSize.text,
                    colorInt = ColorUtil.getColor(R.color.colorTextSecondary)
                ),
                paddingStart = DrawUtil.marginNormal),
        ))
    }

}
