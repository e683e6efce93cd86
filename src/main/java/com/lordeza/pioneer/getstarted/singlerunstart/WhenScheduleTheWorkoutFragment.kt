/*
 * Lets the user pick the day to start the workout. The picker lists every date from today to one
 * year ahead, and the choice is stored as startDate on the view model shared through the host
 * activity. Picker labels and daysDisplayed are filled in the same pass, so a picker value indexes
 * straight into the list. Continue opens ScheduleCPTestFragment, which reads that startDate.
 */
package com.lordeza.pioneer.getstarted.singlerunstart

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.TemporalAdjusters

class WhenScheduleTheWorkoutFragment : BaseCreationTemplateFragment() {

    private lateinit var getStartedSingleRunViewModel: GetStartedSingleRunViewModel
    /**
     * Dates in picker order; index i holds today plus i days.
     */
    lateinit var daysDisplayed: MutableList<LocalDate>
    /**
     * Picker index of the current choice; it starts at the next Monday's index, between 0 and 6.
     */
    var selectedIndex: Int = 0

    override fun updateOptionsSelectors() {
        val today = LocalDate.now()
        val endDate = today.plusYears(1L)
        // nextOrSame keeps today when today is a Monday; otherwise the date is 1 to 6 days ahead,
        // so it always falls within the list.
        val nextMonday = today.with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY))
        // Set before any scrolling, so continuing without touching the picker still schedules a
        // date.
        getStartedSingleRunViewModel.startDate = nextMonday
        daysDisplayed = mutableListOf()

        // Offer every day from today through one year ahead, preselecting the next Monday
        val range = ChronoUnit.DAYS.between(today, endDate)
        (0L..range).mapTo(
            mutableListOf()
        ) {
            val day = today.plusDays(it)
            daysDisplayed.add(day)
            // If today is a Thursday, this index is 4, since Monday is four days later.
            if (day == nextMonday) selectedIndex = it.toInt()
            DateTimeFormatter.ofPattern(
                "EE, MMM d, yyyy"
            ).format(day)
        }.toTypedArray().run {
            // Range is 365 or 366 depending on leap days, and 0..range is inclusive. The picker
            // therefore holds range + 1 labels, and its maximum value, range, is the last index.
            addPicker(
                this, 0, range.toInt(),
                selectedIndex
            )
        }.run {
            setOnValueChangedListener { _, _, newVal ->
                selectedIndex = newVal
                // When getSafe yields null for the index, startDate falls back to today.
                getStartedSingleRunViewModel.startDate = daysDisplayed.getSafe(
                    selectedIndex
                ) ?: LocalDate.now()
            }
        }
    }

    override fun onContinueClicked() {
        openScheduleCpTest()
    }

    fun openScheduleCpTest() {
        navigateToFragment(ScheduleCPTestFragment())
    }

    override fun initializeViewModel() {
        getStartedSingleRunViewModel = ViewModelProvider(
            requireActivity()
        ).get(
            GetStartedSingleRunViewModel::class.java
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupForGetStarted()
        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text =
            getStringFromRes(R.string.title_get_started_when_to_start_the_workout)
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text =
            getStringFromRes(R.string.description_get_started_when_to_start_the_workout)
    }
}
