/*
 * Builds a workout summary screen: the layout is inflated into the container given by the base
 * fragment, then filled from a Workout and its WorkoutStats. The binding is assigned only in
 * inflateLayoutTo, so it must run before updateUI or any update method. updateUI first fills the
 * three-metric summary list, then the workout view, description, run type, tag chips and segment
 * rows. Subclasses supply the CP value that the segment rows are built with.
 */
package com.lordeza.pioneer.training_plans

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.databinding.FragmentWorkoutSummaryBinding
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.model.AccessType
import com.lordeza.pioneer.model.ActivityType
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.activity.ActivitySummaryMetric
import com.lordeza.pioneer.util.Util

abstract class WorkoutSummaryBaseFragment : LordezaFragment() {

    /**
     * Accessing this before inflateLayoutTo has run throws UninitializedPropertyAccessException.
     */
    lateinit var fragmentWorkoutSummaryBinding: FragmentWorkoutSummaryBinding

    /**
     * Read on every updateWorkoutInfo call and passed to SegmentRow.generateSegmentRows, so a null
     * result reaches the segment rows unchanged.
     */
    abstract fun getCp() : Float?

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // attachToParent is true, so the inflated view is added to viewContainer here.
        fragmentWorkoutSummaryBinding =
            FragmentWorkoutSummaryBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun getEndButtonIcon(): Int {
        return R.drawable.ic_baseline_more_vert_24
    }

    fun updateUI(workout: Workout?, stressDurationDistance: WorkoutStats) {
        setupSummaryAdapter(stressDurationDistance)
        updateWorkoutInfo(workout)
    }

    fun updateWorkoutInfo(workout: Workout?) {
        fragmentWorkoutSummaryBinding.workoutDrawableView.workout = workout
        fragmentWorkoutSummaryBinding.workoutDrawableView.drawCpMarker = true
        fragmentWorkoutSummaryBinding.workoutDrawableView.invalidate()

        // A null workout or a null description sets the text to an empty string, and
        // showDescription is then false, which hides both description views.
        fragmentWorkoutSummaryBinding.workoutDescription.textString = workout?.description ?: ""
        val showDescription = !workout?.description.isNullOrEmpty()
        fragmentWorkoutSummaryBinding.descriptionContainer.visibleIf(showDescription)
        fragmentWorkoutSummaryBinding.workoutDescription.visibleIf(showDescription)

        setTitle(workout?.title ?: "")
        val runTypeData: ActivityType? = workout?.runType

        // Handle chosen workout run type
        fragmentWorkoutSummaryBinding.runTypeDescription.visibleIf(runTypeData != null)
        fragmentWorkoutSummaryBinding.runTypeDivider.visibleIf(runTypeData != null)
        fragmentWorkoutSummaryBinding.runTypeDescription.text = runTypeData?.getDisplayText(nonNullContext) ?: ""
        fragmentWorkoutSummaryBinding.runTypeDescription.pickerClickListener = null
        fragmentWorkoutSummaryBinding.runTypeDescription.title = getStringFromRes(
                R.string.title_type
            )

        fragmentWorkoutSummaryBinding.workoutSummaryNestedScrollView.isNestedScrollingEnabled =
            false

        // Both conditions must hold: a user with STRYDER access whose workout has a null or empty
        // raceTypes list still gets the whole tag section hidden.
        val canEdit = Util.userHasAccessType(AccessType.STRYDER) && !workout?.raceTypes.isNullOrEmpty()
        fragmentWorkoutSummaryBinding.workoutTagsToChoose.root.visibleIf(canEdit)
        fragmentWorkoutSummaryBinding.workoutTagsDivider1.visibleIf(canEdit)
        fragmentWorkoutSummaryBinding.workoutTagsTitle.visibleIf(canEdit)
        if (canEdit) {
            // Cleared first so that calling this again for the same fragment does not add a second
            // set of chips.
            fragmentWorkoutSummaryBinding.workoutTagsToChoose.chipGroup.removeAllViews()
            // Chips follow the order of possibleWorkoutFilters, not the order of raceTypes, and
            // filters absent from raceTypes get no chip.
            RaceChoice.possibleWorkoutFilters().forEach {
                if (workout?.raceTypes?.contains(it) == true) {
                    val chip = it.getChip(nonNullContext, workout?.raceTypes)
                    fragmentWorkoutSummaryBinding.workoutTagsToChoose.chipGroup.addView(chip)
                }
            }
        }

        val cp = getCp()
        val segments = SegmentRow.generateSegmentRows(workout, cp, nonNullContext)
        // The same adapter instance is attached again on each call; submitList then replaces its
        // rows.
        fragmentWorkoutSummaryBinding.workoutSegmentRecyclerView.adapter = segmentRowAdapter
        segmentRowAdapter.submitList(segments)
    }

    /**
     * One adapter per fragment instance, created with the fragment, before any view exists.
     */
    val segmentRowAdapter = DefaultAdapter()

    fun setupSummaryAdapter(stressDurationDistance: WorkoutStats) {
        // Rows always appear in the fixed order duration, distance, stress, whatever values the
        // stats hold.
        val items = arrayListOf(
            getTitleDescItemFor(ActivitySummaryMetric.DURATION, stressDurationDistance.duration),
            getTitleDescItemFor(ActivitySummaryMetric.DISTANCE, stressDurationDistance.distance),
            getTitleDescItemFor(ActivitySummaryMetric.STRESS, stressDurationDistance.stress)
        )
        fragmentWorkoutSummaryBinding.summaryRecycler.updateWithItems(items)
    }

    /**
     * The value may be null; it goes straight to the formatter chosen for the metric, and the
     * display title comes from the metric itself.
     */
    fun getTitleDescItemFor(metric: ActivitySummaryMetric, value: Double?): TitleDescIconItem {
        return TitleDescIconItem(
            metric.getDisplayTitle(nonNullContext),
            metric.getCorrectFormatterWithValue(value).getFormattedStringWithUnit(nonNullContext)
        )
    }
}
