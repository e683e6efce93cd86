/*
 * Hosts the calendar screen and reacts to choices made in the day picker. Mode 1 moves supplements
 * and the workout to the chosen date through the view model, and mode 0 only scrolls the calendar.
 * Each reschedule runs in its own coroutine, wraps its work in the loading indicator, and switches
 * to the main dispatcher to show an error or scroll. The view model is assigned in onCreate, so
 * the picker callbacks depend on onCreate having run first.
 */
package com.lordeza.pioneer.calendar

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.model.DayCellDisplayMode
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.util.DateUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate

class CalendarActivity : LordezaActivity(), ChooseDayFragment.OnFragmentInteractionListener {

    override fun createInitialFragment(): Fragment = CalendarFragment()

    private lateinit var lordezaViewModel: LordezaViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lordezaViewModel = ViewModelProvider(this).get(LordezaViewModel::class.java)
    }



    /**
     * Any mode other than 0 or 1 does nothing.
     */
    override fun newDayChosen(date: LocalDate, mode: Int) {
        when (mode) {
            // move the scheduled workout and supplements to the chosen day
            1 -> {
                handleSupplementRescheduleTo(date)
                // Each call starts its own coroutine, so nothing orders the two updates, and each
                // one shows and hides the loading indicator separately.
                handleWorkoutRescheduleTo(date)
            }

            // only jump to the chosen day
            0 -> {
                getCalendarFragment()?.scrollToDate(date)
            }

        }
    }

    private fun handleSupplementRescheduleTo(date: LocalDate) {
        showLoading()
        launch {
            // A null result means success; any other value is shown in a snackbar.
            val error =lordezaViewModel.rescheduleSupplement(date)
            withContext(Dispatchers.Main){
                hideLoading()
                error?.run {
                    showSnackBarDefaultError(this)
                }
            }
        }
    }

    private fun handleWorkoutRescheduleTo(date: LocalDate) {
        showLoading()
        launch {
            val error = lordezaViewModel.rescheduleWorkoutTo(date)
            withContext(Dispatchers.Main){
                hideLoading()
                error?.run {
                    showSnackBarDefaultError(this)
                }?:  getCalendarFragment()?.scrollToDateWithDelay(date, Duration.ofSeconds(1))
            }
        }
    }

    override fun newDisplayModeChosen(displayMode: DayCellDisplayMode) {
        getCalendarFragment()?.newDisplayModeChosen(displayMode)
    }

    companion object{
        /**
         * When the date is null, the SCROLL_TO_DATE extra is not added.
         */
        fun goToCalendarScrollTo(date: LocalDate? = null, activity: FragmentActivity) {
            activity.startActivity(Intent(activity, CalendarActivity::class.java).apply {
                date?.run {
                    putExtra("SCROLL_TO_DATE", DateUtil.localDateToTimestamp(this))
                }
            }
            )
        }
    }

    /**
     * This is null when the initial fragment is not a CalendarFragment, and callers then skip
     * their work without any message.
     */
    fun getCalendarFragment() = initialFragment as? CalendarFragment
}
