package com.lordeza.pioneer.getstarted

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.NumberPicker
import backend.BackendStub
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.responseJson
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.getstarted.autocpswitchover.AutoCpSwitchOverActivity
import com.lordeza.pioneer.getstarted.singlerunestimation.ScheduleEasyRunFragment
import com.lordeza.pioneer.getstarted.singlerunestimation.SingleEasyRunEstimationFragment
import com.lordeza.pioneer.getstarted.v2.CurrentTrainingStatusFragment
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.getstarted.v2.GetStartedData
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone
import com.lordeza.pioneer.getstarted.v2.HowManyDaysPerWeekCurrentlyTrainingFragment
import com.lordeza.pioneer.getstarted.v2.fromcpview.HelpGettingNewCpActivity
import com.lordeza.pioneer.getstarted.v2.testingweek.GetStartedYouAreAllSetActivity
import com.lordeza.pioneer.getstarted.v2.testingweek.StartTestingWeekFragment
import com.lordeza.pioneer.items.ActionItem
import com.lordeza.pioneer.model.TrainingBaseline
import com.lordeza.pioneer.model.getstarted.GetStartedState
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.GlobalVar
import java.time.Duration
import java.time.Instant
import org.threeten.bp.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GetStartedFlowTest {

    @After
    fun stopStandIn() = BackendStub.stop()

    @Test
    fun testingWeekFlowSchedulesTheChosenStartAndEndsDone() {
        signIn()
        BackendStub.seed("/b/api/v1/plans/800", TESTING_WEEK)

        // The CP help screen's get-started flow, from its "how many days" step: the default 3 days a week is one too
        // few for a testing week, 4 leads there; then the first Monday on offer as the start, moved one day on
        activity = Robolectric.buildActivity(HelpGettingNewCpActivity::class.java).setup().get()
        activity.navigateToFragment(HowManyDaysPerWeekCurrentlyTrainingFragment())
        idleUntil { step() is HowManyDaysPerWeekCurrentlyTrainingFragment }
        scrollPickerOneOn()
        repeat(3) { continueOn() }   // on to the testing week suggestion, the heads-up and the start date
        idleUntil { step() is StartTestingWeekFragment }
        val start = (step() as StartTestingWeekFragment).let { it.daysDisplayed[it.selectedIndex + 1] }
        scrollPickerOneOn()
        step().fragmentSuggestedPlanFlowViewBinding.continueButton.performClick()   // "to schedule"

        var next: Intent? = null
        idleUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(GetStartedYouAreAllSetActivity::class.java.name, next?.component?.className)
        assertEquals(GetStartedFlowDone.ONE_WEEK_TESTING, GlobalVar.startedFlowDoneState?.cpEstimationMethod)
        val plan = get("users/$USER_ID/calendar?fields=up").getJSONArray("plans").getJSONObject(0)
        assertEquals(DateUtil.localDateToTimestamp(start), Instant.parse(plan.getString("start_date")).epochSecond)
        assertEquals(plan.getLong("id"), get("users/$USER_ID/training/cp/estimation").getLong("user_plan_id"))
    }

    @Test
    fun singleRunScheduledWhileFollowingAPlanSendsTheCurrentPlanStatus() {
        signIn()

        // The status step's "currently following a training plan", then the single run's day: tomorrow
        activity = Robolectric.buildActivity(HelpGettingNewCpActivity::class.java).setup().get()
        activity.navigateToFragment(CurrentTrainingStatusFragment())
        idleUntil { step() is CurrentTrainingStatusFragment }
        val following = activity.getString(R.string.currently_following_a_tp)
        (step() as CurrentTrainingStatusFragment).defaultAdapter.currentList.filterIsInstance<ActionItem>()
            .single { it.text.toString() == following }.onActionClickedListener!!()
        idleUntil { step() is SingleEasyRunEstimationFragment }
        activity.navigateToFragment(ScheduleEasyRunFragment())
        idleUntil { step() is ScheduleEasyRunFragment }
        step().viewModel.getStartedSettingsMutableLiveData.value = GetStartedData(easyRunsToScheduleDates = listOf(LocalDate.now().plusDays(1)))
        step().fragmentSuggestedPlanFlowViewBinding.continueButton.performClick()   // "schedule"

        idleUntil { shadowOf(activity).nextStartedActivity != null }
        assertEquals("current_plan", get("users/$USER_ID/training/cp/estimation").getString("current_training_status"))
    }

    @Test
    fun autoCpSwitchOverOpensForAnEstimationWithoutResult() {
        // The switch-over screen for a baseline whose CP estimation has no result yet, with no get-started flow state
        GlobalVar.saveBaseline(TrainingBaseline(250f, 262f, 70f, "", arrayListOf(), null, cpEstimation = GetStartedState()))
        val screen = Robolectric.buildActivity(AutoCpSwitchOverActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = screen.supportFragmentManager.findFragmentById(R.id.frame) as GetStartedBaseFragment
        assertEquals(screen.getString(R.string.title_auto_cp_switch_over_from_estimate), shown.fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text.toString())
    }

    private lateinit var activity: HelpGettingNewCpActivity

    private fun signIn() {
        GlobalVar.saveOverrideBaseUrlString(BackendStub.start())
        BackendStub.createUser(USER_ID, "tester@runner.example", "secret123")
        val session = Fuel.post("${App.lordezaApiUri}/b/email/signin")
            .jsonBody("""{"email":"tester@runner.example","password":"secret123"}""").responseJson().third.get().obj()
        App.prefs.edit().putString("user_id", session.getString("id")).putString("user_token", session.getString("token"))
            .putString("user_refresh_token", session.getString("refresh_token")).commit()
    }

    private fun step() = activity.supportFragmentManager.findFragmentById(R.id.frame) as GetStartedBaseFragment

    /** One step on along the screen's picker, as a swipe moves it. */
    private fun scrollPickerOneOn() {
        val picker = step().requireView().findViewById<NumberPicker>(R.id.picker)
        picker.accessibilityNodeProvider.performAction(View.NO_ID, AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null)
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); picker.computeScroll() }
    }

    private fun continueOn() {
        val shown = step()
        shown.fragmentSuggestedPlanFlowViewBinding.continueButton.performClick()
        idleUntil { step() !== shown }
    }

    private fun get(path: String) = Fuel.get("${App.lordezaApiUri}/b/api/v1/$path")
        .header("Authorization", "Bearer: ${GlobalVar.getUserToken()}").responseJson().third.get().obj()

    private fun idleUntil(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(20)
        }
    }

    private companion object {
        const val USER_ID = "11111111-2222-3333-4444-555555555555"
        const val TESTING_WEEK = """{"id":800,"name":"Testing week","description":"","week_length":7,"tags":["cp test"],
            "goal_type":"cp test","public":true,
            "workout_info_irs":[{"info":{"id":1,"order":0,"day":0},"workout":{"id":-1,"title":"Easy Run","desc":"",
              "objective":"","tags":[],"blocks":[{"repeat":1,"segments":[{"intensity_class":"work","desc":"","desc_no_cp":"",
              "flexible":false,"intensity_type":"percentage","intensity_percent":{"value":75},"zone_selected":0,
              "rpe_selected":0,"grade":0,"distance_unit_selected":"meter","duration_type":"time","duration_distance":0,
              "duration_time":{"hour":0,"minute":30,"second":0}}]}]}}],
            "supplemental_infos":[],"phases":[{"name":"Testing","summary":"","start_day":0,"end_day":6}]}"""
    }
}
