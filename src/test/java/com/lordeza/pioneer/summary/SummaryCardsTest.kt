package com.lordeza.pioneer.summary

import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.responseJson
import com.lordeza.pioneer.App
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.RSBCategory
import com.lordeza.pioneer.post_run.metric_average.EditableAdapter
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.summary.edit.EditSummaryItemsActivity
import com.lordeza.pioneer.summary.rsb.RSBDescriptionFragment
import com.lordeza.pioneer.summary.trainingphase.TrainingPhaseBottomSheetFragment
import com.lordeza.pioneer.util.GlobalVar
import java.time.Instant
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Summary tab's editable sections, RSB card, training phase and events, set up as in SummaryTabTest. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h8000dp")
class SummaryCardsTest {

    @Before
    fun signIn() {
        GlobalVar.saveOverrideBaseUrlString(BackendStub.start())
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        BackendStub.createUser(USER_ID, "runner@runner.example", "secret123")
        val session = Fuel.post("${App.lordezaApiUri}/b/email/signin")
            .jsonBody("""{"email":"runner@runner.example","password":"secret123"}""").responseJson().third.get().obj()
        App.prefs.edit().putString("user_id", session.getString("id")).putString("user_token", session.getString("token"))
            .putString("user_refresh_token", session.getString("refresh_token")).commit()
        runBlocking(Dispatchers.IO) { LordezaDatabase.getDatabase(App.instance).clearAllTables() }
        send(Fuel.put(api("users/$USER_ID")), """{"weight":70}""")
        send(Fuel.post(api("training")), """{"cptest_result":[{"label":"20 min","speed":4.2,"duration":1200}]}""")
    }

    @After
    fun tearDown() = BackendStub.stop()

    @Test
    fun aSectionRemovedOnTheEditScreenLeavesTheSummary() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val events = main.getString(R.string.title_events)
        idleUntil { events in texts(main.window.decorView) }
        click(main.window.decorView) { it == main.getString(R.string.action_edit) }
        val request = shadowOf(main).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(EditSummaryItemsActivity::class.java, request.intent).setup().get()
        val list = edit.findViewById<RecyclerView>(R.id.recyclerView)!!
        idleUntil { events in texts(list) }
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { events in texts(it) }
        (list.adapter as EditableAdapter).onItemDismiss(list.getChildAdapterPosition(row)) // what a swipe does
        idleUntil { events !in texts(list) }
        edit.onBackPressed()
        shadowOf(main).receiveResult(request.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        idleUntil { events !in texts(main.window.decorView) }
        assertFalse(events in texts(main.window.decorView))
        assertEquals(SummaryRecyclerItem.NOT_INCLUDED, GlobalVar.getSummaryItemSortOrder(SummaryRecyclerItem.EVENTS))
    }

    @Test
    fun aWeekStartDayChosenBeforeARotationIsKeptAndSaved() {
        val edit = Robolectric.buildActivity(EditSummaryItemsActivity::class.java).setup()
        val stored = GlobalVar.summaryTabSummaryWeekStartDay.getDisplayName(edit.get())
        val chosen = WeekSummaryStartDate.entries.first { it != GlobalVar.summaryTabSummaryWeekStartDay && it.dayOfWeek != null }
        val name = chosen.getDisplayName(edit.get())
        idleUntil { stored in texts(edit.get().window.decorView) }
        click(edit.get().window.decorView) { it == stored }
        val sheet = { edit.get().supportFragmentManager.fragments.filterIsInstance<DefaultBottomSheetFragment>().singleOrNull()?.dialog?.window?.decorView }
        idleUntil { sheet()?.let { texts(it).any { text -> text.endsWith(name) } } == true }
        click(sheet()!!) { it.endsWith(name) }
        idleUntil { name in texts(edit.get().window.decorView) }
        edit.recreate() // a rotation
        idleUntil { name in texts(edit.get().window.decorView) }
        assertTrue(texts(edit.get().window.decorView).toString(), name in texts(edit.get().window.decorView))
        edit.get().onBackPressed()
        assertEquals(chosen, GlobalVar.summaryTabSummaryWeekStartDay)
    }

    @Test
    fun aMemberSeesTheBalanceOfHisRunsAndOpensItsDialog() {
        BackendStub.seed("/b/features", """[{"id":"rsb","key":"rsb","access_level":"full"}]""")
        BackendStub.grantAccess(USER_ID, "full", true)
        val now = System.currentTimeMillis() / 1000
        for (day in 1..2) send(Fuel.post(api("users/$USER_ID/activities/manual")),
            """{"timestamp":${now - day * 86400},"name":"Run","description":"","distance":12000,"moving_time":3600,"average_power":300}""")
        val balance = send(Fuel.get(api("users/$USER_ID/fatiguefitness/all")), null)
        val yesterday = balance.getJSONArray("balance_list").getJSONObject(balance.getInt("today_index") - 1)
        val rsb = yesterday.getDouble("fitness").roundToInt() - yesterday.getDouble("fatigue").roundToInt()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val category = RSBCategory.rsbToCategory(rsb, main)
        assertTrue("rsb $rsb", rsb < -10) // not the cached balance of 0
        idleUntil { category.youDescription in texts(main.window.decorView) }
        click(main.window.decorView) { it == category.title }
        idleUntil { main.supportFragmentManager.fragments.any { it is RSBDescriptionFragment } }
        val shown = { texts(main.supportFragmentManager.fragments.filterIsInstance<RSBDescriptionFragment>().single().dialog!!.window!!.decorView) }
        idleUntil { category.title in shown() }
        assertTrue(shown().toString(), category.title in shown())
    }

    @Test
    fun theTrainingPhaseSheetSavesAndShowsTheUsersPhase() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val sheet = {
            idleUntil { main.supportFragmentManager.findFragmentByTag("TrainingPhaseBottomSheetFragment") != null }
            (main.supportFragmentManager.findFragmentByTag("TrainingPhaseBottomSheetFragment") as DialogFragment).dialog!!.window!!.decorView
        }
        main.findViewById<View>(R.id.secondTitleText)!!.performClick()
        click(sheet()) { it == "Build 2 weeks" }
        idleUntil { main.supportFragmentManager.findFragmentByTag("TrainingPhaseBottomSheetFragment") == null }
        assertEquals("Build", GlobalVar.savedUserTrainingPlanPhase)
        assertEquals("Build", main.findViewById<TextView>(R.id.miniSubTitleSecondTitleText)!!.text.toString())

        main.findViewById<View>(R.id.secondTitleText)!!.performClick()
        val build = views(sheet()).first { it is TextView && it.text.toString() == "Build 2 weeks" }
        val card = (build.parent as View).findViewById<View>(R.id.cardContainer)!!
        assertEquals(main.getColor(R.color.colorBackgroundTertiary), (card.background as ColorDrawable).color)
    }

    @Test
    fun theTrainingPhaseSheetDescribesTheTestPhaseApartFromMaintain() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.secondTitleText)!!.performClick()
        val sheet = {
            idleUntil { main.supportFragmentManager.findFragmentByTag("TrainingPhaseBottomSheetFragment") != null }
            (main.supportFragmentManager.findFragmentByTag("TrainingPhaseBottomSheetFragment") as DialogFragment).dialog!!.window!!.decorView
        }
        idleUntil { "Test 2 weeks" in texts(sheet()) }
        val description = { title: String ->
            (views(sheet()).first { it is TextView && it.text.toString() == title }.parent as View)
                .findViewById<TextView>(R.id.description)!!.text.toString()
        }
        assertNotEquals(description("Maintain 2 weeks"), description("Test 2 weeks"))
    }

    @Test
    fun anEventOfTheBackendShowsWithItsRacePrediction() {
        BackendStub.seed("/b/features", """[{"id":"rpc","key":"race_power_calculator","access_level":"full"}]""")
        BackendStub.grantAccess(USER_ID, "full", true)
        val date = Instant.now().plusSeconds(20 * 86400).toString()
        BackendStub.seed("/b/api/v1/events", """[{"id":31,"name":"City 10K","official":true,"distance_in_meter":10000,"date":"$date"}]""")
        send(Fuel.post(api("users/$USER_ID/events")), """{"event_id":31,"event_date":"$date","priority":"a"}""")
        val power = send(Fuel.get(api("users/$USER_ID/race/prediction?race_distance=10000")), null)
            .getJSONObject("power_range_suggested").getDouble("target").roundToInt().toString()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the events section's own list, not the capabilities' predictions
        val card = { views(main.window.decorView).filterIsInstance<RecyclerView>().lastOrNull { "City 10K" in texts(it) } }
        idleUntil { card()?.let { texts(it).any { t -> t.startsWith(power) } } == true }
        assertTrue(card()?.let { texts(it) }.toString(), texts(card()!!).any { it.startsWith(power) })
    }

    private fun api(path: String) = "${App.lordezaApiUri}/b/api/v1/$path"

    private fun send(request: Request, body: String?) = request.header("Authorization", "Bearer: ${GlobalVar.getUserToken()}")
        .apply { body?.let { jsonBody(it) } }.responseJson().third.get().obj()

    private fun click(view: View, match: (String) -> Boolean) {
        var target: View = views(view).filterIsInstance<TextView>().firstOrNull { it.isShown && match(it.text.toString()) }
            ?: error("no text matches in ${texts(view)}")
        while (!target.hasOnClickListeners() && target.parent is View) target = target.parent as View
        target.performClick()
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun idleUntil(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    private fun texts(view: View): List<String> =
        views(view).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    private companion object {
        const val USER_ID = "11111111-2222-3333-4444-555555555555"
    }
}
