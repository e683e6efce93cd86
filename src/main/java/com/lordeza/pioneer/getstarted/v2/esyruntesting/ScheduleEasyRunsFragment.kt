/*
 * Lets the user pick easy-run dates on a calendar grid running from today to one month ahead, and
 * keeps the continue button disabled until enough dates are chosen. updateOptionsSelectors builds
 * the grid through updateCalendarCells, adds a weekday header row above it, and observes the
 * settings LiveData so that every posted value refreshes the button and the subtitle. Taps go to
 * handleAlreadySelectedDate or handleTappedNewDate. Each posts a modified copy of the settings,
 * rebuilds the cells from the new date list with getDayCells, and notifies only the cells whose
 * selection changed. The selection is kept newest first and is capped at estimationDaysRequired
 * dates.
 */
package com.lordeza.pioneer.getstarted.v2.esyruntesting

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.calendar.ChooseDayInfo
import com.lordeza.pioneer.calendar.DayCellAdapter
import com.lordeza.pioneer.calendar.DayCellLayoutManager
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.safeSlice
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.getstarted.v2.GetStartedCurrentStatus
import com.lordeza.pioneer.model.DayCellDisplayMode
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

import java.util.Locale

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle
import org.threeten.bp.temporal.ChronoUnit

open class ScheduleEasyRunsFragment : GetStartedBaseFragment() {

    // This is the number of days that we require the user to enter before they can hit continue.
    open val estimationDaysRequired = 3

    override var primaryButtonText: CharSequence = getStringFromRes(R.string.action_continue)

    override fun getTitleText()= getStringFromRes(R.string.title_schedule_your_easy_runs)

    override fun getSubTitleText(): CharSequence {
        // The first subtitle line depends on whether the flow recorded that the user is already
        // following a training plan.
        val extraText = if(viewModel.flowHistory.getStartedCurrentStatus == GetStartedCurrentStatus.CURRENTLY_FOLLOWING_A_TP) {
            getStringFromRes(R.string.description_dont_disrupt_your_training)
        } else {
            getStringFromRes(R.string.description_schedule_your_easy_runs)
        }
        // Shows a count over the requirement, for example "2/3 " followed by the days_selected
        // string. A null settings value counts as zero dates.
        val daysSelectedText = "${viewModel.getStartedSettingsMutableLiveData.value?.easyRunsToScheduleDates.orEmpty().count()}/$estimationDaysRequired ${getStringFromRes(R.string.days_selected)}"
        // The count line is passed separately so DrawUtil.colorText can apply the secondary text
        // color to it.
        return DrawUtil.colorText(SpannableString("$extraText\n${daysSelectedText}"), daysSelectedText, ColorUtil.getColor(R.color.colorTextSecondary))
    }

    override var onPrimaryButtonClicked: () -> Unit = {
        navigateToFragment(HowLongDoYouWantToRunFragment())
    }

    override fun updateOptionsSelectors() {
        val backgroundHorizontalGradient = ColorUtil.createGradientFromColors(
            intArrayOf(
                ColorUtil.getColor(R.color.colorTransparent),
                ColorUtil.getColorWithAlphaFromRes(R.color.colorBackground, 0.4)
            ), GradientDrawable.Orientation.TOP_BOTTOM
        )
        val recyclerView = addRecyclerView(backgroundHorizontalGradient)
        recyclerView.setPadding(0, 0, 0, DrawUtil.marginNormal)
        // Seven columns, one per weekday. This matches the header row and the Monday-first padding
        // added in getDayCells.
        val layoutManager = DayCellLayoutManager(recyclerView.context, 7)
        recyclerView.layoutManager = layoutManager
        updateCalendarCells(recyclerView)


        // Create a row of the days of the week
        val container = LinearLayoutCompat(requireLordezaActivity())
        container.orientation = LinearLayoutCompat.HORIZONTAL

        container.removeAllViews()
        // DayOfWeek.values() runs Monday to Sunday, which lines up with the padding that
        // getDayCells derives from dayOfWeek.value.
        for(day in DayOfWeek.values()){
            val noticeTV = AppCompatTextView(requireLordezaActivity())
            noticeTV.setTextColor(DrawUtil.textColorSecondary)
            noticeTV.textAlignment = AppCompatTextView.TEXT_ALIGNMENT_CENTER
            noticeTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.instance.resources.getDimensionPixelSize(R.dimen.text_headline).toFloat())
            noticeTV.text = (day.getDisplayName(TextStyle.SHORT, Locale.getDefault()))
            container.addView(noticeTV)

            (noticeTV.layoutParams as LinearLayoutCompat.LayoutParams).let {
                // Zero width with weight 1 splits the row into seven equal columns. The params are
                // read after addView because the container assigns them there.
                it.width = 0
                it.weight = 1f
                noticeTV.layoutParams = it
            }
        }
        // Index 0 places the weekday row above the calendar content.
        fragmentSuggestedPlanFlowViewBinding.planCreatorInnerContent.addView(container, 0)

        // Runs for every value the tap handlers post, so enabling the button and recounting the
        // subtitle both follow each selection change.
        viewModel.getStartedSettingsMutableLiveData.observe(viewLifecycleOwner) {
            val buttonIsEnabled = it.easyRunsToScheduleDates.count() >= estimationDaysRequired
            fragmentSuggestedPlanFlowViewBinding.continueButton.isEnabled = buttonIsEnabled
            val newBgColor = if(buttonIsEnabled) {
                ColorUtil.getColor(R.color.colorBlue)
            } else {
                // The disabled state uses a fixed color at half alpha instead of the enabled blue
                // resource.
                ColorUtil.colorWithAlpha(Color.parseColor("#17B4EA"), 0.5)
            }
            fragmentSuggestedPlanFlowViewBinding.continueButton.setCardBackgroundColor(newBgColor)

            fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text = getSubTitleText()
        }
    }

    private lateinit var dayCellAdapter: DayCellAdapter

    /**
     * The visible date is today, which updateCalendarCells uses to pick its initial scroll
     * position.
     */
    var chooseDayInfo = ChooseDayInfo(
        LocalDate.now(), // Start date
        LocalDate.now().plusMonths(1),
        LocalDate.now(), // Current month
        DayCellDisplayMode.Default,
        0
    )

    /**
     * Replaces the adapter on each call. The tap callback dereferences the settings value with !!,
     * so the value must be set before any cell is tapped.
     */
    fun updateCalendarCells(recyclerView: RecyclerView) {
        val cellsToDraw = getDayCells()
        dayCellAdapter = DayCellAdapter(
            cellsToDraw,
            chooseDayInfo.cellDisplayMode,
            chooseDayInfo.currentVisibleDate
        ) { dateSelected ->
            if (viewModel.getStartedSettingsMutableLiveData.value!!.easyRunsToScheduleDates.contains(dateSelected)) {
                handleAlreadySelectedDate(dateSelected)
            } else {
                handleTappedNewDate(dateSelected)
            }
        }
        recyclerView.adapter = dayCellAdapter

        // Finds the first non-title cell whose date equals currentVisibleDate. It stays -1 if no
        // cell matches.
        val scrollIndex = run {
            var index = -1
            for ((cellIndex, item) in dayCellAdapter.dayCells.withIndex()) {
                if (item.date == chooseDayInfo.currentVisibleDate && !item.isTitleCell) {
                    index = cellIndex
                    break
                }
            }
            index
        }
        recyclerView.scrollToPosition(scrollIndex)
    }

    // If the user taps an existing date, we will remove the date from the list of selected dates
    private fun handleAlreadySelectedDate(date: LocalDate){
        viewModel.getStartedSettingsMutableLiveData.value?.let {
            // filterNot removes every occurrence of the date, so duplicates are cleared as well.
            val newList = it.easyRunsToScheduleDates.filterNot { it == date }
            val newValue = it.copy(easyRunsToScheduleDates = newList.toMutableList())
            newValue?.let{
                // postValue applies later, so the code below rebuilds the cells from newValue
                // rather than reading the LiveData, which may still hold the old list.
                viewModel.getStartedSettingsMutableLiveData.postValue(it)

                // Find the scroll index
                val scrollIndex = run {
                    // Searched before the cells are replaced. isTappable skips padding and title
                    // cells that share the same date.
                    var index = Int.MIN_VALUE
                    for ((cellIndex, item) in dayCellAdapter.dayCells.withIndex()) {
                        if (item.date == date && !item.isTitleCell && item.isTappable) {
                            index = cellIndex
                            break
                        }
                    }
                    index
                }

                // Cell positions depend only on chooseDayInfo, not on the selection, so the old
                // index still points at the same date after the rebuild.
                dayCellAdapter.dayCells = getDayCells(newValue.easyRunsToScheduleDates)

                if(scrollIndex >= 0){
                    dayCellAdapter.notifyItemChanged(scrollIndex)
                } else {
                    // If the date's cell was not found, the whole list is redrawn.
                    dayCellAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    // If the user taps a new date, we will add it to the list of selected dates and
    // then make sure we only have the most recent dates in the list.
    private fun handleTappedNewDate(date: LocalDate){
        // Inserting at index 0 keeps the list ordered from the most recent tap to the oldest.
        val list = (viewModel.getStartedSettingsMutableLiveData.value?.easyRunsToScheduleDates.orEmpty()).toMutableList()
        list.add(0, date)
        // Example with 3 required: after the insert the list is [D, C, B, A]. The entry at index 3
        // is A, which the slice below drops. With three or fewer entries this is null and no extra
        // redraw happens.
        val itemThisNumberOfDaysBeforeWhereTappedDate = list.getSafe(estimationDaysRequired)
        viewModel.getStartedSettingsMutableLiveData.value?.let{
            // Keeps indices 0..2 when 3 are required, so only the newest taps survive.
            val newValue = it.copy(easyRunsToScheduleDates = list.safeSlice(0..estimationDaysRequired - 1))
            newValue?.let{
                viewModel.getStartedSettingsMutableLiveData.postValue(it)

                // Find the scroll index
                val scrollIndex = run {
                    var index = Int.MIN_VALUE
                    for ((cellIndex, item) in dayCellAdapter.dayCells.withIndex()) {
                        if (item.date == date && !item.isTitleCell && item.isTappable) {
                            index = cellIndex
                            break
                        }
                    }
                    index
                }
                // Built from newValue for the same reason as in handleAlreadySelectedDate: the
                // posted value may not be applied yet.
                dayCellAdapter.dayCells = getDayCells(newValue.easyRunsToScheduleDates)
                if(scrollIndex >= 0){
                    dayCellAdapter.notifyItemChanged(scrollIndex)

                    // The date pushed out of the selection has to be redrawn as unselected
                    if(itemThisNumberOfDaysBeforeWhereTappedDate != null){
                        // Looks up the dropped date among the new cells, which have the same
                        // positions as the old ones.
                        val unscrollIndex = run {
                            var index = Int.MIN_VALUE
                            for ((cellIndex, item) in dayCellAdapter.dayCells.withIndex()) {
                                if (item.date == itemThisNumberOfDaysBeforeWhereTappedDate && !item.isTitleCell && item.isTappable) {
                                    index = cellIndex
                                    break
                                }
                            }
                            index
                        }

                        if(unscrollIndex >= 0){
                            dayCellAdapter.notifyItemChanged(unscrollIndex)
                        }
                    }
                } else {
                    // If the tapped date's cell was not found, everything is redrawn, which also
                    // covers the dropped date.
                    dayCellAdapter.notifyDataSetChanged()
                }
            }
        }



    }

    /**
     * Builds the flat cell list for the seven-column grid. With no argument it reads the current
     * settings, which must be non-null. Selected dates get the orange color argument and all other
     * dates get null.
     */
    private fun getDayCells(easyRunDatesSelected : List<LocalDate>? = null): MutableList<DayCellAdapter.DayCell> {
        val orangeInteger = ColorUtil.getColor(R.color.colorLordezaOrange)
        val easyRunsToScheduleDates = easyRunDatesSelected ?: viewModel.getStartedSettingsMutableLiveData.value!!.easyRunsToScheduleDates
        val dayCells = mutableListOf<DayCellAdapter.DayCell>()
        // dayOfWeek.value is 1 for Monday through 7 for Sunday. For example, a Thursday start (4)
        // adds 3 leading cells, so the first date falls in the fourth column.
        val numEmptyCellsAdded = chooseDayInfo.startDate.dayOfWeek.value - 1
        for (i in 0 until numEmptyCellsAdded) {
            val tmpCell = DayCellAdapter.DayCell(
                chooseDayInfo.startDate,
                false,
                false,
                null,
                null,
                null,
                if(easyRunsToScheduleDates.contains(chooseDayInfo.startDate)) orangeInteger else null)
            dayCells.add(tmpCell)
        }
        if(chooseDayInfo.startDate.dayOfMonth != 1) { // if the start date is the first of a month, it means it won't need day titles 'Mon', 'Tue', etc
            // Adds a full row of seven cells, only the first built with both flags true, so column
            // alignment is preserved.
            for (i in 0..6) {
                if (i == 0) {
                    val dayOfWeekTitleCell =
                        DayCellAdapter.DayCell(chooseDayInfo.startDate, true, true)
                    dayCells.add(dayOfWeekTitleCell)
                } else {
                    val tmpCell =
                        DayCellAdapter.DayCell(chooseDayInfo.startDate, false, false)
                    dayCells.add(tmpCell)
                }
            }
        }
        // The end date is exclusive. For example, from the 15th of one month to the 15th of the
        // next, the loop covers the 15th up to the 14th.
        for (i in 0 until (ChronoUnit.DAYS.between(
            chooseDayInfo.startDate,
            chooseDayInfo.endDate
        ))) {
            val date = chooseDayInfo.startDate.plusDays(i)
            if (date.dayOfMonth == 1) {
                // Fourteen cells make exactly two rows, so each month break keeps the columns
                // aligned. Only the eighth cell (k == 7), which starts the second row, is built as
                // a title cell.
                for (k in 0..13) {
                    if (k == 7) {
                        val dayOfWeekTitleCell =
                            DayCellAdapter.DayCell(date, true, true)
                        dayCells.add(dayOfWeekTitleCell)
                    } else {
                        val tmpCell = DayCellAdapter.DayCell(date, false, false)
                        dayCells.add(tmpCell)
                    }
                }
            }
            // Only cells in this loop pass true as the third argument, unlike the padding and
            // break cells built above.
            val tmpCell = DayCellAdapter.DayCell(
                date,
                false,
                true,
                null,
                null,
                null,
                if(easyRunsToScheduleDates.contains(date)) orangeInteger else null)
            dayCells.add(tmpCell)
        }
        return dayCells
    }
}
