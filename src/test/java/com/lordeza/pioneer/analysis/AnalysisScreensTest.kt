package com.lordeza.pioneer.analysis

import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.descendants
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.BackendStub
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.responseJson
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lordeza.chart.line.LordezaLineChart
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BottomTab
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.analysis.alldata.AnalysisFragment
import com.lordeza.pioneer.analysis.alldata.AnalysisInsights
import com.lordeza.pioneer.analysis.currentplan.AddEventItem
import com.lordeza.pioneer.analysis.currentplan.AddEventToTpActivity
import com.lordeza.pioneer.analysis.currentplan.AddEventToTpFragment
import com.lordeza.pioneer.analysis.currentplan.CurrentPlanFragment
import com.lordeza.pioneer.calendar.items.CalendarItemEvent
import com.lordeza.pioneer.analysis.filter.CreateAnalysisFilterFragment
import com.lordeza.pioneer.analysis.filter.RunFilterActivity
import com.lordeza.pioneer.analysis.filter.RunFilterFragment
import com.lordeza.pioneer.analysis.filter.create.CreateAnalysisFilterActivity
import com.lordeza.pioneer.filter.FilterBoolean
import com.lordeza.pioneer.filter.FilterItemType
import com.lordeza.pioneer.filter.create.CreateFilterSaveOption
import com.lordeza.pioneer.insights.trends.ActivityTrendInsight
import com.lordeza.pioneer.insights.trends.SelectTrendMetricActivity
import com.lordeza.pioneer.insights.trends.SelectTrendMetricFragment
import com.lordeza.pioneer.items.ActionItem
import com.lordeza.pioneer.items.CheckboxItem
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.training_plans.planbuilder.TrainingPlanWorkoutItem
import com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.WorkoutMenuOption
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.workout_lib.WorkoutLibraryFragmentViewModel
import com.lordeza.pioneer.workout_lib.select_collection.SelectCollectionActivity
import com.lordeza.pioneer.workout_lib.select_collection.SelectCollectionFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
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
class AnalysisScreensTest {

    @Before
    fun signIn() {
        GlobalVar.saveOverrideBaseUrlString(BackendStub.start())
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        BackendStub.createUser(USER_ID, "tester@runner.example", "secret123")
        val session = Fuel.post("${App.lordezaApiUri}/b/email/signin")
            .jsonBody("""{"email":"tester@runner.example","password":"secret123"}""")
            .responseJson().third.get().obj()
        App.prefs.edit().putString("user_id", session.getString("id")).putString("user_token", session.getString("token"))
            .putString("user_refresh_token", session.getString("refresh_token")).commit()
        runBlocking(Dispatchers.IO) { LordezaDatabase.getDatabase(App.instance).clearAllTables() }
        BackendStub.seed("/b/features", """[{"id":"trends","key":"running_trend_analysis","access_level":"full"},
            {"id":"library","key":"plan_library","access_level":"full"}]""")
        BackendStub.grantAccess(USER_ID, "full", true)
        listOf(9L to 12000, 6L to 8000, 3L to 5000).forEach { (daysAgo, distance) ->
            val time = DateUtil.localDateTimeToTimestamp(LocalDate.now().minusDays(daysAgo).atTime(8, 0))
            post("activities/manual", """{"name":"Run","description":"","timestamp":$time,"distance":$distance,"moving_time":3000,"average_power":250,"type":"easy"}""")
        }
    }

    @After
    fun stopStandIn() = BackendStub.stop()

    @Test
    fun theCurrentPlanPageShowsThePlanHeldOnTheServerAndAnEventPickedForIt() {
        BackendStub.seed("/b/api/v1/plans/700", PLAN)
        val date = Instant.now().plusSeconds(20 * 86400)
        BackendStub.seed("/b/api/v1/events", """[{"id":31,"name":"City 10K","official":true,"distance_in_meter":10000,"date":"$date"}]""")
        val event = post("events", """{"event_id":31,"event_date":"$date","priority":"a"}""").obj()
        val start = LocalDate.now().minusDays(2)
        post("plans?id=700&start_ts=${DateUtil.localDateTimeToTimestamp(start.atStartOfDay())}" +
            "&end_ts=${DateUtil.localDateTimeToTimestamp(start.plusDays(6).atStartOfDay())}", "{}")
        val activity = startOnAnalysis()
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<AnalysisTabFragment>().single()
        tab.requireView().findViewById<ViewPager2>(R.id.pager).currentItem = AnalysisPagerAdapter.AnalysisTabs.CURRENT_PLAN.ordinal
        fun items() = tab.childFragmentManager.fragments.filterIsInstance<CurrentPlanFragment>().firstOrNull()?.topAdapter?.currentList.orEmpty()
        idleUntil { items().any { it is AddEventItem } }
        assertEquals("5K Level 1", items().filterIsInstance<SimpleTitleDescriptionIcon>().first().title.toString())
        // The page's top list draws its rows: the plan's name is shown.
        val page = tab.childFragmentManager.fragments.filterIsInstance<CurrentPlanFragment>().single().requireView()
        idleUntil { "5K Level 1" in shownTexts(page) }
        assertTrue("5K Level 1" in shownTexts(page))

        // "Select event" opens the event picker; the event picked is paired with the plan on the server.
        items().filterIsInstance<AddEventItem>().single().onEventClicked!!()
        val request = shadowOf(activity).nextStartedActivity
        val picker = Robolectric.buildActivity(AddEventToTpActivity::class.java, request).setup().get()
        val events = picker.supportFragmentManager.fragments.filterIsInstance<AddEventToTpFragment>().single()
        idleUntil { events.adapter.currentList.any { it is CalendarItemEvent } }
        events.adapter.currentList.filterIsInstance<CalendarItemEvent>().single().rowOnClick()
        shadowOf(activity).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        fun paired() = Fuel.get("${App.lordezaApiUri}/b/api/v1/users/$USER_ID/calendar").header("Authorization", "Bearer ${GlobalVar.userToken}")
            .responseJson().third.get().obj().getJSONArray("plans").getJSONObject(0).optLong("event_id")
        idleUntil { paired() == event.getLong("id") && items().none { it is AddEventItem } }
        assertEquals(event.getLong("id"), paired())
        assertTrue(items().none { it is AddEventItem })
    }

    @Test
    fun savingAPlanWorkoutToACollectionEndsItsLoadingSpinner() {
        BackendStub.seed("/b/api/v1/plans/700", PLAN)
        val start = LocalDate.now().minusDays(2)
        post("plans?id=700&start_ts=${DateUtil.localDateTimeToTimestamp(start.atStartOfDay())}" +
            "&end_ts=${DateUtil.localDateTimeToTimestamp(start.plusDays(6).atStartOfDay())}", "{}")
        runBlocking(Dispatchers.IO) { WorkoutLibraryFragmentViewModel(App.instance).run { fetchLibraries(); createCollection("Mine"); fetchLibraries() } }
        val activity = startOnAnalysis()
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<AnalysisTabFragment>().single()
        tab.requireView().findViewById<ViewPager2>(R.id.pager).currentItem = AnalysisPagerAdapter.AnalysisTabs.CURRENT_PLAN.ordinal
        fun page() = tab.childFragmentManager.fragments.filterIsInstance<CurrentPlanFragment>().firstOrNull()
        fun workout() = page()?.bottomAdapter?.currentList.orEmpty().filterIsInstance<TrainingPlanWorkoutItem>().firstOrNull()
        idleUntil { workout()?.onMenuClicked != null }

        // The workout's menu, "save to library", then the collection picked.
        workout()!!.onMenuClicked!!()
        idleUntil { page()!!.parentFragmentManager.fragments.any { it is DefaultBottomSheetFragment } }
        val menu = page()!!.parentFragmentManager.fragments.filterIsInstance<DefaultBottomSheetFragment>().single()
        menu.adapter.onClickListener!!(menu.items.single { it.itemObject == WorkoutMenuOption.SAVE_TO_LIBRARY })
        val request = shadowOf(activity).nextStartedActivity
        val picker = Robolectric.buildActivity(SelectCollectionActivity::class.java, request).setup().get()
        val collections = picker.supportFragmentManager.fragments.filterIsInstance<SelectCollectionFragment>().single()
        idleUntil { collections.adapter.currentList.isNotEmpty() }
        collections.adapter.currentList.filterIsInstance<ActionItem>().single().onActionClickedListener!!()
        shadowOf(activity).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        // The workout is saved in the collection and the loading spinner is gone.
        fun saved() = runBlocking { FuelUtil.fetchWorkoutLibraries() }.first!!.flatMap { it.workouts.orEmpty().values }.map { it.workout.title }
        fun spinner() = activity.supportFragmentManager.findFragmentByTag("loadingSpinner")
        idleUntil { saved() == listOf("Tempo") && spinner() == null }
        assertEquals(listOf("Tempo"), saved())
        assertEquals(null, spinner())
    }

    @Test
    fun aFilterCreatedInTheEditorIsSavedAndOfferedInTheRunFilters() {
        val filters = Robolectric.buildActivity(RunFilterActivity::class.java).setup().get()
        val list = filters.supportFragmentManager.fragments.filterIsInstance<RunFilterFragment>().single()
        idleUntil { list.adapter.currentList.any { it is ActionItem } }
        val before = list.adapter.currentList.filterIsInstance<CheckboxItem>().map { it.text }
        list.adapter.currentList.filterIsInstance<ActionItem>().single().onActionClickedListener!!()
        val editor = Robolectric.buildActivity(CreateAnalysisFilterActivity::class.java, shadowOf(filters).nextStartedActivity).setup().get()
        val create = editor.supportFragmentManager.fragments.filterIsInstance<CreateAnalysisFilterFragment>().single()
        idleUntil { create.createFilterAdapter.currentList.any { it is FilterBoolean } }
        val toggle = create.createFilterAdapter.currentList.filterIsInstance<FilterBoolean>().single { it.filterItemType == FilterItemType.RUN_TYPE }
        toggle.filterSelectionChangedListener(toggle.filterItemType, true)
        // The run types are drawn in the picker under the toggle.
        val warmup = editor.getString(R.string.run_type_warmup)
        idleUntil { warmup in shownTexts(create.requireView()) }
        assertTrue(warmup in shownTexts(create.requireView()))
        create.onEndTextButtonAction!!()
        idleUntil { create.parentFragmentManager.fragments.any { it is DefaultBottomSheetFragment } }
        val menu = create.parentFragmentManager.fragments.filterIsInstance<DefaultBottomSheetFragment>().single()
        menu.adapter.onClickListener!!(menu.items.single { it.itemObject == CreateFilterSaveOption.APPLY_AND_SAVE })
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The new filter, named by its own description, is listed among the saved filters.
        fun offered() = list.adapter.currentList.filterIsInstance<CheckboxItem>().map { it.text }
        idleUntil { editor.isFinishing && offered().size > before.size }
        assertTrue(editor.isFinishing)
        assertEquals(before.size + 1, offered().size)
    }

    @Test
    fun pickingAnotherTrendMetricChangesWhatTheTrendPlots() {
        val activity = startOnAnalysis()
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<AnalysisTabFragment>().single()
        fun trend() = tab.childFragmentManager.fragments.filterIsInstance<AnalysisFragment>().firstOrNull()
            ?.adapter?.currentList?.filterIsInstance<AnalysisInsights>()?.map { it.insight }
            ?.filterIsInstance<ActivityTrendInsight>()?.singleOrNull()
        fun plotted() = trend()?.let { it.selectedMetric to it.entriesHash[it.selectedMetric]?.map { e -> e.y } }
        idleUntil { plotted()?.second?.size == 3 }
        val before = plotted()!!
        assertEquals(ActivityMetric.POWER, before.first)

        trend()!!.onFilterIconPressed!!()
        val request = shadowOf(activity).nextStartedActivity
        val picker = Robolectric.buildActivity(SelectTrendMetricActivity::class.java, request).setup().get()
        val fragment = picker.supportFragmentManager.fragments.filterIsInstance<SelectTrendMetricFragment>().single()
        val distance = ActivityMetric.DISTANCE.getDisplayName(picker)
        fragment.adapter.currentList.filterIsInstance<CheckboxItem>().single { it.text == distance }.onBooleanableCheckChanged()
        fragment.onEndTextButtonAction!!()
        shadowOf(activity).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        idleUntil { plotted()?.first == ActivityMetric.DISTANCE }
        assertEquals(ActivityMetric.DISTANCE, plotted()!!.first)
        assertEquals(3, plotted()!!.second!!.distinct().size)
        assertTrue(plotted()!!.second != before.second)
    }

    @Test
    fun aRunWithoutPowerIsLeftOutOfTheTrendLine() {
        // besides the three runs at 250 W: 350 W a day ago, and a run two days ago with no power reading
        listOf(1L to 350, 2L to 0).forEach { (daysAgo, power) ->
            val time = DateUtil.localDateTimeToTimestamp(LocalDate.now().minusDays(daysAgo).atTime(8, 0))
            post("activities/manual", """{"name":"Run","description":"","timestamp":$time,"distance":5000,"moving_time":3000,"average_power":$power,"type":"easy"}""")
        }
        val tab = startOnAnalysis().supportFragmentManager.fragments.filterIsInstance<AnalysisTabFragment>().single()
        fun trend() = tab.childFragmentManager.fragments.filterIsInstance<AnalysisFragment>().firstOrNull()
            ?.adapter?.currentList?.filterIsInstance<AnalysisInsights>()?.map { it.insight }
            ?.filterIsInstance<ActivityTrendInsight>()?.singleOrNull()
        idleUntil { trend()?.entriesHash?.get(ActivityMetric.POWER)?.size == 4 }
        // least squares over days -9, -6, -3, -1 at 250, 250, 250, 350 W
        val line = trend()!!.trendLine[ActivityMetric.POWER]!!.map { it.y }
        assertEquals(2, line.size)
        assertEquals(231.63f, line[0], 0.5f)
        assertEquals(313.27f, line[1], 0.5f)
    }

    @Test
    fun theTrendChartIsDrawnAcrossItsCard() {
        val tab = startOnAnalysis().supportFragmentManager.fragments.filterIsInstance<AnalysisTabFragment>().single()
        fun analysis() = tab.childFragmentManager.fragments.filterIsInstance<AnalysisFragment>().firstOrNull()
        fun trend() = analysis()?.adapter?.currentList?.indexOfFirst { (it as? AnalysisInsights)?.insight is ActivityTrendInsight } ?: -1
        idleUntil { trend() >= 0 }
        val list = (analysis()!!.requireView() as ViewGroup).descendants.filterIsInstance<RecyclerView>().first { it.adapter == analysis()!!.adapter }
        // scrolled to where the trend is now: a newer list can move it
        fun chart() = trend().takeIf { it >= 0 }?.let { list.scrollToPosition(it); list.findViewHolderForAdapterPosition(it) }
            ?.itemView?.findViewById<LordezaLineChart>(R.id.trendChart)
        idleUntil { (chart()?.width ?: 0) > 0 }
        // as wide as the card and as tall as the app's small charts, not the chart's bare 50 dp
        assertTrue("chart ${chart()?.width} x ${chart()?.height} in ${list.width}", chart()!!.width > list.width / 2 &&
            chart()!!.height == list.resources.getDimensionPixelSize(R.dimen.lordeza_small_chart_height))
    }

    private fun post(path: String, json: String) =
        Fuel.post("${App.lordezaApiUri}/b/api/v1/users/$USER_ID/$path").header("Authorization", "Bearer ${GlobalVar.userToken}")
            .jsonBody(json).responseJson().third.get()

    private fun startOnAnalysis(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = BottomTab.ANALYSIS.id
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun shownTexts(root: View) =
        (root as ViewGroup).descendants.filterIsInstance<TextView>().filter { it.isShown && it.width > 0 }.map { it.text.toString() }.toList()

    private fun idleUntil(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    private companion object {
        const val USER_ID = "11111111-2222-3333-4444-555555555555"
        const val PLAN = """{"id":700,"name":"5K Level 1","description":"","week_length":7,"tags":["5k"],"goal_type":"5k","public":true,
            "workout_info_irs":[{"info":{"id":1,"order":0,"day":3},"workout":{"id":-1,"title":"Tempo","desc":"","objective":"","tags":[],
            "blocks":[{"repeat":1,"segments":[{"intensity_class":"work","desc":"","desc_no_cp":"","flexible":false,
            "intensity_type":"percentage","intensity_percent":{"value":95},"zone_selected":0,"rpe_selected":0,
            "grade":0,"distance_unit_selected":"meter","duration_type":"time","duration_distance":0,
            "duration_time":{"hour":0,"minute":40,"second":0}}]}]}}],
            "supplemental_infos":[],"phases":[{"name":"Base","summary":"","start_day":0,"end_day":6}]}"""
    }
}
