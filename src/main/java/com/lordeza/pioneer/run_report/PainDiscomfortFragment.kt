/*
 * Lets the user edit the pain entries of a run summary held in an activity-scoped view model. On
 * view creation it splits the stored PainInfo list into left and right body-part lists plus one
 * averaged severity, and seeds a fragment-scoped screen state with them. A coroutine collects that
 * state and rebuilds the list on every change: a severity slider and one row of side toggles per
 * body part. Slider moves and toggle clicks write new copies of the state. The apply button
 * flattens the state back into PainInfo entries and writes them to the run summary before
 * navigating back.
 */
package com.lordeza.pioneer.run_report

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.extensions.averageOfIntRounded
import com.lordeza.pioneer.extensions.getDpToPx
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.items.ItemTitleTwoImagesHorizontal
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.items.SliderItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.room.BodyPart
import com.lordeza.pioneer.room.PainInfo
import com.lordeza.pioneer.room.PainSideInfo
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.TextSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

class PainDiscomfortFragment : LordezaRecyclerFragment() {
    /**
     * Scoped to the activity, so the run summary it holds outlives this fragment and the apply
     * action's write is still there after back navigation.
     */
    private lateinit var runReportViewModel: RunReportViewModel
    /**
     * Scoped to this fragment and set in onViewCreated, so the apply action and the click handlers
     * must not run before the view is created.
     */
    lateinit var painDiscomfortViewModel: PainDiscomfortViewModel

    override val backgroundColorInt: Int = ColorUtil.getColor(R.color.colorBackgroundPain)
    override fun getEndTextButtonString(): String? =
        getStringFromRes(R.string.action_apply)
    /**
     * Every written entry gets the single screen-wide severity, so per-location levels read in are
     * replaced by their average. BOTH is never written back. For example, LEFT=[knee],
     * RIGHT=[knee, hip] and severity 4 give three entries: (4, LEFT, knee), (4, RIGHT, knee) and
     * (4, RIGHT, hip).
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        painDiscomfortViewModel.apply {
            val screen = painInfoScreenData.value
            val sideInfos =
                screen.pains.map { (side, locations) ->
                    locations.map { location ->
                        PainInfo(screen.severity, side, location)
                    }
                }.flatten()
            // copy keeps every other summary field; a null summary stays null, so nothing is
            // stored in that case.
            runReportViewModel.runSummaryStateFlow.value =
                runReportViewModel.runSummaryStateFlow.value?.copy(
                    painInfos = sideInfos
                )
        }
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    override val toolbarBackgroundColorInt: Int =
        ColorUtil.getColor(R.color.colorBackgroundPain)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        // Both view models must exist before the state is seeded and before the collector starts,
        // because both read them.
        runReportViewModel = ViewModelProvider(activity)[RunReportViewModel::class.java]
        painDiscomfortViewModel = ViewModelProvider(this)[PainDiscomfortViewModel::class.java]

        // With no summary the list is empty, so both sides start with no selected parts.
        val pains = runReportViewModel.runSummaryStateFlow.value?.painInfos ?: emptyList()
        val painBySide = pains.groupBy {
            it.side
        }
        val leftPain = painBySide[PainSideInfo.LEFT]?.map {
            it.location
        }?.filterNotNull()?.toMutableList() ?: mutableListOf()
        val rightPain = painBySide[PainSideInfo.RIGHT]?.map {
            it.location
        }?.filterNotNull()?.toMutableList() ?: mutableListOf()
        // A pain on both sides is shown on each side.
        painBySide[PainSideInfo.BOTH]?.forEach { painInfo ->
            painInfo.location?.run {
                // A part stored as both LEFT and BOTH ends up twice in the left list;
                // onPainSelected clears such duplicates with removeAll in one click.
                leftPain.add(this)
                rightPain.add(this)
            }
        }
        painDiscomfortViewModel.painInfoScreenData.value = PainInfoScreen(
            pains.map {
                // A missing level counts as 0 in the average. For example, levels 3, null and 6
                // average (3 + 0 + 6) / 3 = 3.
                it.level ?: 0
            }.averageOfIntRounded(),
            hashMapOf(
                PainSideInfo.LEFT to leftPain,
                PainSideInfo.RIGHT to rightPain
            )
        )
        launch {
            // collectLatest cancels a rebuild that is still running when a newer state arrives, so
            // only the latest selection reaches the adapter.
            painDiscomfortViewModel.painInfoScreenData.collectLatest { painInfoScreen ->
                // The left column shows the right side and the right column the left side.
                val painItems = BodyPart.entries.map {
                    // The end icon toggles LEFT and the pre-end icon toggles RIGHT. Each check
                    // mark is derived from the collected state, not stored in the item.
                    ItemTitleTwoImagesHorizontal(
                        id = it.getDisplayText(getNonNullContext()),
                        text = it.getDisplayText(getNonNullContext()),
                        preEndIconRes = if (painInfoScreen.pains[PainSideInfo.RIGHT]?.contains(
                                it
                            ) == true
                        ) R.drawable.ic_check_circle_blue_white else R.drawable.ic_check_circle_empty,
                        endIconRes = if (painInfoScreen.pains[PainSideInfo.LEFT]?.contains(
                                it
                            ) == true
                        ) R.drawable.ic_check_circle_blue_white else R.drawable.ic_check_circle_empty,
                        backgroundColor = ColorUtil.getColor(R.color.colorBackgroundTertiary),
                        strokeWidth = 1.getDpToPx(),
                        preEndText = PainSideInfo.RIGHT.getDisplayText(getNonNullContext())
                            .firstOrNull().toString(),
                        endText = PainSideInfo.LEFT.getDisplayText(getNonNullContext())
                            .firstOrNull().toString(),
                        onPreEndIconClicked = {
                            onPainSelected(PainSideInfo.RIGHT, it)
                        },
                        onEndIconClicked = {
                            onPainSelected(PainSideInfo.LEFT, it)
                        }
                    )
                }
                // A severity of 0 is shown as "-", not as a number.
                val severity = painDiscomfortViewModel.painInfoScreenData.value.severity
                // The slider covers 0 to 10 in steps of 1. Each move writes a rounded copy of the
                // state, which triggers this collector again.
                val items = arrayListOf<DefaultAdapterItem>(
                    SimpleTitleDescriptionIcon(
                        title = getStringFromRes(R.string.title_severity_of_pain).toSpannableAttributed(
                            textSize = TextSize.titleBig
                        ),
                        clickableString = if (severity == 0) "-"
                        else severity.toString()
                            .toSpannableAttributed(
                                textSize = TextSize.title,
                                colorInt = ColorUtil.getColor(R.color.colorText)
                            ),
                        paddingBottom = 0,
                        paddingTop = 0
                    ),
                    SimpleTextItem(
                        text = getStringFromRes(R.string.overall_not_by_location_or_side).toSpannableAttributed(
                            textSize = TextSize.text,
                            colorInt = ColorUtil.getColor(R.color.colorTextSecondary)
                        ),
                        paddingTop = DrawUtil.marginHalf,
                        paddingBottom = 0,
                        paddingStart = 0,
                        paddingEnd = 0
                    ),
                    SliderItem(
                        valueTo = 10f,
                        valueFrom = 0f,
                        stepSize = 1f,
                        selectedValue = severity.toFloat(),
                        marginHorizontal = DrawUtil.marginHalf,
                        onSliderValueChange = {
                            painDiscomfortViewModel.painInfoScreenData.value =
                                painDiscomfortViewModel.painInfoScreenData.value.copy(
                                    severity = it.roundToIntOrZero()
                                )
                        }
                    ),
                    SimpleTextItem(
                        text = getStringFromRes(R.string.title_what_locations).toSpannableAttributed(
                            textSize = TextSize.titleBig
                        ),
                        paddingBottom = DrawUtil.marginHalf * 3,
                        paddingStart = 0,
                        paddingEnd = 0
                    )
                )
                // Counts selections across both sides, so a part selected on both sides counts
                // twice. For example, knee on both sides plus hip on the right gives 3.
                val painCount = painInfoScreen.pains.values.sumOf { it.size }
                // The list and the title are updated on the main thread, while the items above are
                // built in the collector's context.
                withContext(Dispatchers.Main) {
                    // Order: the severity header items, then the column header row, then one row
                    // per BodyPart entry in enum order.
                    adapter.submitList(items + ItemTitleTwoImagesHorizontal(
                        text = getStringFromRes(R.string.title_select_all_that_apply).toSpannableAttributed(
                            textSize = TextSize.text,
                            colorInt = ColorUtil.getColor(R.color.colorTextSecondary)
                        ),
                        preEndText = getStringFromRes(R.string.right).toSpannableAttributed(
                            textSize = TextSize.text,
                            colorInt = ColorUtil.getColor(R.color.colorTextSecondary)
                        ),
                        endText = getStringFromRes(R.string.left).toSpannableAttributed(
                            textSize = TextSize.text,
                            colorInt = ColorUtil.getColor(R.color.colorTextSecondary)
                        ),
                        textPaddingStart = DrawUtil.marginNormal * 2
                    ) + painItems)
                    setTitle(getStringFromRes(R.string.title_pain_and_discomfort) + " (${painCount})")
                }
            }
        }
    }

    private fun getPainForSideFromScreenData(selectedSide: PainSideInfo): List<BodyPart> {
        // A side with no list yields an empty list, so the first toggle on that side starts from
        // nothing.
        return painDiscomfortViewModel.painInfoScreenData.value.pains[selectedSide] ?: listOf()
    }

    private fun onPainSelected(painSideInfo: PainSideInfo, bodyPart: BodyPart) {
        // Works on a mutable copy, so the list inside the current state is not changed in place
        // before the new state is assigned.
        val painInSide = getPainForSideFromScreenData(painSideInfo)
            .toMutableList()
        if (painInSide.contains(bodyPart)) {
            // removeAll drops every copy of the part, including duplicates that came from BOTH
            // entries.
            painInSide.removeAll {
                bodyPart == it
            }
        } else {
            painInSide.add(bodyPart)
        }
        painDiscomfortViewModel.apply {
            val copiedScreen = painInfoScreenData
                .value
                .copy(
                    pains = painInfoScreenData.value.pains.toMutableMap().apply {
                        // Only the toggled side is replaced; the other side's list is carried over
                        // unchanged.
                        this[painSideInfo] = painInSide
                    }
                )
            // Assigning a new state that differs from the old one makes the collector rebuild the
            // rows and the title count.
            painInfoScreenData.value = copiedScreen
        }
    }
}
