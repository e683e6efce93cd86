/*
 * Lets the user edit one supplemental item, either an exercise or a note, and hands it back to the
 * hosting activity as JSON. The item arrives as JSON under "EXERCISE_INFO_IR" and is decoded into
 * the view model. Every control (title, type picker, timing chips, description editor) changes
 * that one shared object. onSaveInstanceState writes it back under the same key. The save button
 * stores the title on whichever parts exist, sets RESULT_OK with the JSON and finishes the
 * activity.
 */
package com.lordeza.pioneer.training_plans.planbuilder.exercise

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.chip.Chip
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.databinding.FragmentEditExerciseFragmentBinding
import com.lordeza.pioneer.extensions.dismissKeyboard
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.trainingplan.ExerciseRecommendedTiming
import com.lordeza.pioneer.model.trainingplan.ExerciseType
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.reusable.EditTextActivity
import com.lordeza.pioneer.util.DrawUtil

class EditSupplementFragment: LordezaFragment() {

    // Private Variables.
    override val staticTitleRes: Int? = R.string.title_exercise

    // Public Variables
    lateinit var viewModel: EditExerciseFragmentViewModel
    /**
     * Set in inflateLayoutTo. Every later access assumes that call has already run, or lateinit
     * throws.
     */
    private lateinit var fragmentEditExerciseFragmentBinding: FragmentEditExerciseFragmentBinding
    override fun getEndTextButtonString(): String? =
        getStringFromRes(R.string.action_save)
    /**
     * A blank or null title falls back to the generic exercise string. Safe calls skip whichever
     * of exercise or note is null. The result uses the same key and JSON shape as the input, so
     * the caller can decode it with the same model.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        dismissKeyboard()
        // Apply the edits to the supplemental
        fragmentEditExerciseFragmentBinding.exerciseTitle.stringInput.text?.toString().orIfNullOrEmpty(getStringFromRes(R.string.title_exercise)).let { exerciseName ->
            viewModel.supplementalInfo.exercise?.title = exerciseName
            viewModel.supplementalInfo.note?.title = exerciseName
        }
        logd("SUPPLEMENT: ${App.instance.gson.toJson(viewModel.supplementalInfo)}")

        // Pass the supplement back to the parent
        activity?.setResult(Activity.RESULT_OK, Intent().putExtra("EXERCISE_INFO_IR", App.instance.gson.toJson(viewModel.supplementalInfo)))
        activity?.finish()
    }

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // Passing true attaches the inflated view directly to the given container.
        fragmentEditExerciseFragmentBinding = FragmentEditExerciseFragmentBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the supplemental survives configuration changes while the
        // fragment lives.
        viewModel = ViewModelProvider(this).get(EditExerciseFragmentViewModel::class.java)
        fragmentEditExerciseFragmentBinding.exerciseTitle.inputLayout.hint = getNonNullContext().getString(R.string.title_title)

        // The callback maps a null returned text to "", so clearing the notes turns the
        // description back into the blue add prompt. Other result codes leave the description
        // unchanged.
        registerOnNotesChanged = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val notesText = it.data?.getStringExtra("EDIT_TEXT_TEXT")
                viewModel.supplementalInfo.exercise?.description = notesText ?: ""
                viewModel.supplementalInfo.note?.description = notesText ?: ""
                updateDescriptionText()
            }
        }

        // Unpack the supplemental, preferring the copy saved with the user's edits
        val supplemental = (savedInstanceState?.getString("EXERCISE_INFO_IR") ?: requireActivity().intent.getStringExtra("EXERCISE_INFO_IR"))?.let { jsonString ->
            App.instance.gson.fromJson(jsonString, SupplementalInfo::class.java)
        }
        // Throws if neither the saved state nor the intent holds the JSON, or if gson decodes it
        // to null.
        viewModel.supplementalInfo = supplemental!!

        // Set the title of the page based on the type of supplemental.
        setTitle(getStringFromRes(
            when {
                // Note is checked first, so an item carrying both a note and an exercise is titled
                // as a note.
                supplemental.note != null -> R.string.exercise_type_note
                supplemental.exercise != null -> R.string.title_exercise
                else -> R.string.title_supplement
            }
        ))

        // Populate the exercise name.
        fragmentEditExerciseFragmentBinding.exerciseTitle.stringInput.setText(viewModel.supplementalInfo.exercise?.title ?: viewModel.supplementalInfo.note?.title ?: "")

        // Populate the type if the exercise is an exercise.
        fragmentEditExerciseFragmentBinding.exerciseTypePicker.visibleIf(viewModel.supplementalInfo.exercise != null)
        // Shows an empty label when there is no exercise or no type yet.
        fragmentEditExerciseFragmentBinding.exerciseTypePicker.text = viewModel.supplementalInfo.exercise?.type?.stringRes?.let { getStringFromRes(it) } ?: ""

        // Populate the description text
        updateDescriptionText()

        // Create the chips to choose an exercise option on
        fragmentEditExerciseFragmentBinding.exerciseOptionsToChoose.root.visibleIf(viewModel.supplementalInfo.exercise != null)
        fragmentEditExerciseFragmentBinding.exerciseOptionsTitle.visibleIf(viewModel.supplementalInfo.exercise != null)
        // Each chip receives the current timing, wrapped in a list or null, to set its initial
        // state. Every chip shares the same callback.
        viewModel.supplementalInfo.exercise?.let {
            // Create a chip for each timing type and add it to the view
            ExerciseRecommendedTiming.values().map { timing ->
                timing.getChip(requireActivity(), viewModel.supplementalInfo.exercise?.recommendedTiming?.let { arrayListOf(it) }) { chooseTiming ->
                    // Apply the timing picked; picking the current one again clears it
                    val appliedTiming = if (chooseTiming == viewModel.supplementalInfo.exercise?.recommendedTiming) null else chooseTiming
                    // With a current timing of A, tapping A sets null and tapping B sets B.
                    viewModel.supplementalInfo.exercise?.recommendedTiming = appliedTiming

                    // Make sure the selected recommendation is reflected on the chips
                    for (chip in fragmentEditExerciseFragmentBinding.exerciseOptionsToChoose.chipGroup.children.mapNotNull { it as? Chip }.toList()) {
                        // Chips are matched by tag against serviceId. When appliedTiming is null,
                        // any chip with a non-null tag compares false, so every such chip ends up
                        // unchecked and grey.
                        chip.isChecked = chip.tag == appliedTiming?.serviceId
                        chip.setChipBackgroundColorResource(if (chip.tag == appliedTiming?.serviceId) R.color.colorBlue else R.color.colorBackgroundTertiary)
                    }
                }.let { fragmentEditExerciseFragmentBinding.exerciseOptionsToChoose.chipGroup.addView(it) }
            }
        }

        // Add the click listener for the description
        fragmentEditExerciseFragmentBinding.descriptionText.onMoreTapped = {
            launchAddDescription()
        }

        // Add on tapped to the type picker
        fragmentEditExerciseFragmentBinding.exerciseTypePicker.post {
            // Assigned from a posted runnable, so the listener is in place only after the queued
            // message runs.
            fragmentEditExerciseFragmentBinding.exerciseTypePicker.pickerClickListener = {
                val bottomSheet = DefaultBottomSheetFragment()

                bottomSheet.items = ExerciseType.values().map {
                    // The ExerciseType itself rides along as itemObject so the click handler can
                    // recover it.
                    LordezaBottomSheetOptionsAdapterItem(text = getStringFromRes(it.stringRes), startDrawable = DrawUtil.getDrawable(it.drawableRes), itemObject = it)
                }
                bottomSheet.setOnOptionClickListener {
                    // A safe cast ignores any item whose object is not an ExerciseType.
                    val picked = it.itemObject as? ExerciseType
                    if (picked != null) {
                        // Only the exercise part has a type. For a note this does nothing to the
                        // data, and the picker is hidden anyway.
                        viewModel.supplementalInfo.exercise?.type = picked
                        fragmentEditExerciseFragmentBinding.exerciseTypePicker.text = getStringFromRes(picked.stringRes)
                    }
                }
                bottomSheet.show(requireActivity().supportFragmentManager, bottomSheet.tag)
            }
        }
    }

    /**
     * Keeps the user's unsaved edits across recreation. onViewCreated reads this key before the
     * intent's copy.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // State can be saved before onViewCreated has assigned the view model; the guard avoids
        // the lateinit exception.
        if (::viewModel.isInitialized) {
            outState.putString("EXERCISE_INFO_IR", App.instance.gson.toJson(viewModel.supplementalInfo))
        }
    }

    /** Launcher for the description editor */
    private lateinit var registerOnNotesChanged: ActivityResultLauncher<Intent>
    private fun updateDescriptionText() {
        // The exercise description takes precedence over the note's. Null on both sides becomes
        // "", which shows the add prompt.
        var text = viewModel.supplementalInfo.exercise?.description ?: viewModel.supplementalInfo.note?.description ?: ""
        if (text.isEmpty()) {
            fragmentEditExerciseFragmentBinding.descriptionText.textString = getStringFromRes(R.string.action_add_description)
            fragmentEditExerciseFragmentBinding.descriptionText.textColorRes = R.color.colorBlue
            return
        }

        fragmentEditExerciseFragmentBinding.descriptionText.textColorRes = R.color.colorText
        fragmentEditExerciseFragmentBinding.descriptionText.textString = text
    }

    /**
     * Seeds the editor with the current description, using the same exercise-then-note order as
     * the display.
     */
    private fun launchAddDescription() {
        val notesIntent = Intent(requireActivity(), EditTextActivity::class.java).apply {
            val notes = viewModel.supplementalInfo.exercise?.description ?: viewModel.supplementalInfo.note?.description
            putExtra("EDIT_TEXT_TEXT", notes)
        }
        // The edited text comes back through the callback registered in onViewCreated.
        registerOnNotesChanged.launch(notesIntent)
    }
}
