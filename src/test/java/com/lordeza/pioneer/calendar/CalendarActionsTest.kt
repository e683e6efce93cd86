package com.lordeza.pioneer.calendar

import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.responseJson
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BottomTab
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.calendar.items.CalendarEventWorkoutItem
import com.lordeza.pioneer.calendar.items.CalendarItemWorkout
import com.lordeza.pioneer.calendar.items.CalendarRowEntityEmbeddedItem
import com.lordeza.pioneer.calendar.items.CalendarRunSummaryCard
import com.lordeza.pioneer.calendar.filter.CalendarFilterActivity
import com.lordeza.pioneer.calendar.filter.CalendarFilterHelper
import com.lordeza.pioneer.calendar.filter.CalendarFilterFragment
import com.lordeza.pioneer.calendar.filter.create.CalendarEditFilterOptionsDialogFragment
import com.lordeza.pioneer.calendar.filter.create.CreateCalendarFilterActivity
import com.lordeza.pioneer.calendar.filter.create.CreateCalendarFilterFragment
import com.lordeza.pioneer.event.past.PastEventsActivity
import com.lordeza.pioneer.filter.FilterBoolean
import com.lordeza.pioneer.filter.FilterItemType
import com.lordeza.pioneer.filter.create.CreateFilterSaveOption
import com.lordeza.pioneer.items.ActionItem
import com.lordeza.pioneer.items.ButtonItem
import com.lordeza.pioneer.model.filter.CalendarFilter
import com.lordeza.pioneer.model.filter.ViewFilterType
import com.lordeza.pioneer.post_run.PostRunActivity
import com.lordeza.pioneer.post_run.metric_average.InactiveMetricAdapter
import com.lordeza.pioneer.power_calculator.SelectEventCourseActivity
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.run.manualrun.ManualRunActivity
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.summary.ClickableCardWithTitleDescriptionImageButton
import com.lordeza.pioneer.summary.SummaryFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class CalendarActionsTest {

    @Before
    fun signIn() {
        GlobalVar.saveOverrideBaseUrlString(BackendStub.start())
        // A download the test before left running against its stopped stand-in keeps this static flag set
        FuelUtil.downloadInProgress = false
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        BackendStub.createUser(USER_ID, "tester@runner.example", "secret123")
        val session = Fuel.post("${App.lordezaApiUri}/b/email/signin")
            .jsonBody("""{"email":"tester@runner.example","password":"secret123"}""")
            .responseJson().third.get().obj()
        App.prefs.edit().putString("user_id", session.getString("id")).putString("user_token", session.getString("token"))
            .putString("user_refresh_token", session.getString("refresh_token")).commit()
        // Room's database outlives the application of the test before
        runBlocking(Dispatchers.IO) { LordezaDatabase.getDatabase(App.instance).clearAllTables() }
    }

    @After
    fun stopStandIn() = BackendStub.stop()

    @Test
    fun favouritingARunAndDeletingAWorkoutReachTheServerAndTheTab() {
        val runId = postYesterdaysRunAndAWorkoutInTwoDays()
        val activity = startOnTab(BottomTab.CALENDAR)
        val rows = { activity.calendarFragment.adapter.currentList.filterIsInstance<CalendarRowEntityEmbeddedItem>().map { it.defaultAdapterItem } }
        fun run() = rows().filterIsInstance<CalendarRunSummaryCard>().firstOrNull { it.summary.id == runId }
        fun workout() = rows().filterIsInstance<CalendarItemWorkout>().firstOrNull { it.workoutInfoWithWorkout.workout?.title == "Tempo" }
        idleUntil { run() != null && workout() != null }

        run()!!.favoriteOnClick!!()
        idleUntil { run()?.summary?.favorite == true && held("activities").getJSONObject(0).optBoolean("favorite") }
        assertTrue(held("activities").getJSONObject(0).getBoolean("favorite"))
        assertTrue(run()!!.summary.favorite)

        workout()!!.onCreateMenuItem!!()
        val fragments = activity.supportFragmentManager
        idleUntil { fragments.fragments.any { it is DefaultBottomSheetFragment } }
        val menu = fragments.fragments.filterIsInstance<DefaultBottomSheetFragment>().single()
        menu.adapter.onClickListener!!(menu.items.single { it.itemObject == CalendarEventWorkoutItem.DELETE })
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { workout() == null && held("workouts").length() == 0 }
        assertEquals(0, held("workouts").length())
        assertEquals(null, workout())
    }

    @Test
    fun tappingARunsCardInItsDayRowOpensItsPostRunScreen() {
        val day = LocalDate.now().minusDays(1)
        val runId = post("activities/manual", """{"name":"Run","description":"","timestamp":${DateUtil.localDateTimeToTimestamp(day.atTime(8, 0))},"distance":10000,"moving_time":3000,"average_power":250}""").getLong("id")
        val activity = startOnTab(BottomTab.CALENDAR)
        val list = activity.calendarFragment.recyclerBinding.recyclerView
        fun index() = activity.calendarFragment.adapter.currentList.indexOfFirst { (it as? CalendarRowEntityEmbeddedItem)?.defaultAdapterItem is CalendarRunSummaryCard }
        idleUntil { index() >= 0 }
        list.scrollToPosition(index())
        idleUntil { list.findViewHolderForAdapterPosition(index()) != null }
        // The drawn row shows the day beside the run's card; a tap on the run's name reaches the card.
        val row = list.findViewHolderForAdapterPosition(index())!!.itemView
        assertEquals(day.dayOfMonth.toString(), row.findViewById<TextView>(R.id.dayOfMonthText).text.toString())
        val name = row.findViewById<TextView>(R.id.horizontalViewTitle)
        assertEquals("Run", name.text.toString())
        val at = IntArray(2).also { name.getLocationInWindow(it) }
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, at[0] + name.width / 2f, at[1] + name.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PostRunActivity::class.java.name, intent.component!!.className)
        assertEquals(runId, intent.getLongExtra(PostRunActivity.KEY_RUN_ID, -1))
    }

    @Test
    fun thePlusMenuOpensTheManualRunAndAddEventScreens() {
        val activity = startOnTab(BottomTab.CALENDAR)
        listOf(CalendarMenuOption.ADD_MANUAL_RUN to ManualRunActivity::class.java,
            CalendarMenuOption.ADD_EVENT to SelectEventCourseActivity::class.java).forEach { (option, screen) ->
            activity.findViewById<View>(R.id.endImage1).performClick()
            idleUntil { activity.supportFragmentManager.fragments.any { it is DefaultBottomSheetFragment && it.isResumed } }
            val menu = activity.supportFragmentManager.fragments.filterIsInstance<DefaultBottomSheetFragment>().last()
            menu.adapter.onClickListener!!(menu.items.single { it.itemObject == option })
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            Robolectric.buildActivity(screen, intent).setup()
            idleUntil { activity.supportFragmentManager.fragments.none { it is DefaultBottomSheetFragment } }
        }
    }

    @Test
    fun aCalendarFilterOfRunsOnlyHidesWorkoutsInTheTab() {
        postYesterdaysRunAndAWorkoutInTwoDays()
        val activity = startOnTab(BottomTab.CALENDAR)
        val rows = { activity.calendarFragment.adapter.currentList.filterIsInstance<CalendarRowEntityEmbeddedItem>().map { it.defaultAdapterItem } }
        idleUntil { rows().any { it is CalendarRunSummaryCard } && "Tempo" in shown(activity) }

        // The toolbar's filter icon opens the filter list; its "create new filter" opens the filter editor.
        activity.findViewById<View>(R.id.startImage).performClick()
        val filters = Robolectric.buildActivity(CalendarFilterActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val list = filters.supportFragmentManager.fragments.filterIsInstance<CalendarFilterFragment>().single()
        idleUntil { list.adapter.currentList.any { it is ActionItem } }
        list.adapter.currentList.filterIsInstance<ActionItem>().single().onActionClickedListener!!()
        val editor = Robolectric.buildActivity(CreateCalendarFilterActivity::class.java, shadowOf(filters).nextStartedActivity).setup().get()
        val create = editor.supportFragmentManager.fragments.filterIsInstance<CreateCalendarFilterFragment>().single()
        // "Only runs" is not among the toggles shown at first: the editor's Edit button adds it.
        idleUntil { create.createFilterAdapter.currentList.any { it is ButtonItem } }
        create.createFilterAdapter.currentList.filterIsInstance<ButtonItem>().single().onButtonClicked()
        idleUntil { (editor.supportFragmentManager.findFragmentByTag("EditFilterOptionsDialogFragment") as? CalendarEditFilterOptionsDialogFragment)?.view != null }
        val options = editor.supportFragmentManager.findFragmentByTag("EditFilterOptionsDialogFragment")!!.requireView()
        (options.findViewById<RecyclerView>(R.id.bottomRecyclerView).adapter as InactiveMetricAdapter).onAddClicked!!(FilterItemType.ONLY_RUNS)
        fun onlyRuns() = create.createFilterAdapter.currentList.filterIsInstance<FilterBoolean>().firstOrNull { it.filterItemType == FilterItemType.ONLY_RUNS }
        idleUntil { onlyRuns() != null }
        onlyRuns()!!.filterSelectionChangedListener(FilterItemType.ONLY_RUNS, true)
        create.onEndTextButtonAction!!()
        idleUntil { create.parentFragmentManager.fragments.any { it is DefaultBottomSheetFragment } }
        val menu = create.parentFragmentManager.fragments.filterIsInstance<DefaultBottomSheetFragment>().single()
        menu.adapter.onClickListener!!(menu.items.single { it.itemObject == CreateFilterSaveOption.APPLY })

        idleUntil { editor.isFinishing && rows().none { it is CalendarItemWorkout } && "Tempo" !in shown(activity) }
        assertTrue(editor.isFinishing)
        assertTrue(rows().none { it is CalendarItemWorkout })
        assertTrue("Tempo" !in shown(activity))
        assertTrue(rows().any { it is CalendarRunSummaryCard })
    }

    @Test
    fun aCalendarFilterOfWorkoutsOnlyHidesARunWithoutAWorkout() {
        postYesterdaysRunAndAWorkoutInTwoDays()
        val activity = startOnTab(BottomTab.CALENDAR)
        val rows = { activity.calendarFragment.adapter.currentList.filterIsInstance<CalendarRowEntityEmbeddedItem>().map { it.defaultAdapterItem } }
        idleUntil { rows().any { it is CalendarRunSummaryCard } && rows().any { it is CalendarItemWorkout } }

        // the filter the editor applies with only "Workouts" on
        CalendarFilterHelper.saveApplyRecentFilter(CalendarFilter(workoutsOnly = true, filterType = ViewFilterType.CALENDAR))
        try {
            idleUntil { rows().none { it is CalendarRunSummaryCard } }
            assertTrue(rows().none { it is CalendarRunSummaryCard })
            assertTrue(rows().any { it is CalendarItemWorkout })
        } finally {
            // the helper is an object: its selection would outlive this test
            CalendarFilterHelper.saveSelectedFilterUuid(null)
        }
    }

    @Test
    fun pastEventsListAnEventTheServerHoldsWithAPastDate() {
        BackendStub.seed("/b/api/v1/events", """[{"id":31,"name":"City 10K","official":true,"distance_in_meter":10000}]""")
        post("events", """{"event_id":31,"event_date":"${Instant.now().minusSeconds(20 * 86400)}","priority":"a"}""")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The Summary's add-event card offers the past events once one has gone by.
        val summary = main.supportFragmentManager.fragments.filterIsInstance<SummaryFragment>().single()
        fun card() = summary.adapter.currentList.filterIsInstance<ClickableCardWithTitleDescriptionImageButton>().firstOrNull { it.bottomText != null }
        idleUntil { card() != null }
        card()!!.onBottomButtonClicked!!()
        val past = Robolectric.buildActivity(PastEventsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // the row drawn in the list, not only held by its adapter
        val rows = past.findViewById<RecyclerView>(R.id.recyclerView)!!
        idleUntil { rows.childCount > 0 }
        val title = rows.getChildAt(0).findViewById<TextView>(R.id.topStartTitle)!!
        assertEquals("City 10K", title.text.toString())
        assertTrue(title.isShown && title.height > 0)
    }

    /** The texts of the calendar's drawn rows (the list's child views). */
    private fun shown(activity: MainActivity): List<String> {
        fun texts(view: View): List<String> = (view as? TextView)?.let { listOf(it.text.toString()) }
            ?: (view as? ViewGroup)?.children?.flatMap { texts(it) }?.toList().orEmpty()
        return texts(activity.calendarFragment.recyclerBinding.recyclerView)
    }

    private fun held(kind: String) = Fuel.get("${App.lordezaApiUri}/b/api/v1/users/$USER_ID/calendar")
        .header("Authorization", "Bearer ${GlobalVar.userToken}").responseJson().third.get().obj().getJSONArray(kind)

    private fun post(path: String, json: String): JSONObject =
        Fuel.post("${App.lordezaApiUri}/b/api/v1/users/$USER_ID/$path").header("Authorization", "Bearer ${GlobalVar.userToken}")
            .jsonBody(json).responseJson().third.get().obj()

    /** The backend holds a 10 km run of yesterday and a "Tempo" workout scheduled in two days; returns the run's id. */
    private fun postYesterdaysRunAndAWorkoutInTwoDays(): Long {
        val runTime = DateUtil.localDateTimeToTimestamp(LocalDate.now().minusDays(1).atTime(8, 0))
        val runId = post("activities/manual", """{"name":"Run","description":"","timestamp":$runTime,"distance":10000,"moving_time":3000,"average_power":250}""").getLong("id")
        post("workouts?timestamp=${DateUtil.localDateTimeToTimestamp(LocalDate.now().plusDays(2).atTime(13, 0))}", WORKOUT)
        return runId
    }

    private fun startOnTab(tab: BottomTab): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = tab.id
        return activity
    }

    private fun idleUntil(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    private companion object {
        const val USER_ID = "11111111-2222-3333-4444-555555555555"
        const val WORKOUT = """{"id":-1,"title":"Tempo","desc":"","objective":"","tags":[],
            "blocks":[{"repeat":1,"segments":[{"intensity_class":"work","desc":"","desc_no_cp":"","flexible":false,
            "intensity_type":"percentage","intensity_percent":{"value":95},"zone_selected":0,"rpe_selected":0,
            "grade":0,"distance_unit_selected":"meter","duration_type":"time","duration_distance":0,
            "duration_time":{"hour":0,"minute":40,"second":0}}]}]}"""
    }
}
