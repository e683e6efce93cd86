package com.lordeza.pioneer.run

import android.Manifest
import android.bluetooth.BluetoothManager
import android.graphics.Rect
import android.view.View
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.run.calibration.CalibrationStep
import com.lordeza.pioneer.workoutbuilder.addblock.PreconfiguredWorkoutBlockType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.BackendStub
import com.lordeza.ble.RunningMode
import com.lordeza.ble.joinRobolectric
import com.lordeza.pioneer.App
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.podsync.signedInPhoneWithBluetoothAndInternet
import com.lordeza.pioneer.post_run.PostRunActivity
import com.lordeza.pioneer.post_run.PostRunFragment
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.run.free.FinishRunOptions
import com.lordeza.pioneer.run.free.FreeRunRecordFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pod.SimulatedPod
import unnamed.LordezaActivity
import java.io.File
import java.time.Duration
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
class RunRecordActivity2Test {

    @After
    fun tearDown() = BackendStub.stop()

    /** Runs the main looper's clock on until the condition holds, while other threads do their part. */
    private fun idleUntil(tries: Int = 200, condition: () -> Boolean = { false }) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(20)
        }
    }

    /** A signed-in phone with Bluetooth LE and location, and a simulated pod paired as the first pod. */
    private fun signedInPhoneWithAPairedPod(app: App): SimulatedPod {
        signedInPhoneWithBluetoothAndInternet(app)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val pod = SimulatedPod().joinRobolectric(app)
        LordezaPod.firstLordeza = LordezaPod(pod.address, pod.model, pod.softwareRevision, pod.firmware)
        return pod
    }

    /** Stops the run, picks "Finish" and confirms, as the runner does; the screen ends with the saved run's file. */
    private fun stopFinishAndSave(runScreen: RunRecordActivity2, stop: View): File {
        stop.performClick()
        idleUntil(5)
        val finishOptions = runScreen.supportFragmentManager.fragments.filterIsInstance<DefaultBottomSheetFragment>().single()
        finishOptions.adapter.onClickListener?.invoke(finishOptions.items.first { it.itemObject == FinishRunOptions.FINISH })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { runScreen.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(runScreen).resultCode)
        return File(runScreen.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), shadowOf(runScreen).resultIntent.getStringExtra("run_file")!!)
    }

    @Test
    fun runWithoutPairedPodIsRefused() {
        val context = RuntimeEnvironment.getApplication()
        val intent = RunRecordActivity2.getRunRecordIntent(context, RunningMode.OUTDOOR)
        val activity = Robolectric.buildActivity(RunRecordActivity2::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(context.getString(R.string.msg_pair_device), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun workoutRunCalibrationShowsTheNextLapAndTheStepEachOnItsOwnCard() {
        val app = App.instance
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        val pod = SimulatedPod().joinRobolectric(app)
        LordezaPod.firstLordeza = LordezaPod(pod.address, pod.model, pod.softwareRevision, pod.firmware)
        runBlocking(Dispatchers.IO) {
            LordezaDatabase.getDatabase(app).lordezaDAO().insertWorkouts(listOf(Workout(id = 7, title = "Tempo", blocks = listOf(PreconfiguredWorkoutBlockType.ACTIVE.block))))
        }
        val runScreen = Robolectric.buildActivity(RunRecordActivity2::class.java, RunRecordActivity2.getRunRecordIntent(app, RunningMode.OUTDOOR, 7L)).setup().get()
        idleUntil(40)
        val binding = runScreen.supportFragmentManager.fragments.filterIsInstance<RunRecordFragment>().single().fragmentRunBinding
        binding.workoutOverlayView.fabStart.performClick()
        idleUntil(30)

        // calibration: one card asks to match power, the other shows the first lap's countdown, each inside its own card
        val cards = binding.liveCurrentNextCardSplit
        fun box(id: Int) = cards.findViewById<View>(id).run { Rect(left, top, right, bottom) }
        assertEquals(app.getString(CalibrationStep.SPEED_UP_TO_TARGET_POWER.getCorrectStringRes(false)!!), cards.secondCalibTextView!!.text.toString())
        assertTrue(box(R.id.secondCardContainer).contains(box(R.id.secondCalibrationTextContainer)))
        assertTrue(box(R.id.mainCardContainer).contains(box(R.id.countDownTextView)) && cards.findViewById<View>(R.id.countDownTextView).isShown)
        assertFalse(Rect.intersects(box(R.id.mainCardContainer), box(R.id.secondCardContainer)))
        // the titles of the power and of the drawer's run time read as the runner sees them
        assertEquals(listOf(app.getString(R.string.title_power), app.getString(R.string.title_duration)),
            listOf(binding.bigNumberTilteTextView.text.toString(), runScreen.findViewById<TextView>(R.id.runTimeTitle).text.toString()))
    }

    @Test
    fun runFinishedBeforeItsFirstSecondIsSaved() {
        val app = App.instance
        signedInPhoneWithAPairedPod(app)
        val runScreen = Robolectric.buildActivity(RunRecordActivity2::class.java, RunRecordActivity2.getRunRecordIntent(app, RunningMode.OUTDOOR)).setup().get()
        idleUntil(40)
        val buttons = runScreen.supportFragmentManager.fragments.filterIsInstance<FreeRunRecordFragment>().single()
            .containerBinding.freeRunOverlayView.motionLayoutBinding

        // start and pause at once, before a second is recorded; then finish and save
        buttons.fabStart.performClick()
        buttons.fabPause.performClick()
        assertTrue(stopFinishAndSave(runScreen, buttons.fabStop).exists())
    }

    @Test
    @Config(instrumentedPackages = ["com.mapbox.mapboxsdk"])  // the post-run map's native calls do nothing on the JVM
    fun runFromThePodIsRecordedUploadedAndShownWithItsAveragePower() {
        val app = App.instance
        val pod = signedInPhoneWithAPairedPod(app)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.startRun(true, false, null)
        val runIntent = shadowOf(main).nextStartedActivityForResult.intent

        // record: the run screen connects to the paired pod; start, run a few seconds, finish and save
        val runScreen = Robolectric.buildActivity(RunRecordActivity2::class.java, runIntent).setup().get()
        idleUntil(40)
        val buttons = runScreen.supportFragmentManager.fragments.filterIsInstance<FreeRunRecordFragment>().single()
            .containerBinding.freeRunOverlayView.motionLayoutBinding
        buttons.fabStart.performClick()
        idleUntil(60)
        // the gauge shows the bounds of the zone the pod's power is in (zones from the weight: this runner has no CP yet)
        val zoneBounds = runScreen.supportFragmentManager.fragments.filterIsInstance<FreeRunRecordFragment>().single().containerBinding
            .run { "${startBigNumberText.text}-${endBigNumberText.text}" }
        assertTrue(zoneBounds, Regex("\\d+-\\d+").matches(zoneBounds))
        // the gauge's zone labels and the titles of the power and the run time read as the runner sees them
        val free = runScreen.supportFragmentManager.fragments.filterIsInstance<FreeRunRecordFragment>().single().containerBinding
        assertEquals((1..5).map { "Z$it" }, free.run { listOf(firstTextView, secondTextView, thirdTextView, fourthTextView, fifthTextView) }
            .map { it.findViewById<TextView>(R.id.textViewWithBelowMarkerTextView).text.toString() })
        assertEquals(listOf(app.getString(R.string.title_power), app.getString(R.string.title_duration)),
            listOf(free.bigNumberTilteTextView.text.toString(), buttons.runTimeTitle.text.toString()))
        val record = LordezaActivity.ActivityRecord.parseFrom(stopFinishAndSave(runScreen, buttons.fabStop).readBytes())
        assertTrue(record.dataCount >= 3)
        assertEquals((pod.weightKg * pod.speed * 1.04f).roundToInt().toDouble(), record.dataList.last().lordezaMetrics.power, 0.0)

        // upload: the result goes back to the main screen, whose upload work sends the file; then it opens the run
        shadowOf(main).receiveResult(runIntent, Activity.RESULT_OK, shadowOf(runScreen).resultIntent)
        var postRun: Intent? = null
        idleUntil(1000) {
            postRun = shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == PostRunActivity::class.java.name } ?: postRun
            postRun != null
        }

        // post-run screen: the run as the stand-in stored it, with the average power over the run
        val averages = Robolectric.buildActivity(PostRunActivity::class.java, postRun).setup().get().supportFragmentManager
            .fragments.filterIsInstance<PostRunFragment>().single().fragmentPostRunBinding.metricAveragesRecycler
        // the full-run segment: every point before the session-end point
        val average = record.dataList.dropLast(1).map { it.lordezaMetrics.power }.average().roundToInt()
        val powerAverage = {
            (0 until averages.childCount).map { averages.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.itemActiontitle).text == ActivityMetric.POWER.getDisplayName(app) }
                ?.findViewById<TextView>(R.id.endTitle)?.text.toString()
        }
        idleUntil { powerAverage().startsWith("$average ") }
        assertTrue(powerAverage(), average > 0 && powerAverage().startsWith("$average "))
    }
}
