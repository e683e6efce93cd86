/*
 * Shows a dialog with a scrollable grid of day cells, seven across and grouped by month, covering
 * the start and end dates passed in the arguments. It reports the tapped day or the chosen display
 * mode back to the hosting context. onViewCreated reads the arguments and sets up the toolbar,
 * toggle buttons and weekday headers. It then launches a coroutine that has the view model fetch
 * calendar items before updateCalendarCells builds the cell list and installs the adapter. The
 * toggle handler and the scroll listener both read that adapter, which exists only once the build
 * ends. When allowed, pulling to refresh moves the start date back a year and rebuilds the grid.
 */
package com.lordeza.pioneer.calendar

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ToggleButton

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaDialogFragment
import com.lordeza.pioneer.databinding.FragmentChooseDayDialogBinding
import com.lordeza.pioneer.extensions.addArguments
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.model.DayCellDisplayMode
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.DateUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

/**
 * Dialog fragment which allows the user to pick a day
 * To use, simply call newInstance and pass along a ChooseDayInfo object which describes the
 * chosen day
 */
class ChooseDayFragment : LordezaDialogFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in inflateLayoutTo; every later view access goes through it, so that inflation must
     * have run before onViewCreated, or the lateinit read throws.
     */
    private lateinit var fragmentChooseDayDialogBinding: FragmentChooseDayDialogBinding

    /**
     * Set in onAttach and cleared in onDetach; every call uses ?., so a choice made while detached
     * is dropped.
     */
    private var listener: OnFragmentInteractionListener? = null

    /**
     * Read from the arguments in onViewCreated; onRefresh changes its startDate and
     * handleToggleTouch changes its cellDisplayMode in place.
     */
    lateinit var chooseDayInfo: ChooseDayInfo

    /**
     * Rebuilt by every updateCalendarCells call; handleToggleTouch checks isInitialized because
     * touches can arrive before the first build finishes.
     */
    private lateinit var dayCellAdapter: DayCellAdapter

    /**
     * Supplies date-keyed maps of run summaries, workouts and events, filled by fetchCalendarItems
     * and read during each grid build.
     */
    lateinit var viewModel: ChooseDayFragmentViewModel

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentChooseDayDialogBinding = FragmentChooseDayDialogBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(ChooseDayFragmentViewModel::class.java)

        // Pull-to-refresh is on only when the caller passed canLoadMoreDates as true, and the
        // listener is attached only in that case.
        fragmentChooseDayDialogBinding.fragmentChooseDay.swipeView.isEnabled =
            requireArguments().getBoolean(CAN_LOAD_MORE_DATES)
        if (fragmentChooseDayDialogBinding.fragmentChooseDay.swipeView.isEnabled) {
            fragmentChooseDayDialogBinding.fragmentChooseDay.swipeView.setOnRefreshListener(this)
        }

        fragmentChooseDayDialogBinding.chooseDayToolbar.setNavigationOnClickListener {
            dismiss()
        }

        // requireArguments and !! throw if the fragment was not built through newInstance with a
        // ChooseDayInfo.
        chooseDayInfo = requireArguments().getParcelable(CHOOSE_DAY_INFO)!!
        when (chooseDayInfo.mode) {
            // Choose mode titles the toolbar with the full month name and year of the visible
            // date, and the scroll listener keeps it updated; reschedule mode uses a fixed string;
            // any other mode leaves it blank.
            MODE_CHOOSE_DATE -> fragmentChooseDayDialogBinding.chooseDayToolbar.title = DateTimeFormatter.ofPattern("MMMM yyyy").format(chooseDayInfo.currentVisibleDate)
            MODE_RESCHEDULE -> fragmentChooseDayDialogBinding.chooseDayToolbar.title = getStringFromRes(R.string.action_reschedule_workout)
            else -> fragmentChooseDayDialogBinding.chooseDayToolbar.title = ""
        }

        if (chooseDayInfo.cellDisplayMode != DayCellDisplayMode.Default) {
            // The menu appears only outside Default display mode; clicking any of its items picks
            // today's date and closes the dialog.
            fragmentChooseDayDialogBinding.chooseDayToolbar.inflateMenu(R.menu.menu_choose_day)
            fragmentChooseDayDialogBinding.chooseDayToolbar.setOnMenuItemClickListener {
                listener?.newDayChosen(LocalDate.now(), chooseDayInfo.mode)
                dismiss()
                true
            }
        }

        // Stress, distance and duration buttons form one choice group; after a handled touch,
        // exactly one of them is checked.
        metricChooseButtons = listOf(
            fragmentChooseDayDialogBinding.fragmentChooseDay.toggleButtonStress,
            fragmentChooseDayDialogBinding.fragmentChooseDay.toggleButtonDistance,
            fragmentChooseDayDialogBinding.fragmentChooseDay.toggleButtonDuration
        )
        metricChooseButtons.forEach { tb ->
            tb.isChecked = when (chooseDayInfo.cellDisplayMode) {
                DayCellDisplayMode.Default -> false
                DayCellDisplayMode.Stress -> tb == fragmentChooseDayDialogBinding.fragmentChooseDay.toggleButtonStress
                DayCellDisplayMode.Distance -> tb == fragmentChooseDayDialogBinding.fragmentChooseDay.toggleButtonDistance
                DayCellDisplayMode.Duration -> tb == fragmentChooseDayDialogBinding.fragmentChooseDay.toggleButtonDuration
            }
            tb.visibility = if (chooseDayInfo.cellDisplayMode == DayCellDisplayMode.Default) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // Returning true consumes every touch, so a button never toggles itself; its checked
            // state changes only through handleToggleTouch.
            tb.setOnTouchListener { v, m ->
                handleToggleTouch(m, v as ToggleButton)
                true
            }
        }

        val dayTextViews = listOf(
            fragmentChooseDayDialogBinding.fragmentChooseDay.day1Text,
            fragmentChooseDayDialogBinding.fragmentChooseDay.day2Text,
            fragmentChooseDayDialogBinding.fragmentChooseDay.day3Text,
            fragmentChooseDayDialogBinding.fragmentChooseDay.day4Text,
            fragmentChooseDayDialogBinding.fragmentChooseDay.day5Text,
            fragmentChooseDayDialogBinding.fragmentChooseDay.day6Text,
            fragmentChooseDayDialogBinding.fragmentChooseDay.day7Text
        )

        // Moving to the Monday of the current week makes the seven headers run Monday to Sunday,
        // the same order the grid uses, since startEmptyCells counts from Monday.
        val startDate = LocalDate.now().with(DayOfWeek.MONDAY) // Make this monday
        for (i in 0..6) {
            val currentDate = startDate.plusDays(i.toLong())
            dayTextViews[i].text =
                DateTimeFormatter.ofPattern("EE").format(currentDate) // Abbreviated, locale specific name
        }

        fragmentChooseDayDialogBinding.fragmentChooseDay.dayCellRecyclerView.apply {
            // The scroll listener casts this manager to GridLayoutManager, so it has to remain
            // one.
            layoutManager = DayCellLayoutManager(
                context,
                7 // 7 items across
            )
        }

        fragmentChooseDayDialogBinding.fragmentChooseDay.dayCellRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val manager = fragmentChooseDayDialogBinding.fragmentChooseDay.dayCellRecyclerView.layoutManager as GridLayoutManager
                val firstPos = manager.findFirstCompletelyVisibleItemPosition()
                val lastPos = manager.findLastCompletelyVisibleItemPosition()
                val firstVisible = dayCellAdapter.dayCells[firstPos].date
                val lastVisible = dayCellAdapter.dayCells[lastPos].date
                // Example: with 1 March and 28 April as the first and last fully visible cells, 58
                // days lie between them, half is 29, so the middle date is 30 March and the title
                // shows March. Filler cells carry dates too, so they count here.
                val middleDate = firstVisible.plusDays(ChronoUnit.DAYS.between(firstVisible, lastVisible) / 2)
                if (chooseDayInfo.mode == MODE_CHOOSE_DATE) {
                    fragmentChooseDayDialogBinding.chooseDayToolbar.title = DateTimeFormatter.ofPattern("MMMM yyyy").format(middleDate)
                }
            }
        })

        launch {
            // The fetch must finish before the grid is built, because every cell reads the view
            // model's maps.
            viewModel.fetchCalendarItems()
            updateCalendarCells()
        }
    }

    /**
     * Builds a flat list that the grid reads seven cells per row. It starts with leading fillers,
     * then an extra row if the range opens mid-month, then one cell per date. A 14-cell block
     * comes before each first of a month.
     */
    private suspend fun updateCalendarCells() {
        val calendarCells = mutableListOf<DayCellAdapter.DayCell>()

        // Add pre-date blanks to fill out the first week
        val startEmptyCells = chooseDayInfo.startDate.dayOfWeek.value - 1
        // Example: a Wednesday start has value 3 and gets two untappable fillers, while a Monday
        // start gets none; the fillers carry startDate only as a placeholder.
        for (i in 0 until startEmptyCells) {
            calendarCells.add(
                DayCellAdapter.DayCell(
                    date = chooseDayInfo.startDate,
                    isTitleCell = false,
                    isTappable = false
                )
            )
        }

        // If we are not starting on the first of the month, add blank placeholders for date and titles.
        if (chooseDayInfo.startDate.dayOfMonth != 1) {
            // Add blanks and dates for the first week
            for (i in 0 until 7) {
                // Only the first cell of this row is a tappable title cell; the other six are
                // untappable fillers, and all of them carry startDate.
                calendarCells.add(
                    DayCellAdapter.DayCell(
                        date = chooseDayInfo.startDate,
                        isTitleCell = i == 0,
                        isTappable = i == 0
                    )
                )
            }
        }

        val today = LocalDate.now()
        // The end date is exclusive: a range of 1 to 31 January yields cells for 1 to 30 January.
        for (i in 0 until ChronoUnit.DAYS.between(chooseDayInfo.startDate, chooseDayInfo.endDate)) {
            val currentDate = chooseDayInfo.startDate.plusDays(i)

            if (currentDate.dayOfMonth == 1) {
                // Break out into a new row
                // Add headers/placeholder cells for this entire row
                for (k in 0 until 14) {
                    // Fourteen cells come before each 1st: seven fillers, then a row whose first
                    // cell (k == 7) is the month's tappable title. This also runs when startDate
                    // itself is a 1st.
                    calendarCells.add(
                        DayCellAdapter.DayCell(
                            date = currentDate,
                            isTitleCell = k == 7,
                            isTappable = k == 7
                        )
                    )
                }
            }

            // Days with no data give null from these lookups, and the cell takes the null as is.
            val runSummaries = viewModel.datesAndRunSummaries[currentDate]
            val workouts = viewModel.datesAndWorkouts[currentDate]
            val calendarEvents = viewModel.datesAndEvents[currentDate]

            calendarCells.add(
                DayCellAdapter.DayCell(
                    date = currentDate,
                    isTitleCell = false,
                    isTappable = true,
                    runSummaries = runSummaries,
                    workouts = workouts,
                    events = calendarEvents,
                    isToday = today == currentDate
                )
            )
        }

        // Tapping a date reports it with the current mode and closes the dialog.
        dayCellAdapter = DayCellAdapter(
            calendarCells,
            chooseDayInfo.cellDisplayMode,
            chooseDayInfo.currentVisibleDate,
            { newDate ->
                listener?.newDayChosen(newDate, chooseDayInfo.mode)
                dismiss()
            }
        )

        // The cells are built off the view layer, and the adapter and scroll work switch to the
        // main thread here.
        withContext(Dispatchers.Main) {
            fragmentChooseDayDialogBinding.fragmentChooseDay.dayCellRecyclerView.adapter =
                dayCellAdapter

            // Scroll to currentVisibleDate
            val indexOfToday =
                dayCellAdapter.dayCells.indexOfFirst { it.date == chooseDayInfo.currentVisibleDate && !it.isTitleCell }
            // Title cells are skipped, so the scroll lands on the first non-title cell dated
            // currentVisibleDate.
            fragmentChooseDayDialogBinding.fragmentChooseDay.dayCellRecyclerView.scrollToPosition(
                indexOfToday
            )
        }
    }

    /**
     * Filled in onViewCreated in stress, distance, duration order and used to uncheck the other
     * buttons on each touch.
     */
    private lateinit var metricChooseButtons: List<ToggleButton>

    // Determine which button was touched and handle accordingly.
    private fun handleToggleTouch(m: MotionEvent, tb: ToggleButton) {
        // Only the start of a press acts, so each tap switches the mode once and later move or up
        // events do nothing.
        if (m.actionMasked != MotionEvent.ACTION_DOWN) {
            return
        }
        // Until the first build ends, touches are ignored and the buttons keep their state.
        if (!this::dayCellAdapter.isInitialized) {
            return
        }
        tb.isChecked = true
        metricChooseButtons.forEach { button ->
            if (tb != button) {
                button.isChecked = false
            }
        }
        // A button outside the three falls back to Stress.
        chooseDayInfo.cellDisplayMode = when (tb) {
            fragmentChooseDayDialogBinding.fragmentChooseDay.toggleButtonStress -> DayCellDisplayMode.Stress
            fragmentChooseDayDialogBinding.fragmentChooseDay.toggleButtonDistance -> DayCellDisplayMode.Distance
            fragmentChooseDayDialogBinding.fragmentChooseDay.toggleButtonDuration -> DayCellDisplayMode.Duration
            else -> DayCellDisplayMode.Stress
        }
        // The new mode goes to the adapter and the listener, then every cell is rebound, since
        // each cell's display depends on the mode.
        dayCellAdapter.dayCellDisplayMode = chooseDayInfo.cellDisplayMode
        listener?.newDisplayModeChosen(chooseDayInfo.cellDisplayMode)
        dayCellAdapter.notifyDataSetChanged()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host Context must implement the listener; otherwise attaching throws at once.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(
                "$context must implement OnFragmentInteractionListener"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentInteractionListener {
        /**
         * The mode is the value passed in ChooseDayInfo, compared against MODE_CHOOSE_DATE and
         * MODE_RESCHEDULE.
         */
        fun newDayChosen(date: LocalDate, mode: Int)
        fun newDisplayModeChosen(displayMode: DayCellDisplayMode)
    }

    override fun onRefresh() {
        launch {
            // Hold onto the start date before we loosen the calendar requirements
            val startDate = chooseDayInfo.startDate
            // Example: a start of 15 June 2020 becomes 1 June 2019, which DateUtil.max then weighs
            // against the downloader's oldest date.
            val newStartDate = chooseDayInfo.startDate.minusYears(1).withDayOfMonth(1)
            chooseDayInfo.startDate = DateUtil.max(
                newStartDate,
                CalendarDownloader.DOWNLOADER_OLDEST_DATE
            )
            // The rebuild does not refetch; dates in the added span show data only if the view
            // model's maps already hold it.
            updateCalendarCells()
            // The spinner stays up for one more second after the rebuild.
            delay(1000L)
            withContext(Dispatchers.Main) {
                fragmentChooseDayDialogBinding.fragmentChooseDay.swipeView.isRefreshing =
                    false
                // Scroll back to where we were
                val indexOfOldStart = dayCellAdapter.dayCells
                    .indexOfFirst { it.date == startDate && !it.isTitleCell }
                // updateCalendarCells scrolled to currentVisibleDate; this moves back to the
                // former first date so the view stays where the user was.
                fragmentChooseDayDialogBinding.fragmentChooseDay.dayCellRecyclerView.scrollToPosition(
                    indexOfOldStart
                )
            }
        }
    }

    companion object {
        // Users can choose a date or reschedule a workout to a different date
        const val MODE_CHOOSE_DATE = 0
        const val MODE_RESCHEDULE = 1

        /**
         * Argument keys shared by newInstance and onViewCreated.
         */
        const val CHOOSE_DAY_INFO = "CHOOSE_DAY_INFO"
        const val CAN_LOAD_MORE_DATES = "CAN_LOAD_MORE_DATES"

        /**
         * canLoadMoreDates defaults to false, which leaves pull-to-refresh off unless the caller
         * asks for it.
         */
        fun newInstance(chooseDayInfo: ChooseDayInfo, canLoadMoreDates: Boolean = false) =
            ChooseDayFragment().addArguments {
                putParcelable(CHOOSE_DAY_INFO, chooseDayInfo)
                putBoolean(CAN_LOAD_MORE_DATES, canLoadMoreDates)
            }
    }
}
