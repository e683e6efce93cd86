package com.lordeza.pioneer.workout_lib

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.descendants
import backend.BackendStub
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.responseJson
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BottomTab
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.training_plans.workoutpicker.WorkoutLibraryFilterPickerActivity
import com.lordeza.pioneer.training_plans.workoutpicker.WorkoutLibraryFilteredPickerFragment
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.workout_lib.collection.CollectionActivity
import com.lordeza.pioneer.workout_lib.collection.CollectionFragment
import com.lordeza.pioneer.workout_lib.collection.CollectionFragmentMenuOption
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.workout_lib.reorder.ReorderCollectionsActivity
import com.lordeza.pioneer.workout_lib.reorder.SortableCollectionAdapter
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WorkoutLibraryTabTest {

    @Before
    fun signIn() {
        runBlocking(Dispatchers.IO) { LordezaDatabase.getDatabase(App.instance).clearAllTables() }
        GlobalVar.saveOverrideBaseUrlString(BackendStub.start())
        BackendStub.createUser(USER_ID, "library@runner.example", "secret123")
        val session = Fuel.post("${App.lordezaApiUri}/b/email/signin")
            .jsonBody("""{"email":"library@runner.example","password":"secret123"}""")
            .responseJson().third.get().obj()
        App.prefs.edit().putString("user_id", session.getString("id")).putString("user_token", session.getString("token"))
            .putString("user_refresh_token", session.getString("refresh_token")).commit()
    }

    @After
    fun stopStandIn() = BackendStub.stop()

    @Test
    fun libraryTabListsSystemAndUserLibrariesAndAddsAndRenamesACollection() {
        BackendStub.seed("/b/api/v1/workouts/library", """[{"id":"coach","title":"Coach Workouts","content":["threshold"]}]""")
        BackendStub.seed("/b/api/v1/workouts/library/coach/collections", """[{"id":"threshold","title":"Threshold","order":0,"workouts":[]}]""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = BottomTab.LIBRARY.id
        val libraryTab = activity.supportFragmentManager.fragments.filterIsInstance<LibraryTabFragment>().single()
        fun library() = libraryTab.childFragmentManager.fragments.filterIsInstance<WorkoutLibraryFragment>().firstOrNull()
        fun titles() = library()?.adapter?.currentList.orEmpty().filterIsInstance<LibraryTitleItem>().map { it.titleString.toString() }
        fun listed() = library()?.adapter?.currentList.orEmpty().filterIsInstance<LibraryCollectionsItem>().flatMap { row -> row.collections.map { it.title } }
        idleUntil { titles().size == 2 }
        assertEquals(listOf("Coach Workouts", "My Workouts"), titles().sorted())
        assertEquals(listOf("Threshold"), listed())
        // The collection's card is drawn in its row.
        library()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .scrollToPosition(library()!!.adapter.currentList.indexOfFirst { it is LibraryCollectionsItem })
        fun shown() = (library()!!.requireView() as ViewGroup).descendants.filterIsInstance<TextView>().filter { it.isShown && it.width > 0 }.map { it.text.toString() }.toList()
        idleUntil { "Threshold" in shown() }
        assertTrue("Threshold" in shown())

        // The toolbar "+" of the Library tab, its "new collection" option, a name, then "save".
        activity.findViewById<View>(R.id.endImage2).performClick()
        idleUntil { libraryTab.childFragmentManager.fragments.any { it is DefaultBottomSheetFragment } }
        val menu = libraryTab.childFragmentManager.fragments.filterIsInstance<DefaultBottomSheetFragment>().single()
        menu.adapter.onClickListener!!(menu.items.single { it.itemObject == WorkoutLibraryFragmentAddOption.NEW_COLLECTION })
        enterInLatestDialog("Hills")

        idleUntil { "Hills" in listed() }
        assertEquals(listOf("Hills", "Threshold"), listed().sorted())
        fun held() = runBlocking { FuelUtil.fetchWorkoutLibraries() }.first!!.single().collections.orEmpty().values.map { it.title }
        assertEquals(listOf("Hills"), held())

        // Open the new collection, its menu, "rename", a new name, then "save".
        library()!!.adapter.currentList.filterIsInstance<LibraryCollectionsItem>().flatMap { row -> row.collections.map { row to it } }
            .single { it.second.title == "Hills" }.let { (row, collection) -> row.onCollectionSelected(collection) }
        val opened = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.component?.className == CollectionActivity::class.java.name }
        val collection = Robolectric.buildActivity(CollectionActivity::class.java, opened).setup().get()
        val collectionFragment = collection.supportFragmentManager.fragments.filterIsInstance<CollectionFragment>().single()
        idleUntil { collectionFragment.viewModel.isUserCollection() }
        collectionFragment.requireView().findViewById<View>(R.id.endTextView).performClick()
        idleUntil { collection.supportFragmentManager.fragments.any { it is DefaultBottomSheetFragment } }
        val collectionMenu = collection.supportFragmentManager.fragments.filterIsInstance<DefaultBottomSheetFragment>().single()
        collectionMenu.adapter.onClickListener!!(collectionMenu.items.single { it.itemObject == CollectionFragmentMenuOption.CHANGE_NAME })
        enterInLatestDialog("Hill Repeats")

        idleUntil { "Hill Repeats" in listed() }
        assertEquals(listOf("Hill Repeats", "Threshold"), listed().sorted())
        assertEquals(listOf("Hill Repeats"), held())
    }

    @Test
    fun reorderedCollectionsAreSavedAndADeletedCollectionLeavesTheTab() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = BottomTab.LIBRARY.id
        val libraryTab = activity.supportFragmentManager.fragments.filterIsInstance<LibraryTabFragment>().single()
        fun library() = libraryTab.childFragmentManager.fragments.filterIsInstance<WorkoutLibraryFragment>().firstOrNull()
        fun listed() = library()?.adapter?.currentList.orEmpty().filterIsInstance<LibraryCollectionsItem>().flatMap { row -> row.collections.map { it.title } }
        val repository = LordezaRepository(LordezaDatabase.getDatabase(App.instance).lordezaDAO())
        idleUntil { runBlocking(Dispatchers.IO) { repository.getCustomWorkoutLibraries() }.isNotEmpty() }
        runBlocking(Dispatchers.IO) { listOf("Hills", "Tempo").forEach { FuelUtil.addWorkoutCollection(repository, it) } }
        fun held() = runBlocking { FuelUtil.fetchWorkoutLibraries() }.first!!.single().let { lib -> lib.library.content.map { lib.collections!![it]!!.title } }

        // More options → "reorder collections": drag the first row below the second, then "save".
        library()!!.goToReorderCollections()
        val reorder = Robolectric.buildActivity(ReorderCollectionsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        fun sortable() = reorder.findViewById<RecyclerView>(R.id.recyclerView).adapter as? SortableCollectionAdapter
        idleUntil { sortable()?.currentList?.size == 2 }
        sortable()!!.onItemMove(0, 1)
        reorder.supportFragmentManager.fragments.single().requireView().findViewById<View>(R.id.endTextView).performClick()
        idleUntil { reorder.isFinishing }
        assertEquals(listOf("Tempo", "Hills"), held())

        // Open "Hills", its menu, "delete", then confirm.
        idleUntil { listed().size == 2 }
        library()!!.adapter.currentList.filterIsInstance<LibraryCollectionsItem>().flatMap { row -> row.collections.map { row to it } }
            .single { it.second.title == "Hills" }.let { (row, collection) -> row.onCollectionSelected(collection) }
        val opened = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.component?.className == CollectionActivity::class.java.name }
        val collection = Robolectric.buildActivity(CollectionActivity::class.java, opened).setup().get()
        val collectionFragment = collection.supportFragmentManager.fragments.filterIsInstance<CollectionFragment>().single()
        idleUntil { collectionFragment.viewModel.isUserCollection() }
        collectionFragment.requireView().findViewById<View>(R.id.endTextView).performClick()
        idleUntil { collection.supportFragmentManager.fragments.any { it is DefaultBottomSheetFragment } }
        val menu = collection.supportFragmentManager.fragments.filterIsInstance<DefaultBottomSheetFragment>().single()
        menu.adapter.onClickListener!!(menu.items.single { it.itemObject == CollectionFragmentMenuOption.DELETE })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { collection.isFinishing && listed() == listOf("Tempo") }
        assertEquals(listOf("Tempo"), listed())
        assertEquals(listOf("Tempo"), held())
    }

    @Test
    fun workoutPickerOpenedWithoutATypeShowsItsList() {
        val picker = Robolectric.buildActivity(WorkoutLibraryFilterPickerActivity::class.java).setup().get()
        val empty = picker.supportFragmentManager.fragments.filterIsInstance<WorkoutLibraryFilteredPickerFragment>().single()
            .requireView().findViewById<TextView>(R.id.emptyTextView)
        idleUntil { empty.isShown }
        assertTrue(empty.isShown)
        assertEquals(picker.getString(R.string.no_workouts_for_applied_filter), empty.text.toString())
    }

    private fun enterInLatestDialog(text: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (dialog.window!!.decorView as ViewGroup).descendants.filterIsInstance<EditText>().single().setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun idleUntil(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    private companion object {
        const val USER_ID = "22222222-3333-4444-5555-666666666666"
    }
}
