package com.lordeza.pioneer.calendar

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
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
import com.lordeza.pioneer.analysis.AnalysisTabFragment
import com.lordeza.pioneer.analysis.alldata.AnalysisFragment
import com.lordeza.pioneer.analysis.alldata.AnalysisInsights
import com.lordeza.pioneer.analysis.filter.RunFilterActivity
import com.lordeza.pioneer.analysis.filter.RunFilterFragment
import com.lordeza.pioneer.calendar.items.CalendarEventWorkoutItem
import com.lordeza.pioneer.calendar.items.CalendarItemWorkout
import com.lordeza.pioneer.calendar.items.CalendarRowEntityEmbeddedItem
import com.lordeza.pioneer.insights.trends.ActivityTrendInsight
import com.lordeza.pioneer.items.CheckboxItem
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.GlobalVar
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
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class CalendarAndAnalysisTabsTest {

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
    }

    @After
    fun stopStandIn() = BackendStub.stop()

    @Test
    fun heldWorkoutShowsOnItsDayAndTheDayPickerReschedulesIt() {
        val day = LocalDate.now().plusDays(2)
        post("workouts?timestamp=${DateUtil.localDateTimeToTimestamp(day.atTime(13, 0))}", WORKOUT)
        val activity = startOnTab(BottomTab.CALENDAR)
        val calendar = activity.calendarFragment
        fun tempoRow() = calendar.adapter.currentList.filterIsInstance<CalendarRowEntityEmbeddedItem>()
            .firstOrNull { (it.defaultAdapterItem as? CalendarItemWorkout)?.workoutInfoWithWorkout?.workout?.title == "Tempo" }
        idleUntil { tempoRow() != null }
        assertEquals(day, tempoRow()!!.date)

        // Opened, the tab shows today's row whole below the month header drawn over the list's top.
        val list = calendar.recyclerBinding.recyclerView
        val today = calendar.adapter.currentList.indexOfFirst { it is CalendarRowEntityEmbeddedItem && it.date == LocalDate.now() }
        idleUntil { list.findViewHolderForAdapterPosition(today) != null }
        list.draw(Canvas(Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888)))
        val header = (HeaderItemDecoration::class.java.getDeclaredField("headerViewHolder").apply { isAccessible = true }
            .get(list.getItemDecorationAt(0)) as RecyclerView.ViewHolder).itemView
        val row = list.findViewHolderForAdapterPosition(today)!!.itemView
        assertTrue("today's row at ${row.top}, header to ${header.bottom}", row.top >= header.bottom)
        assertEquals("${LocalDate.now().dayOfMonth}", row.findViewById<TextView>(R.id.dayOfMonthText).takeIf { it.isShown }?.text.toString())

        // The card's menu, its reschedule option, then the day three days on in the day picker.
        (tempoRow()!!.defaultAdapterItem as CalendarItemWorkout).onCreateMenuItem!!()
        val fragments = activity.supportFragmentManager
        idleUntil { fragments.fragments.any { it is DefaultBottomSheetFragment } }
        val menu = fragments.fragments.filterIsInstance<DefaultBottomSheetFragment>().single()
        menu.adapter.onClickListener!!(menu.items.single { it.itemObject == CalendarEventWorkoutItem.RESCHEDULE })
        idleUntil { (fragments.findFragmentByTag("choose_day_fragment") as? ChooseDayFragment)?.view != null }
        val picker = fragments.findFragmentByTag("choose_day_fragment") as ChooseDayFragment
        // The picker's window is transparent: its page draws the screen's background, not the calendar under it.
        val page = picker.requireView().findViewById<android.view.ViewGroup>(R.id.viewContainer).getChildAt(0)
        assertEquals(activity.getColor(R.color.colorBackground), (page.background as? android.graphics.drawable.ColorDrawable)?.color)
        val cells = picker.requireView().findViewById<RecyclerView>(R.id.dayCellRecyclerView)
        idleUntil { cells.adapter != null }
        val target = day.plusDays(3)
        val index = (cells.adapter as DayCellAdapter).dayCells.indexOfFirst { it.date == target && !it.isTitleCell }
        cells.scrollToPosition(index)
        idleUntil { cells.findViewHolderForAdapterPosition(index) != null }
        cells.findViewHolderForAdapterPosition(index)!!.itemView.performClick()

        idleUntil { tempoRow()?.date == target }
        assertEquals(target, tempoRow()!!.date)
    }

    @Test
    fun analysisTabPlotsTheTrendOfStoredRunsAndAFilterNarrowsIt() {
        BackendStub.seed("/b/features", """[{"id":"trends","key":"running_trend_analysis","access_level":"full"}]""")
        BackendStub.grantAccess(USER_ID, "full", true)
        listOf(9L to "long", 6L to "easy", 3L to "easy").forEach { (daysAgo, type) ->
            val time = DateUtil.localDateTimeToTimestamp(LocalDate.now().minusDays(daysAgo).atTime(8, 0))
            post("activities/manual", """{"name":"Run","description":"","timestamp":$time,"distance":10000,"moving_time":3000,"average_power":250,"type":"$type"}""")
        }
        val activity = startOnTab(BottomTab.ANALYSIS)
        val analysisTab = activity.supportFragmentManager.fragments.filterIsInstance<AnalysisTabFragment>().single()
        fun analysis() = analysisTab.childFragmentManager.fragments.filterIsInstance<AnalysisFragment>().firstOrNull()
        fun plotted() = analysis()?.adapter?.currentList?.filterIsInstance<AnalysisInsights>()
            ?.map { it.insight }?.filterIsInstance<ActivityTrendInsight>()?.singleOrNull()
            ?.let { it.entriesHash[it.selectedMetric]?.size }
        idleUntil { plotted() == 3 }
        assertEquals(3, plotted())

        // The trends filter button opens the run filters; pick long runs and apply.
        analysis()!!.adapter.currentList.filterIsInstance<SimpleTitleDescriptionIcon>()
            .single { it.onEndViewClicked != null }.onEndViewClicked!!()
        val filters = Robolectric.buildActivity(RunFilterActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val fragment = filters.supportFragmentManager.fragments.filterIsInstance<RunFilterFragment>().single()
        val longRuns = activity.getString(R.string.title_plural_run_type_long)
        idleUntil { fragment.adapter.currentList.any { it is CheckboxItem && it.text == longRuns } }
        fragment.adapter.currentList.filterIsInstance<CheckboxItem>().single { it.text == longRuns }.onBooleanableCheckChanged()
        idleUntil { fragment.adapter.currentList.any { it is CheckboxItem && it.text == longRuns && it.isChecked } }
        fragment.requireView().findViewById<android.view.View>(R.id.endTextView).performClick()

        idleUntil { plotted() == 1 }
        assertEquals(1, plotted())
    }

    private fun post(path: String, json: String) =
        Fuel.post("${App.lordezaApiUri}/b/api/v1/users/$USER_ID/$path").header("Authorization", "Bearer ${GlobalVar.userToken}")
            .jsonBody(json).responseJson().third.get()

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
