package com.lordeza.pioneer.workoutbuilder

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.descendants
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.google.gson.JsonParser
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.custom_views.RangeIndicatorView
import com.lordeza.pioneer.items.CheckboxItem
import com.lordeza.pioneer.model.ActivityType
import com.lordeza.pioneer.model.workout.WorkoutEnvironmentType
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.workout_lib.WorkoutLibraryFragmentViewModel
import com.lordeza.pioneer.workout_lib.collection.CollectionActivity
import com.lordeza.pioneer.workout_lib.workout.LibraryWorkoutSummaryActivity
import com.lordeza.pioneer.workout_lib.workout.LibraryWorkoutSummaryFragment
import com.lordeza.pioneer.workoutbuilder.addblock.AddBlockFragment
import com.lordeza.pioneer.workoutbuilder.addblock.PreconfiguredWorkoutBlockType
import com.lordeza.pioneer.workoutbuilder.addblock.WorkoutBlockItem
import com.lordeza.pioneer.workoutbuilder.workouttype.WorkoutTypePickerActivity
import com.lordeza.pioneer.workoutbuilder.workouttype.WorkoutTypePickerFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class WorkoutBuilderScreenTest {
    private lateinit var collectionId: String

    @Before
    fun signUpWithACollection() = runBlocking {
        withContext(Dispatchers.IO) { LordezaDatabase.getDatabase(App.instance).clearAllTables() }
        App.lordezaApiUri = BackendStub.start()
        val connection = URL("${App.lordezaApiUri}/b/users").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("""{"email":"b@example.com","user_name":"b","password":"secret1"}""".toByteArray()) }
        val account = JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject
        App.prefs.edit().putString(GlobalVar.PREF_USER_ID, account["id"].asString)
            .putString(GlobalVar.PREF_USER_TOKEN, account["token"].asString).commit()
        val library = WorkoutLibraryFragmentViewModel(RuntimeEnvironment.getApplication())
        library.fetchLibraries()
        withContext(Dispatchers.IO) { library.createCollection("Intervals") }
        library.fetchLibraries()
        collectionId = FuelUtil.fetchWorkoutLibraries().first!!.flatMap { it.collections.orEmpty().keys }.single()
    }

    @After
    fun stopStandIn() = BackendStub.stop()

    @Test
    fun anAddedBlockShowsTheStandInsEstimate() {
        val builder = newWorkoutInCollection(WorkoutEnvironmentType.NORMAL_WORKOUT)
        addBlock(builder, PreconfiguredWorkoutBlockType.WARMUP)
        // The warm-up block is 20 minutes: the drawn header row's summary shows the stand-in's estimate.
        fun shown() = (builder.findViewById<RecyclerView>(R.id.workoutBuilderRecycler).getChildAt(0)
            .findViewById<ViewGroup>(R.id.workoutSummarySpreadOutContainer)).descendants.mapNotNull { (it as? TextView)?.text?.toString() }.toList()
        idleUntil { "20:00" in shown() }
        assertTrue(shown().toString(), "20:00" in shown())
    }

    @Test @Config(qualifiers = "h2000dp") // tall enough for the block's segment row to be laid out
    fun anAddedBlocksTargetRangeBarDraws() {
        val builder = addBlock(newWorkoutInCollection(WorkoutEnvironmentType.NORMAL_WORKOUT), PreconfiguredWorkoutBlockType.WARMUP)
        // The warm-up's 70-80% target: its segment row shows the range bar, which must not skip its drawing.
        fun range() = builder.findViewById<RecyclerView>(R.id.workoutBuilderRecycler).descendants
            .filterIsInstance<RangeIndicatorView>().firstOrNull { it.isShown }
        idleUntil { range() != null }
        assertFalse(range()!!.willNotDraw())
    }

    @Test
    fun aNewTreadmillWorkoutIsSavedWithTheTreadmillTag() {
        val builder = newWorkoutInCollection(WorkoutEnvironmentType.TREADMILL_WORKOUT)
        addBlock(builder, PreconfiguredWorkoutBlockType.ACTIVE)
        save(builder)
        val saved = savedWorkouts().single()
        assertEquals(listOf("treadmill"), saved.tags)
        assertTrue(saved.isTreadmillWorkout)
    }

    @Test
    fun editingASavedWorkoutSavesTheChangeToTheStandIn() {
        save(addBlock(newWorkoutInCollection(WorkoutEnvironmentType.NORMAL_WORKOUT), PreconfiguredWorkoutBlockType.WARMUP))
        val saved = savedWorkouts().single()
        val summary = Robolectric.buildActivity(LibraryWorkoutSummaryActivity::class.java,
            Intent(App.instance, LibraryWorkoutSummaryActivity::class.java).putExtra("WORKOUT_ID", saved.id)).setup().get()
        val summaryFragment = summary.supportFragmentManager.fragments.filterIsInstance<LibraryWorkoutSummaryFragment>().single()
        idleUntil { summaryFragment.viewModel.workout != null }
        summaryFragment.goToEditWorkout()
        val editor = Robolectric.buildActivity(WorkoutBuilderActivity::class.java, shadowOf(summary).nextStartedActivity).setup().get()
        idleUntil { editor.viewModel.workout.value?.blocks?.size == 1 }
        addBlock(editor, PreconfiguredWorkoutBlockType.COOLDOWN, index = 1)
        save(editor)
        assertEquals(2, savedWorkouts().single().blocks?.size)
    }

    @Test
    fun aFailedSaveKeepsTheBuiltWorkoutOpen() {
        val builder = addBlock(newWorkoutInCollection(WorkoutEnvironmentType.NORMAL_WORKOUT), PreconfiguredWorkoutBlockType.WARMUP)
        BackendStub.stop()
        builder.findViewById<View>(R.id.saveTextView).performClick()
        idleUntil { builder.isFinishing || builder.findViewById<View>(com.google.android.material.R.id.snackbar_text) != null }
        assertFalse(builder.isFinishing)
    }

    @Test
    fun aTypeClearedBeforeARotationIsSavedAsNone() {
        val picker = Robolectric.buildActivity(WorkoutTypePickerActivity::class.java, Intent(App.instance, WorkoutTypePickerActivity::class.java)
            .putExtra(WorkoutTypePickerFragment.SELECTED_TYPE, ActivityType.EASY)).setup()
        fun list() = picker.get().supportFragmentManager.fragments.filterIsInstance<WorkoutTypePickerFragment>().single().adapter.currentList
        list().filterIsInstance<CheckboxItem>().single { it.isChecked }.onBooleanableCheckChanged()
        picker.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        picker.get().findViewById<View>(R.id.endTextView).performClick()
        assertNull(shadowOf(picker.get()).resultIntent.getSerializableExtra(WorkoutTypePickerFragment.SELECTED_TYPE))
    }

    private fun newWorkoutInCollection(type: WorkoutEnvironmentType): WorkoutBuilderActivity {
        val collection = Robolectric.buildActivity(CollectionActivity::class.java,
            Intent(App.instance, CollectionActivity::class.java).putExtra("COLLECTION_ID", collectionId).putExtra("TITLE", "Intervals")).setup().get()
        val plus = collection.findViewById<View>(R.id.endSecondaryButton)
        idleUntil { plus.hasOnClickListeners() }
        plus.performClick()
        idleUntil { collection.supportFragmentManager.fragments.any { it is DefaultBottomSheetFragment } }
        val menu = collection.supportFragmentManager.fragments.filterIsInstance<DefaultBottomSheetFragment>().single()
        menu.adapter.onClickListener!!(menu.items.single { it.itemObject == type })
        val builder = Robolectric.buildActivity(WorkoutBuilderActivity::class.java, shadowOf(collection).nextStartedActivity).setup().get()
        idleUntil { builder.viewModel.workout.value != null }
        return builder
    }

    private fun addBlock(builder: WorkoutBuilderActivity, type: PreconfiguredWorkoutBlockType, index: Int = 0): WorkoutBuilderActivity {
        val fragment = builder.supportFragmentManager.fragments.filterIsInstance<WorkoutBuilderFragment>().single()
        fragment.workoutBuilderAdapter.onAddItemTapped!!(index)
        fun addBlockScreen() = builder.supportFragmentManager.fragments.filterIsInstance<AddBlockFragment>().firstOrNull()
        idleUntil { addBlockScreen()?.adapter?.currentList.orEmpty().isNotEmpty() }
        val screen = addBlockScreen()!!
        screen.adapter.onBlockSelected(screen.adapter.currentList.filterIsInstance<WorkoutBlockItem>().first { it.preconfiguredWorkoutBlockType == type }.block)
        idleUntil { addBlockScreen() == null }
        return builder
    }

    private fun save(builder: WorkoutBuilderActivity) {
        builder.findViewById<View>(R.id.saveTextView).performClick()
        idleUntil { builder.isFinishing }
    }

    private fun savedWorkouts() =
        runBlocking { FuelUtil.fetchWorkoutLibraries() }.first!!.flatMap { it.workouts.orEmpty().values }.map { it.workout }

    private fun idleUntil(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }
}
