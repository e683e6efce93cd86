package com.lordeza.pioneer.summary

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.PagerSnapHelper
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseTabSetupableFragment
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.extensions.getBooleanExtra
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate

class SummaryFragment : LordezaRecyclerFragment(), BaseTabSetupableFragment {

    val calendarActivitiesItemSelectedAdapter = DefaultAdapter()
    val summaryWeekItemspagerSnapHelper = PagerSnapHelper()

    var weekSummaryAdapter = DefaultAdapter()
    val summaryWeekPagerSnapHelper = PagerSnapHelper()

    private lateinit var lordezaViewModel: LordezaViewModel
    private lateinit var summaryFragmentViewModel: SummaryFragmentViewModel
    private lateinit var mToken: String
    private lateinit var mID: String
    private lateinit var mUsername: String
    private var mIsNewUser = false
    private lateinit var registerEditSummaryItemsActivityResult: ActivityResultLauncher<Intent>
    private lateinit var startSuggestedWorkoutTodayFromSummaryRegistration: ActivityResultLauncher<Intent>
    private lateinit var registerCloseUpdateYourData: ActivityResultLauncher<Intent>
    private lateinit var registerRescheduleGetStartedWorkouts: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Launchers must be registered here in onCreate, because registering after the fragment is
        // created throws. Results arrive only after onCreate returns, so the callbacks can use
        // summaryFragmentViewModel even though it is assigned further down.
        registerEditSummaryItemsActivityResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    if (result.getBooleanExtra(
                            "NEEDS_UPDATE",
                            false
                        )
                    ) {
                        // Re-read the saved week start day and item order only when the edit
                        // screen reports changes.
                        summaryFragmentViewModel.weekSummaryStartDate.value =
                            GlobalVar.getSummaryTabSummaryWeekStartDay()
                        summaryFragmentViewModel.summaryItemOrderLiveData.value =
                            SummaryRecyclerItem.getItemsSortedBySortOrder()
                    }
                }
            }

        startSuggestedWorkoutTodayFromSummaryRegistration =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    if (result.getBooleanExtra("SCHEDULE_TODAY", false)) {
                        hideTodayRecommendation()
                        (activity as? MainActivity)?.handleWorkoutCreatedInCalendar(
                            DateUtil.localDateToInstantString(LocalDate.now())
                        )
                    }
                }
            }

        registerCloseUpdateYourData =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // The card's identifier doubles as the result extra key.
                    if (result.getBooleanExtra(SummaryTabClosableCard.PDC_CORRECTOR_UPDATE_CARD.identifier, false)) {
                        summaryFragmentViewModel.updateCardClosed(SummaryTabClosableCard.PDC_CORRECTOR_UPDATE_CARD)
                    }
                }
            }

        registerRescheduleGetStartedWorkouts =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    if (result.getBooleanExtra("RESCHEDULED_WORKOUTS", false)) {
                        // Reload everything after get-started workouts were rescheduled.
                        onRefresh()
                    }
                }
            }

        // Missing preference values fall back to empty strings
        mID = App.prefs.getString("user_id", "") ?: ""
        mToken = GlobalVar.getUserToken() ?: ""
        mUsername = App.prefs.getString("user_name", "") ?: ""
        // The flag is stored inverted, so a missing preference counts as a new user.
        mIsNewUser = !App.prefs.getBoolean("user_not_new", false)

        lordezaViewModel = ViewModelProvider(requireActivity()).get(LordezaViewModel::class.java)
        // Both ViewModels are scoped to the activity, so other fragments of the same activity
        // share them and they outlive this fragment's recreation.
        summaryFragmentViewModel = ViewModelProvider(requireActivity()).get(SummaryFragmentViewModel::class.java)

        launch {
            // A StateFlow hands its current value to a new collector at once, so onRefresh runs
            // when collection starts and again on each later cache update.
            lordezaViewModel.eventPowerCalculationCacheUpdatedStateFlow.collectLatest {
                onRefresh()
            }
        }

    }

}
