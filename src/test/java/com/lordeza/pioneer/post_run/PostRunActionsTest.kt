package com.lordeza.pioneer.post_run

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.descendants
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.responseJson
import com.lordeza.pioneer.App
import com.mapbox.mapboxsdk.Mapbox
import com.lordeza.pioneer.R
import com.lordeza.pioneer.custom_views.ScaleIndicatorView
import com.lordeza.pioneer.insights.ActivityInsightGroup
import com.lordeza.pioneer.insights.InsightGroupType
import com.lordeza.pioneer.insights.power.PowerCurveInsight
import com.lordeza.pioneer.insights.power.PowerDurationIndex
import com.lordeza.pioneer.post_run.fullscreen.PostRunChartFullScreenFragment
import com.lordeza.pioneer.post_run.metric_average.EditMetricAverageActivity
import com.lordeza.pioneer.calendar.pairworkout.PairWorkoutFragment
import com.lordeza.pioneer.post_run.moreoptions.DownloadOption
import com.lordeza.pioneer.post_run.moreoptions.DownloadRunBottomSheet
import com.lordeza.pioneer.post_run.moreoptions.PostRunMoreBottomSheet
import com.lordeza.pioneer.post_run.moreoptions.PostRunMoreOption
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.reusable.EditTextActivity
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.run_report.PainDiscomfortFragment
import com.lordeza.pioneer.run_report.RunReportActivity
import com.lordeza.pioneer.run_report.RunReportFragmentNewDesign
import com.lordeza.pioneer.shoes.ShoesActivity
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.widget.dialog.SpinnerDialogFragment
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import pod.SimulatedPod

/** The post-run screen's actions and the run report, on a run the pod recorded and the stand-in holds. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PostRunActionsTest.ShadowMapbox::class])
class PostRunActionsTest {

    /** Mapbox v9's native library does not load on the JVM; the post-run map (a stand-in view) needs none. */
    @Implements(Mapbox::class)
    class ShadowMapbox {
        companion object {
            @JvmStatic @Implementation
            fun getInstance(context: Context, accessToken: String?): Mapbox? = null
        }
    }

    private lateinit var run: RunSummary

    @Before
    fun uploadARun() {
        GlobalVar.saveOverrideBaseUrlString(BackendStub.start())
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        BackendStub.createUser(USER_ID, "tester@runner.example", "secret123")
        val session = Fuel.post("${App.lordezaApiUri}/b/email/signin")
            .jsonBody("""{"email":"tester@runner.example","password":"secret123"}""").responseJson().third.get().obj()
        App.prefs.edit().putString("user_id", session.getString("id")).putString("user_token", session.getString("token"))
            .putString("user_refresh_token", session.getString("refresh_token")).commit()
        // 20 minutes at 3 m/s from the pod, sent as the upload worker sends it; the calendar download puts it in Room
        val file = File(App.instance.filesDir, "${System.currentTimeMillis() / 1000 - 3600}.lordeza")
        file.writeBytes(SimulatedPod().apply { runOffline(1200) }.runs.single())
        send(Fuel.upload(api("users/$USER_ID/activities/data"), Method.POST, listOf("timestamp" to file.nameWithoutExtension))
            .add(FileDataPart(file, "file")))
        val id = send(Fuel.get(api("users/$USER_ID/calendar"))).getJSONArray("activities").getJSONObject(0).getLong("id")
        downloadCalendarUntil { runs().any { it.id == id } }
        run = runs().single { it.id == id }
    }

    @After
    fun stopStandIn() = BackendStub.stop()

    @Test
    fun titleNotesAndPerceivedEffortAreSavedToTheBackend() {
        val postRun = openPostRun()
        // notes: "add notes" opens the text editor, whose saved text comes back to the post-run screen
        postRun.findViewById<View>(R.id.editAddNotes).performClick()
        val notesRequest = shadowOf(postRun).nextStartedActivityForResult.intent
        val editor = Robolectric.buildActivity(EditTextActivity::class.java, notesRequest).setup().get()
        assertEquals("", editor.lordezaActivityBinding.toolbar.title?.toString().orEmpty())
        editor.findViewById<EditText>(R.id.editTextBox).setText("Felt strong")
        editor.lordezaActivityBinding.endTextView.performClick()
        shadowOf(postRun).receiveResult(notesRequest, Activity.RESULT_OK, shadowOf(editor).resultIntent)
        idleUntil { held().optString("description") == "Felt strong" }
        assertEquals("Felt strong", held().getString("description"))

        // title and effort: "edit run report" in the more-options sheet
        val (report, fragment) = openRunReport(postRun)
        val binding = fragment.fragmentRunReportDialogBinding
        binding.editText.setText("Tempo Tuesday")
        tap(binding.perceivedEffortSlider, 0.7f)
        val effort = binding.perceivedEffortSlider.value.roundToInt()
        binding.runReportToolbar.menu.performIdentifierAction(R.id.action_save, 0)
        idleUntil { report.isFinishing }

        assertTrue("report not saved", report.isFinishing)
        assertEquals("Tempo Tuesday", held().getString("name"))
        assertEquals(effort, held().getInt("rpe"))
        assertTrue(effort in 1..10)
    }

    @Test
    fun closingAnUneditedRunReportClosesItWithoutAskingToDiscard() {
        assertEquals(null, run.tags)
        val (report, fragment) = openRunReport(openPostRun())
        val toolbar = fragment.fragmentRunReportDialogBinding.runReportToolbar
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        idleUntil(5)
        // no "exit without saving" alert: the report closes
        assertTrue((ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing != true)
        assertTrue(report.isFinishing)
    }

    @Test
    fun deletingTheRunRemovesItFromTheBackendAndRoom() {
        val postRun = openPostRun()
        chooseMoreOption(postRun, PostRunMoreOption.DELETE)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { postRun.isFinishing && runs().none { it.id == run.id } }

        assertTrue(held().getBoolean("deleted"))
        assertTrue(runs().none { it.id == run.id })
    }

    @Test
    fun pairingAPlannedWorkoutPairsThemOnTheBackend() {
        val workout = send(Fuel.post(api("users/$USER_ID/workouts?timestamp=${run.timestamp}")).jsonBody(WORKOUT))
        downloadCalendarUntil { runBlocking(Dispatchers.IO) { LordezaRepository(dao()).getUserWorkoutsWithWorkoutIn(DateUtil.timestampToLocalDate(run.timestamp)) }.isNotEmpty() }
        val postRun = openPostRun()
        chooseMoreOption(postRun, PostRunMoreOption.PAIR_WORKOUT)
        val popup = postRun.supportFragmentManager.findFragmentByTag("pair_workout_fragment") as PairWorkoutFragment
        val list = popup.fragmentRecyclerBinding.recyclerView
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.workoutCardView).performClick()

        idleUntil { held().optString("workout_id") == workout.getLong("id").toString() }
        assertEquals(workout.getLong("id").toString(), held().getString("workout_id"))
    }

    @Test
    fun runReportShowsTheRunsMetricsAndTheShoePickerSetsItsShoe() {
        val shoe = send(Fuel.post(api("users/$USER_ID/apparel")).jsonBody("""{"nickname":"Daily","apparel_model":{"brand":"Trail Co",
            "name":"Ridge 2","type":"shoe","revision":""},"size":{"primary":"10","secondary":"0","region":"us"},
            "additional_distance":0,"distance_limit":800000,"retired":false,"default":false}"""))
        val postRun = openPostRun()
        val insights = postRun.findViewById<View>(R.id.insightsTitle).findViewById<TextView>(R.id.horizontalViewTitle)
        idleUntil { insights.isShown }
        assertEquals("Insights", insights.text.toString())
        val editAverages = postRun.findViewById<View>(R.id.metricAveragesTitleContainer).findViewById<TextView>(R.id.endIconView)
        assertTrue(editAverages.isShown)
        editAverages.performClick()
        assertEquals(EditMetricAverageActivity::class.java.name, shadowOf(postRun).nextStartedActivityForResult.intent.component?.className)
        val (report, fragment) = openRunReport(postRun)
        val binding = fragment.fragmentRunReportDialogBinding
        // 20 minutes at 3 m/s: 3.60 km
        assertTrue(binding.miniSubTitle.text.toString(), binding.miniSubTitle.text.startsWith("3.60 "))
        assertEquals(report.getString(R.string.title_summary), binding.miniTitle.text.toString())
        assertTrue(binding.feelTitleTitle.isShown)
        assertEquals(report.getString(R.string.run_report_feel), binding.feelTitleTitle.text.toString())
        // the predicted run type question shows its Yes and No buttons
        assertTrue(binding.predictedRunTypeCardView.isShown)
        mapOf(binding.predictedRunTypeYesButton to R.string.action_yes, binding.predictedRunTypeNoButton to R.string.action_no).forEach { (button, text) ->
            assertTrue(button.height > 0)
            assertEquals(report.getString(text), (button.getChildAt(0) as? TextView)?.text?.toString())
        }

        // the pain screen's rows draw their body part's name beside the side icons
        binding.painDiscomfortEndButton.performClick()
        idleUntil { report.supportFragmentManager.fragments.any { it is PainDiscomfortFragment } }
        val pain = report.supportFragmentManager.fragments.filterIsInstance<PainDiscomfortFragment>().single().requireView()
        val painRows = pain.findViewById<RecyclerView>(R.id.recyclerView)
        fun knee() = (0 until painRows.childCount).map { painRows.getChildAt(it).findViewById<TextView>(R.id.textView) }.singleOrNull { it?.text == "Knee" }
        idleUntil { knee() != null }
        val knee = knee()!!
        assertTrue("Knee drawn ${knee.width}x${knee.height}", knee.width > 0 && knee.height > 0)
        report.onBackPressedDispatcher.onBackPressed()
        idleUntil(5)

        binding.shoeEndButton.performClick()
        val pick = shadowOf(report).nextStartedActivityForResult.intent
        val shoes = Robolectric.buildActivity(ShoesActivity::class.java, pick).setup().get()
        val list = shoes.findViewById<RecyclerView>(R.id.shoeRecyclerView)
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, shadowOf(shoes).resultIntent)
        idleUntil { binding.shoeEndButton.text == "Daily" }
        binding.runReportToolbar.menu.performIdentifierAction(R.id.action_save, 0)
        idleUntil { report.isFinishing }

        assertEquals(shoe.getLong("id"), held().getJSONArray("apparel_ids").getLong(0))
    }

    @Test
    fun averagesDrawEachUnitAndNoNullForAMetricThePodDidNotMeasure() {
        // the pod records no impact loading rate: its zeros are no readings, as its formatter says
        val postRun = openPostRun()
        val averages = postRun.findViewById<RecyclerView>(R.id.metricAveragesRecycler)
        fun drawn(id: Int) = (0 until averages.childCount).map { averages.getChildAt(it).findViewById<TextView>(id).text.toString() }
        // the rows show "-" until the run's statistics are computed
        idleUntil { drawn(R.id.endDescription).run { isNotEmpty() && none { it == "-" } } }
        assertTrue(drawn(R.id.endDescription).toString(), drawn(R.id.endDescription).none { "null" in it })
        // 3 m/s from the pod
        assertEquals("3 m/s", drawn(R.id.endTitle)[drawn(R.id.itemActiontitle).indexOf("Speed")])
    }

    @Test
    fun summaryCardDrawsEachTotalUnderItsTitleWithTheRunsStress() {
        val card = openPostRun().findViewById<View>(R.id.summaryCardContainer)
        fun drawn(v: View, id: Int): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { drawn(v.getChildAt(it), id) }
            else listOfNotNull((v as? TextView)?.takeIf { it.id == id && it.isShown }?.text?.toString())
        // the stress the stand-in holds for the run, as the run report shows it
        val stress = "${held().getDouble("stress").roundToInt()} RSS"
        idleUntil { stress in drawn(card, R.id.itemDescription) }
        assertEquals(listOf("Moving time", "Distance", "Stress", "Elev. gain"), drawn(card, R.id.itemTitle))
        assertEquals(stress, drawn(card, R.id.itemDescription)[2])
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sharedRunCardIsSquare() {
        (openPostRun().initialFragment as PostRunFragment).executeShare()
        fun card() = File(App.instance.cacheDir, "images").listFiles()?.singleOrNull()
        idleUntil { card() != null }
        val image = ImageIO.read(card())
        assertEquals(image.width, image.height)
    }

    @Test
    fun fullScreenChartFillsTheWidthAndListsTheRunsMetrics() {
        val postRun = openPostRun()
        idleUntil { (postRun.initialFragment as PostRunFragment).sharedViewModel.dataPointsAreInitialized() }
        postRun.findViewById<View>(R.id.filterMetrics).performClick()
        idleUntil { postRun.supportFragmentManager.fragments.any { it is DefaultBottomSheetFragment } }
        val sheet = postRun.supportFragmentManager.fragments.filterIsInstance<DefaultBottomSheetFragment>().single()
        sheet.adapter.onClickListener!!(sheet.adapter.currentList.single { it.itemObject == PostRunFilterOption.VIEW_FULL_SCREEN })
        idleUntil { postRun.supportFragmentManager.fragments.any { it is PostRunChartFullScreenFragment } }
        val screen = postRun.supportFragmentManager.fragments.filterIsInstance<PostRunChartFullScreenFragment>().single().requireView()
        val metrics = screen.findViewById<RecyclerView>(R.id.metricsRecycler)
        idleUntil { metrics.childCount > 0 }
        assertTrue("metrics list drew no rows", metrics.childCount > 0)
        assertEquals(screen.width, screen.findViewById<View>(R.id.postRunFullViewMetricsChart).width)
    }

    @Test
    fun powerCurveInsightPlotsTheRunsCurveToItsLastDuration() {
        val fragment = openPostRun().initialFragment as PostRunFragment
        fun curve() = fragment.insightsAdapter?.currentList?.filterIsInstance<ActivityInsightGroup>()
            ?.singleOrNull { it.insightGroupType == InsightGroupType.POWER_CURVE }?.insights?.filterIsInstance<PowerCurveInsight>()
            ?.singleOrNull()?.dataForPowerDurationCurves?.get(1)
        idleUntil { !curve().isNullOrEmpty() }
        // the 20-minute run's best power over all 1200 s is its last point, at the chart's 20-minute mark
        val powerList = fragment.sharedViewModel.activityDetail!!.powerDurationCurve.powerList!!
        assertEquals(1200, powerList.size)
        assertEquals(PowerDurationIndex.TWENTY_MIN.indexVal to powerList.last().toFloat(), curve()!!.last().let { it.x to it.y })
    }

    @Test
    fun perceivedEffortInsightDrawsItsScale() {
        // A member with post-run insights, and the run's effort of 7 held by the stand-in
        BackendStub.seed("/b/features", """[{"id":"pri","key":"post_run_insights","access_level":"full"}]""")
        BackendStub.grantAccess(USER_ID, "full", true)
        var accessFetched = false
        Util.fetchUserFeatureAccessAndSetPrefs({ accessFetched = true })
        FuelUtil.updateRun(run.id, listOf("rpe" to 7)) { _, _, _ -> }
        idleUntil { accessFetched && held().optInt("rpe") == 7 }
        downloadCalendarUntil { runs().single { it.id == run.id }.rpe != null }
        val list = openPostRun().findViewById<RecyclerView>(R.id.insightsRecyclerView)
        fun scale() = list.descendants.filterIsInstance<ScaleIndicatorView>().firstOrNull { it.isShown }
        idleUntil { scale() != null }
        assertFalse(scale()!!.willNotDraw())
    }

    @Test
    fun sharingShowsItsSpinnerAndTextInTheMiddleOfTheScreen() {
        val postRun = openPostRun()
        postRun.initialFragment.requireView().findViewById<View>(R.id.endSecondaryButton).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val spinner = ShadowDialog.getLatestDialog().window!!.decorView
        val (bar, text) = spinner.findViewById<View>(R.id.progressBar) to spinner.findViewById<TextView>(R.id.loadingTextView)
        assertEquals("Preparing to share…", text.text.toString())
        val screen = postRun.window.decorView
        assertEquals(screen.width to screen.height, spinner.width to spinner.height)
        assertEquals(screen.height / 2f, bar.y + bar.height / 2f, bar.height / 2f)
        assertTrue(text.y >= bar.y + bar.height && text.textSize >= 17 * screen.resources.displayMetrics.scaledDensity)
    }

    @Test
    fun downloadingTheRunsFileSharesItAndHidesTheSpinner() {
        val postRun = openPostRun()
        chooseMoreOption(postRun, PostRunMoreOption.DOWNLOAD)
        val sheet = postRun.supportFragmentManager.fragments.filterIsInstance<DownloadRunBottomSheet>().single()
        idleUntil { sheet.adapter.currentList.isNotEmpty() }
        sheet.adapter.onClickListener!!(sheet.adapter.currentList.single { it.itemObject == DownloadOption.CSV })
        idleUntil { shadowOf(postRun).peekNextStartedActivity() != null && postRun.supportFragmentManager.fragments.none { it is SpinnerDialogFragment } }

        assertEquals(Intent.ACTION_SEND_MULTIPLE, shadowOf(postRun).nextStartedActivity.action)
        assertTrue(postRun.supportFragmentManager.fragments.none { it is SpinnerDialogFragment })
    }

    /** Opens the run as the calendar and summary screens do. */
    private fun openPostRun(): PostRunActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        PostRunActivity.openRun(run, host)
        val activity = Robolectric.buildActivity(PostRunActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        idleUntil { (activity.initialFragment as PostRunFragment).sharedViewModel.runSummary != null }
        return activity
    }

    /** The toolbar's more button, then an option of its sheet. */
    private fun chooseMoreOption(postRun: PostRunActivity, option: PostRunMoreOption) {
        postRun.initialFragment.requireView().findViewById<View>(R.id.endTextView).performClick()
        idleUntil { postRun.supportFragmentManager.fragments.any { it is PostRunMoreBottomSheet } }
        val sheet = postRun.supportFragmentManager.fragments.filterIsInstance<PostRunMoreBottomSheet>().single()
        idleUntil { sheet.adapter.currentList.isNotEmpty() }
        sheet.adapter.onClickListener!!(sheet.adapter.currentList.single { it.itemObject == option })
        idleUntil(10)
    }

    private fun openRunReport(postRun: PostRunActivity): Pair<RunReportActivity, RunReportFragmentNewDesign> {
        chooseMoreOption(postRun, PostRunMoreOption.EDIT)
        val report = Robolectric.buildActivity(RunReportActivity::class.java, shadowOf(postRun).nextStartedActivity).setup().get()
        val fragment = report.initialFragment as RunReportFragmentNewDesign
        idleUntil { fragment.fragmentRunReportDialogBinding.editText.text.toString() == run.name }
        return report to fragment
    }

    private fun tap(view: View, fraction: Float) {
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, it, view.width * fraction, view.height / 2f, 0))
        }
    }

    private fun dao() = LordezaDatabase.getDatabase(App.instance).lordezaDAO()

    private fun runs() = runBlocking(Dispatchers.IO) { dao().getAllSummaries() }

    private fun downloadCalendarUntil(condition: () -> Boolean) {
        runBlocking(Dispatchers.IO) { CalendarDownloader().downloadOrUpdateRuns() }
        idleUntil(condition = condition)
    }

    /** The run as the stand-in holds it. */
    private fun held(): JSONObject =
        send(Fuel.get(api("users/$USER_ID/calendar?include_deleted=true"))).getJSONArray("activities").getJSONObject(0)

    private fun api(path: String) = "${App.lordezaApiUri}/b/api/v1/$path"

    private fun send(request: Request) =
        request.header("Authorization", "Bearer: ${GlobalVar.getUserToken()}").responseJson().third.get().obj()

    private fun idleUntil(tries: Int = 200, condition: () -> Boolean = { false }) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(20)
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
