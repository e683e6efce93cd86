package com.lordeza.pioneer.summary

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import backend.BackendStub
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.responseJson
import com.lordeza.chart.line.LordezaLineChart
import com.lordeza.pioneer.App
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.custom_views.VerticalBarsView
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.settings.CriticalPowerConfigActivity
import com.lordeza.pioneer.summary.emailverification.EmailVerificationActivity
import com.lordeza.pioneer.summary.pdc.PdcDetailActivity
import com.lordeza.pioneer.summary.pdc.PillHorizontalRectangles
import com.lordeza.pioneer.util.GlobalVar
import java.io.File
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.threeten.bp.LocalDate
import pod.SimulatedPod

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h8000dp") // tall enough for the whole summary list to be laid out
class SummaryTabTest {

    @Before
    fun signIn() {
        GlobalVar.saveOverrideBaseUrlString(BackendStub.start())
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        BackendStub.createUser(USER_ID, "runner@runner.example", "secret123")
        val session = Fuel.post("${App.lordezaApiUri}/b/email/signin")
            .jsonBody("""{"email":"runner@runner.example","password":"secret123"}""")
            .responseJson().third.get().obj()
        App.prefs.edit().putString("user_id", session.getString("id")).putString("user_token", session.getString("token"))
            .putString("user_refresh_token", session.getString("refresh_token")).commit()
        // Room's database outlives the application of the test before
        runBlocking(Dispatchers.IO) { LordezaDatabase.getDatabase(App.instance).clearAllTables() }
    }

    @After
    fun tearDown() = BackendStub.stop()

    @Test
    fun showsTheWeekAndCpFromTheBackendAndBlocksRsbWithoutMembership() {
        val cp = weightAndCp()
        // two runs today (12.5 km), held by the stand-in
        val now = System.currentTimeMillis() / 1000
        listOf(5000, 7500).forEachIndexed { i, meters ->
            send(Fuel.post(api("users/$USER_ID/activities/manual")),
                """{"timestamp":${now - 60 - i},"name":"Run $i","description":"","distance":$meters,"moving_time":1800,"average_power":250}""")
        }

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var shown = emptyList<String>()
        val summary = { (activity.supportFragmentManager.findFragmentByTag("SummaryFragment") as SummaryFragment).view!! }
        val watts = cp.roundToInt().toString()
        val wattsPerKg = "%.2f".format(cp / 70)
        idleUntil { shown = texts(summary()); shown.any { it.startsWith(watts) } && shown.any { "12.50" in it } }

        val text = shown.joinToString(" | ")
        assertTrue("$text lacks the week's 12.50 km", shown.any { it.startsWith("12.50") })
        assertTrue("$text lacks CP $watts W, $wattsPerKg W/kg", shown.any { it.startsWith(watts) } && shown.any { it.startsWith(wattsPerKg) })
        val rsb = activity.getString(R.string.msg_feature_description_running_stress_balance)
        assertTrue("$text lacks the blocked RSB card", rsb in shown)
        // the CP card's "Last updated:" reads the day of the test that set the CP
        val updated = { shown.getOrNull(shown.indexOf(activity.getString(R.string.title_last_updated) + ":") + 1) }
        idleUntil { shown = texts(summary()); updated() == activity.getString(R.string.title_today) }
        assertEquals(shown.joinToString(" | "), activity.getString(R.string.title_today), updated())
    }

    /** With a CP set, the summary tab's CP card is tapped; returns the intent of the screen it starts. */
    private fun tapTheSummarysCpCard(): Intent {
        val watts = weightAndCp().roundToInt().toString()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val summary = { (main.supportFragmentManager.findFragmentByTag("SummaryFragment") as SummaryFragment).view!! }
        idleUntil { texts(summary()).any { it.startsWith(watts) } }
        click(summary()) { it.startsWith(watts) }
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun cpCardOpensTheDetailWhereTheModeIsChangedOnTheBackend() {
        val intent = tapTheSummarysCpCard()
        assertEquals(CriticalPowerConfigActivity::class.java.name, intent.component!!.className)

        val detail = Robolectric.buildActivity(CriticalPowerConfigActivity::class.java, intent).setup().get()
        val root = { detail.window.decorView }
        val auto = detail.getString(R.string.auto_cp)
        idleUntil { auto in texts(root()) }
        click(root()) { it == auto }
        val manual = detail.getString(R.string.manual_cp)
        idleUntil { texts(root()).any { it.startsWith(manual) } }
        click(root()) { it.startsWith(manual) }
        shadowOf(Looper.getMainLooper()).idle()
        val autoCp = { send(Fuel.get(api("users/$USER_ID/prefs")), null).getBoolean("auto_cp") }
        assertTrue(autoCp())
        click(root()) { it == detail.getString(R.string.action_save) }
        // saved, the mode list goes back to the detail screen, whose CP card now names the manual mode
        val manualCp = detail.getString(R.string.manual_critical_power)
        idleUntil { manualCp in texts(root()) }
        assertFalse(autoCp())
        assertTrue(texts(root()).joinToString(" | "), manualCp in texts(root()))
    }

    /** Opened before the user's training baseline is stored, the CP detail still lists its cards. */
    @Test
    fun cpDetailWithoutAStoredBaselineShowsItsCards() {
        val detail = Robolectric.buildActivity(CriticalPowerConfigActivity::class.java).setup().get()
        val reset = detail.getString(R.string.alert_title_reset_cp)
        idleUntil { reset in texts(detail.window.decorView) }
        assertTrue(texts(detail.window.decorView).joinToString(" | "), reset in texts(detail.window.decorView))
    }

    /** The CP history's months sheet, turned with the screen, still applies the months picked on it. */
    @Test
    fun cpHistoryMonthsPickedAfterARotationApply() {
        val screen = Robolectric.buildActivity(CriticalPowerConfigActivity::class.java, tapTheSummarysCpCard()).setup()
        idleUntil { screen.get().findViewById<View>(R.id.chartTitle) != null }
        screen.get().findViewById<View>(R.id.chartTitle).findViewById<View>(R.id.endIconView).performClick()
        idleUntil { screen.get().supportFragmentManager.findFragmentByTag("cpHistoryMonthLongPicker") != null }
        screen.recreate()
        val sheet = { screen.get().supportFragmentManager.findFragmentByTag("cpHistoryMonthLongPicker") as DialogFragment }
        val threeMonths = screen.get().getString(R.string.title_last_x_months, 3L)
        idleUntil { threeMonths in texts(sheet().dialog!!.window!!.decorView) }
        click(sheet().dialog!!.window!!.decorView) { it == threeMonths }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3L, GlobalVar.cpHistoryDefault)
    }

    @Test
    fun verifyBannerSendsACodeAndTheIssuedCodeVerifiesTheEmail() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val verify = main.getString(R.string.action_verify)
        idleUntil { verify in texts(main.window.decorView) }
        click(main.window.decorView) { it == verify }
        val screen = Robolectric.buildActivity(EmailVerificationActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val verification = { send(Fuel.get(api("users/$USER_ID")), null).getJSONObject("email_verification") }
        idleUntil { verification().has("code") && GlobalVar.emailVerification?.code != null }

        views(screen.window.decorView).filterIsInstance<EditText>().first().setText(verification().getString("code"))
        val thanks = screen.getString(R.string.title_thanks_for_verifying_email)
        idleUntil { thanks in texts(screen.window.decorView) }
        assertTrue(verification().getBoolean("verified"))
        assertTrue(thanks in texts(screen.window.decorView))
    }

    @Test
    fun aSubscriberGetsTheBackendsRecommendationAndSchedulesItToday() {
        BackendStub.grantAccess(USER_ID, "full", true)
        BackendStub.seed("/b/api/v1/workouts", """[{"id":7,"title":"Tempo","type":"tempo","desc":"","objective":"","tags":[],
            "blocks":[{"repeat":1,"segments":[{"intensity_class":"work","desc":"","desc_no_cp":"","flexible":false,
            "intensity_type":"percentage","intensity_percent":{"value":95},"zone_selected":0,"rpe_selected":0,"grade":0,
            "distance_unit_selected":"meter","duration_type":"time","duration_distance":0,"duration_time":{"minute":40}}]}]}]""")
        weightAndCp()
        send(Fuel.post(api("users/$USER_ID/activities/manual")), """{"timestamp":${System.currentTimeMillis() / 1000 - 86400},
            "name":"Run","description":"","distance":5000,"moving_time":1800,"average_power":250}""")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = { main.window.decorView }
        val generate = main.getString(R.string.action_recommendation_generate)
        idleUntil { generate in texts(root()) }
        click(root()) { it == generate }
        val tempo = main.getString(R.string.run_type_tempo_run)
        idleUntil { tempo in texts(root()) }
        click(root()) { it == main.getString(R.string.title_schedule_today) }

        val dao = LordezaDatabase.getDatabase(App.instance).lordezaDAO()
        val today = { runBlocking(Dispatchers.IO) { LordezaRepository(dao).getUserWorkoutsWithWorkoutIn(LocalDate.now()) } }
        idleUntil { today().isNotEmpty() }
        assertEquals(listOf(7L), today().map { it.workout!!.id })
        assertTrue(today().single().userWorkoutInfo.recommendationId!!.isNotEmpty())
    }

    @Test
    fun pdcDetailOpensFromTheSummaryWithTheBackendsCurve() {
        val pdc = openPdcDetailAfterARun()
        val best = send(Fuel.get(api("users/$USER_ID/pdc")), null).getJSONObject("curve").getJSONArray("power_list")
        val curve = { views(pdc.window.decorView).filterIsInstance<LordezaLineChart>().firstOrNull()?.data?.getDataSetByIndex(0) }
        idleUntil { curve() != null }
        assertEquals(best.getDouble(0), curve()!!.yMax.toDouble(), 1.0)
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pdcDetailDrawsEachSectionsRunPills() {
        val pdc = openPdcDetailAfterARun()
        fun pills() = views(pdc.window.decorView).filterIsInstance<PillHorizontalRectangles>().firstOrNull { it.isShown && it.width > 0 && it.height > 0 }
        idleUntil { pills() != null }
        assertTrue(drawsItself(pills()!!))
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theExpandedWeekDrawsTodaysRunAsABar() {
        GlobalVar.showExpandedSummaryWeek(true)
        send(Fuel.post(api("users/$USER_ID/activities/manual")), """{"timestamp":${System.currentTimeMillis() / 1000 - 60},
            "name":"Run","description":"","distance":5000,"moving_time":1800,"average_power":250}""")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun bar() = views(main.window.decorView).filterIsInstance<VerticalBarsView>()
            .firstOrNull { it.isShown && it.height > 0 && it.fillValuePercentages.any { value -> value > 0 } }
        idleUntil { bar() != null }
        assertTrue(drawsItself(bar()!!))
    }

    /** Uploads a pod run over the user's weight and CP, then opens the PDC details from the Summary tab. */
    private fun openPdcDetailAfterARun(): PdcDetailActivity {
        weightAndCp()
        val file = File(App.instance.filesDir, "${System.currentTimeMillis() / 1000 - 3600}.lordeza")
        file.writeBytes(SimulatedPod().apply { runOffline(1200) }.runs.single())
        send(Fuel.upload(api("users/$USER_ID/activities/data"), Method.POST, listOf("timestamp" to file.nameWithoutExtension))
            .add(FileDataPart(file, "file")), null)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val details = main.getString(R.string.title_view_pdc_details)
        idleUntil { details in texts(main.window.decorView) }
        click(main.window.decorView) { it == details }
        return Robolectric.buildActivity(PdcDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** The user's weight and a best-effort test that sets the CP, held by the stand-in; gives the CP. */
    private fun weightAndCp(): Double {
        send(Fuel.put(api("users/$USER_ID")), """{"weight":70}""")
        return send(Fuel.post(api("training")), """{"cptest_result":[{"label":"20 min","speed":4.2,"duration":1200}]}""")
            .getDouble("critical_power")
    }

    private fun api(path: String) = "${App.lordezaApiUri}/b/api/v1/$path"

    private fun send(request: Request, body: String?) = request.header("Authorization", "Bearer: ${GlobalVar.getUserToken()}")
        .apply { body?.let { jsonBody(it) } }.responseJson().third.get().obj()

    /** Clicks the shown text that matches, or the nearest of its parents that takes clicks. */
    private fun click(view: View, match: (String) -> Boolean) {
        var target: View = views(view).filterIsInstance<TextView>().firstOrNull { it.isShown && match(it.text.toString()) }
            ?: error("no text matches in ${texts(view)}")
        while (!target.hasOnClickListeners() && target.parent is View) target = target.parent as View
        target.performClick()
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Whether the view, drawn by its parent as the screen draws it, changes the pixels of its own area. */
    private fun drawsItself(view: View): Boolean {
        val parent = view.parent as View
        fun area() = Bitmap.createBitmap(parent.width, parent.height, Bitmap.Config.ARGB_8888).also { parent.draw(Canvas(it)) }
            .let { Bitmap.createBitmap(it, view.left, view.top, view.width, view.height) }
        val shown = area()
        view.visibility = View.INVISIBLE
        return !shown.sameAs(area())
    }

    private fun idleUntil(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private companion object {
        /** The internal tester: the only user for whom App.onCreate keeps the base-URL override. */
        const val USER_ID = "11111111-2222-3333-4444-555555555555"
    }
}
