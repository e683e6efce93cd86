package com.lordeza.pioneer.training_plans.planbuilder

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.core.view.descendants
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.responseJson
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.items.ActionItem
import com.lordeza.pioneer.model.trainingplan.Exercise
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.trainingplan.SupplementalNote
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.training_plans.createflow.TrainingPlanCreateActivity
import com.lordeza.pioneer.training_plans.createflow.selectlib.SelectLibraryActivity
import com.lordeza.pioneer.training_plans.createflow.selectlib.SelectLibraryFragment
import com.lordeza.pioneer.training_plans.createflow.steps.CircleWorkoutDayItem
import com.lordeza.pioneer.training_plans.createflow.steps.ReadyToCustomizeFragment
import com.lordeza.pioneer.training_plans.createflow.steps.ScheduleSuccessActivity
import com.lordeza.pioneer.training_plans.createflow.steps.phasetype.PhaseTypeSelectorActivity
import com.lordeza.pioneer.training_plans.createflow.steps.phasetype.PhaseTypeSelectorFragment
import com.lordeza.pioneer.training_plans.planbuilder.editphase.create.CreatePhaseActivity
import com.lordeza.pioneer.training_plans.planbuilder.editphase.create.CreatePhaseFragment
import com.lordeza.pioneer.training_plans.planbuilder.exercise.EditSupplementActivity
import com.lordeza.pioneer.training_plans.planbuilder.exercise.ExerciseItem
import com.lordeza.pioneer.training_plans.planbuilder.items.TrainingPlanExpandableWeekItem
import com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.PhaseBuilderFragment
import com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.WorkoutMenuOption
import com.lordeza.pioneer.training_plans.schedule.customplan.SchedulePlanCustomActivity
import com.lordeza.pioneer.util.GlobalVar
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
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.TemporalAdjusters

@RunWith(RobolectricTestRunner::class)
class BuildCustomPlanTest {

    @Before
    fun signIn() {
        GlobalVar.saveOverrideBaseUrlString(BackendStub.start())
        BackendStub.createUser(USER_ID, "builder@runner.example", "secret123")
        val session = Fuel.post("${App.lordezaApiUri}/b/email/signin")
            .jsonBody("""{"email":"builder@runner.example","password":"secret123"}""")
            .responseJson().third.get().obj()
        App.prefs.edit().putString("user_id", session.getString("id")).putString("user_token", session.getString("token"))
            .putString("user_refresh_token", session.getString("refresh_token")).commit()
    }

    @After
    fun stopStandIn() = BackendStub.stop()

    @Test
    fun customPlanBuiltFromAGeneratedPhaseIsScheduledIntoTheCalendar() {
        BackendStub.seed("/b/api/v1/plans/phases/types",
            """{"base":{"name":"base","description":"","scale":1.0,"workout_types":["long"],"include_long":true}}""")
        BackendStub.seed("/b/api/v1/plans/phases/template/long", LONG_RUN)

        // Type of plan, then "ready": the first phase is created in CreatePhaseActivity.
        val create = Robolectric.buildActivity(TrainingPlanCreateActivity::class.java).setup().get()
        create.findViewById<View>(R.id.continueButton).performClick()
        idleUntil { create.supportFragmentManager.fragments.any { it is ReadyToCustomizeFragment } }
        create.hosted<ReadyToCustomizeFragment>().requireView().findViewById<View>(R.id.continueButton).performClick()
        val phaseIntent = shadowOf(create).nextStartedActivityForResult.intent
        val phase = Robolectric.buildActivity(CreatePhaseActivity::class.java, phaseIntent).setup().get()
        val phaseFragment = phase.hosted<CreatePhaseFragment>()
        // The week's seven days are drawn.
        val days = phaseFragment.requireView().findViewById<RecyclerView>(R.id.workoutStructure)
        idleUntil { days.children.count { it.height > 0 } == 7 }
        assertEquals(7, days.children.count { it.height > 0 })
        // A long run on Monday (the selected type), then "done" generates the phase on the server.
        (phaseFragment.weeklyStructure.currentList[0] as CircleWorkoutDayItem).onItemClicked!!()
        idleUntil { phaseFragment.viewModel.phaseGenerateRequest.value?.weekStructure?.get(0)?.workouts?.size == 1 }
        phaseFragment.requireView().findViewById<View>(R.id.endTextView).performClick()
        idleUntil { phase.isFinishing }
        shadowOf(create).receiveResult(phaseIntent, Activity.RESULT_OK, null)

        // The builder shows the phase with its week's long run, in a PhaseBuilderFragment page.
        idleUntil { create.isFinishing }
        val builder = Robolectric.buildActivity(PlanBuilderActivity::class.java, shadowOf(create).nextStartedActivity).setup().get()
        val planFragment = builder.hosted<PlanBuilderFragment>()
        fun week() = planFragment.childFragmentManager.fragments.filterIsInstance<PhaseBuilderFragment>().singleOrNull()
            ?.adapter?.currentList.orEmpty().filterIsInstance<TrainingPlanExpandableWeekItem>().singleOrNull()
        idleUntil { week() != null }
        week()!!.onExpandedClicked!!()
        idleUntil { week()?.isExpanded == true }
        assertEquals(listOf("Long Run"), week()!!.dayItems.filterIsInstance<TrainingPlanWorkoutItem>().map { it.workout.title })

        // "Save" asks for a plan library: a new one through the picker's "+", then picked.
        planFragment.fragmentPlanBuilderBinding.saveTextView.performClick()
        val libraryIntent = shadowOf(builder).nextStartedActivityForResult.intent
        val libraries = Robolectric.buildActivity(SelectLibraryActivity::class.java, libraryIntent).setup().get()
        val libraryFragment = libraries.hosted<SelectLibraryFragment>()
        libraryFragment.requireView().findViewById<View>(R.id.endTextView).performClick()
        enterInLatestDialog("Spring Plans")
        idleUntil { libraryFragment.adapter.currentList.isNotEmpty() }
        (libraryFragment.adapter.currentList.single() as ActionItem).onActionClickedListener!!()
        shadowOf(builder).receiveResult(libraryIntent, Activity.RESULT_OK, shadowOf(libraries).resultIntent)

        // Saved: "schedule it?" yes, then the schedule wizard's single step and its success screen.
        fun prompt() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull {
            it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == builder.getString(R.string.message_want_to_schedule_plan) }
        idleUntil { prompt() != null }
        prompt()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { builder.isFinishing }
        // The library picker's intent comes first in the builder's started list.
        val started = generateSequence { shadowOf(builder).nextStartedActivity }
        val schedule = Robolectric.buildActivity(SchedulePlanCustomActivity::class.java,
            started.first { it.component?.className == SchedulePlanCustomActivity::class.java.name }).setup().get()
        idleUntil { schedule.viewModel.selectedPlan != null }
        schedule.findViewById<View>(R.id.continueButton).performClick()
        idleUntil { schedule.isFinishing }
        val success = Robolectric.buildActivity(ScheduleSuccessActivity::class.java, shadowOf(schedule).nextStartedActivity).setup().get()
        success.findViewById<View>(R.id.doneButton).performClick()

        val monday = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY))
        val repository = LordezaRepository(LordezaDatabase.getDatabase(App.instance).lordezaDAO())
        fun calendar() = runBlocking(Dispatchers.IO) { repository.getUserWorkoutsWithWorkoutIn(monday, monday.plusDays(6)) }
        idleUntil { calendar().isNotEmpty() }
        assertEquals(listOf(monday to "Long Run"), calendar().map { it.userWorkoutInfo.date.toLocalDate() to it.workout?.title })
    }

    @Test
    fun phaseTypePickerWhoseLoadFailedClosesOnSave() {
        // No phase types are held by the stand-in, so the picker's load fails with an error.
        val picker = Robolectric.buildActivity(PhaseTypeSelectorActivity::class.java).setup().get()
        idleUntil { (picker.window.decorView as ViewGroup).descendants.any { it.id == com.google.android.material.R.id.snackbar_text } }
        picker.hosted<PhaseTypeSelectorFragment>().requireView().findViewById<View>(R.id.endTextView).performClick()
        assertTrue(picker.isFinishing)
    }

    @Test
    fun exerciseTimingPickedBeforeTheScreenIsRecreatedStaysPicked() {
        val intent = Intent(App.instance, EditSupplementActivity::class.java)
            .putExtra(EditSupplementActivity.EXERCISE_INFO_IR, App.instance.gson.toJson(SupplementalInfo(Exercise())))
        val screen = Robolectric.buildActivity(EditSupplementActivity::class.java, intent).setup()
        fun chipsChecked() = screen.get().findViewById<ChipGroup>(R.id.chipGroup).children.filterIsInstance<Chip>().map { it.isChecked }.toList()
        screen.get().findViewById<ChipGroup>(R.id.chipGroup).children.filterIsInstance<Chip>().first().performClick()
        // A rotation recreates the screen; the picked timing is still checked.
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, chipsChecked().first())
    }

    @Test
    fun swappingAWorkoutForANoteReplacesTheWorkoutAndKeepsTheDaysOtherNote() {
        GlobalVar.saveGeneratedPlanToCreate("""{"id":-1,"name":"","description":"",
            "phases":[{"name":"base","summary":"","start_day":0,"end_day":6}],
            "workout_info_irs":[{"info":{"day":0},"workout":$LONG_RUN}],
            "supplemental_infos":[{"day":0,"note":{"title":"Stretch"}}]}""")
        val builder = Robolectric.buildActivity(PlanBuilderActivity::class.java).setup().get()
        val planFragment = builder.hosted<PlanBuilderFragment>()
        fun page() = planFragment.childFragmentManager.fragments.filterIsInstance<PhaseBuilderFragment>().singleOrNull()
        fun week() = page()?.adapter?.currentList.orEmpty().filterIsInstance<TrainingPlanExpandableWeekItem>().singleOrNull()
        fun monday() = week()!!.dayItems.mapNotNull { (it as? TrainingPlanWorkoutItem)?.workout?.title ?: (it as? ExerciseItem)?.supplement?.note?.title }
        idleUntil { week() != null }
        week()!!.onExpandedClicked!!()
        idleUntil { week()?.isExpanded == true }
        assertEquals(listOf("Stretch", "Long Run"), monday())

        // The Long Run's menu: "swap", then "note"; the note editor returns "Core".
        week()!!.dayItems.filterIsInstance<TrainingPlanWorkoutItem>().single().onMenuClicked!!()
        fun pick(option: Any) {
            fun menu() = planFragment.childFragmentManager.fragments.filterIsInstance<DefaultBottomSheetFragment>()
                .singleOrNull { sheet -> sheet.items.any { it.itemObject == option } }
            idleUntil { menu() != null }
            menu()!!.adapter.onClickListener!!(menu()!!.items.single { it.itemObject == option })
        }
        pick(WorkoutMenuOption.SWAP)
        pick(WorkoutToAddOption.CREATE_NOTE)
        val editor = shadowOf(builder).nextStartedActivityForResult.intent
        shadowOf(builder).receiveResult(editor, Activity.RESULT_OK, Intent().putExtra(EditSupplementActivity.EXERCISE_INFO_IR,
            App.instance.gson.toJson(SupplementalInfo(note = SupplementalNote("Core")))))
        idleUntil { "Core" in monday() }
        assertEquals(listOf("Stretch", "Core"), monday())
    }

    private inline fun <reified T : Fragment> FragmentActivity.hosted(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().single()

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
        const val USER_ID = "33333333-4444-5555-6666-777777777777"
        const val LONG_RUN = """{"id":-1,"title":"Long Run","desc":"","objective":"","tags":[],
            "blocks":[{"repeat":1,"segments":[{"intensity_class":"work","desc":"","desc_no_cp":"","flexible":false,
            "intensity_type":"percentage","intensity_percent":{"value":75},"zone_selected":0,"rpe_selected":0,
            "grade":0,"distance_unit_selected":"meter","duration_type":"time","duration_distance":0,
            "duration_time":{"hour":1,"minute":30,"second":0}}]}]}"""
    }
}
