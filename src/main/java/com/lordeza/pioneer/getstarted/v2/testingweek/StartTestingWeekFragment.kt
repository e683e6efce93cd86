/*
 * Lets the user choose the start date of a testing week from a picker that runs from today to
 * three months ahead. `updateOptionsSelectors` builds the date labels and the matching
 * `daysDisplayed` list. It also seeds `viewModel.startDate` and `selectedIndex`, and keeps both in
 * step as the picker moves. The primary button does one of two things. It starts the testing-week
 * scheduling directly. Or, when `viewModel.comesFrom30DayInactivitiyType` is set, it records
 * `ONE_WEEK_TESTING` and moves on to `ScheduleRunsAndResetCpFragment`.
 */
package com.lordeza.pioneer.getstarted.v2.testingweek

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone
import com.lordeza.pioneer.getstarted.v2.inactivegetstarted.ScheduleRunsAndResetCpFragment

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.TemporalAdjusters

class StartTestingWeekFragment : GetStartedBaseFragment() {

    override var primaryButtonText: CharSequence? = getStringFromRes(R.string.action_to_schedule)
    override var onPrimaryButtonClicked: () -> Unit = {
        //Non-null when we come from the 30+ days inactivity flow; then we continue with that flow's own screens
        if (viewModel.comesFrom30DayInactivitiyType == null) {
            scheduleTestingWeekProcess()
        } else {
            viewModel.comesFrom30DayInactivitiyType = GetStartedFlowDone.ONE_WEEK_TESTING
            navigateToFragment(ScheduleRunsAndResetCpFragment())
        }
    }

    override fun getTitleText(): CharSequence = getStringFromRes(R.string.title_start_testing_week)

    override fun getSubTitleText(): CharSequence = getStringFromRes(R.string.description_start_testing_week)

    override fun updateOptionsSelectors() {
        makeSubtitleScrollable()
        val now = LocalDate.now()
        val nextFewMonths = now.plusMonths(3)
        // `nextOrSame` returns today when today is a Monday; on a Wednesday it gives the date five
        // days later.
        val firstMonday: LocalDate = now.with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY))
        viewModel.startDate = firstMonday

        daysDisplayed = mutableListOf()
        val daysPossible = ChronoUnit.DAYS.between(now, nextFewMonths)
        // The range is inclusive, so a span of 92 days yields 93 entries, indexed 0 to 92. Each
        // index i is `now.plusDays(i)`.
        val actualinList = (0..daysPossible).map {
            val date = now.plusDays(it)
            daysDisplayed.add(date)

            if (date == firstMonday) {
                selectedIndex = it.toInt()
            }

            date.format(DateTimeFormatter.ofPattern("EE, MMM d, yyyy"))

        }

        // The picker bounds 0 to `daysPossible` match the list indices, so `newVal` indexes
        // `daysDisplayed` directly.
        val fivePickerView = addPicker(actualinList.toTypedArray(), 0, daysPossible.toInt(), selectedIndex)

        with(fivePickerView) {
            setOnValueChangedListener { picker, oldVal, newVal ->
                selectedIndex = newVal
                val selected = daysDisplayed.getSafe(newVal)
                // If `getSafe` yields null, the start date falls back to today.
                viewModel.startDate = selected ?: LocalDate.now()
            }
        }

    }

    /**
     * This list is parallel to the picker labels: entry i is the date shown at picker value i.
     */
    lateinit var daysDisplayed: MutableList<LocalDate>
    var selectedIndex = 0


}
