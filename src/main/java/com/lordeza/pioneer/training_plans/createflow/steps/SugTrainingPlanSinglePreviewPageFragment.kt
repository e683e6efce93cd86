/*
 * Builds and shows one page of a suggested training plan preview. The page index in the arguments
 * picks which schedule settings to preview, the shared schedule view model turns those settings
 * into a plan, and the plan is handed to the plan builder base fragment. onViewCreated sets up two
 * activity-scoped view models and a fragment-scoped builder view model, then shows loading. A
 * coroutine resolves the plan, rewrites the arguments and only then runs the base onViewCreated on
 * the main thread. The measured description height is stored per page index in a map held by the
 * preview view model.
 */
package com.lordeza.pioneer.training_plans.createflow.steps

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.network.model.WorkoutInfoIrs
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderFragment
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderViewModel
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanData
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanViewModel
import com.lordeza.pioneer.training_plans.schedule.steps.PreviewPlanViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

//single page in training plans suggestion list preview
class SugTrainingPlanSinglePreviewPageFragment : PlanBuilderFragment() {

    /**
     * Activity-scoped, so every page reads the same main settings, optional secondary plan and
     * secondary end date.
     */
    lateinit var schedulePlanViewModel: SchedulePlanViewModel

    companion object {
        /**
         * Key for the page index; it is read from the incoming arguments and written back into the
         * rebuilt ones.
         */
        const val TP_PREVIEW_INDEX = "TP_PREVIEW_INDEX"
    }

    lateinit var previewPlanViewModel: PreviewPlanViewModel

    override fun isEditMode() = false

    /**
     * Assigned inside the coroutine, so reading it before the plan is resolved throws
     * UninitializedPropertyAccessException.
     */
    lateinit var correctTpToShowData: SchedulePlanData


    override val staticTitleRes: Int? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val hostActivity = requireActivity()
        schedulePlanViewModel = ViewModelProvider(hostActivity).get(SchedulePlanViewModel::class.java)
        //shared with the host activity
        previewPlanViewModel = ViewModelProvider(hostActivity).get(PreviewPlanViewModel::class.java)

        // Scoped to this fragment, so each page keeps its own plan, phase selection and chart
        // metric.
        viewModel = ViewModelProvider(this).get(PlanBuilderViewModel::class.java)
        viewModel.selectedPhaseLiveData.postValue(-1)
        viewModel.selectedChartMetric = ActivityMetric.DURATION

        showLoading()
        // The base onViewCreated is not called here; it runs later inside this coroutine, once the
        // plan and arguments are ready.
        getPreviewPlanFillUpUI(view, savedInstanceState)

    }

    override fun setupToolbar() {
        // Replaces the base toolbar setup by hiding the app bar on each page.
        val viewGone = fragmentPlanBuilderBinding.planBuilderAppBar
        viewGone.gone()
    }

    private fun getPreviewPlanFillUpUI(view: View, savedInstanceState: Bundle?) {
        launch {
            // Missing arguments or a missing key both give index 0.
            val simpleCardIndex = arguments?.getInt(TP_PREVIEW_INDEX, 0) ?: 0
            val hasSecondaryTrainingPlan =
                schedulePlanViewModel.secondaryPlanScheduleData.value != null

            // At index 0 the page shows the secondary plan if one exists, otherwise the main
            // settings. Any other index shows the main settings starting the day after the
            // secondary end date, so an end date of the 10th gives a start of the 11th.
            correctTpToShowData = when {
                simpleCardIndex == 0 -> when {

                    hasSecondaryTrainingPlan -> {
                        schedulePlanViewModel.secondaryPlanScheduleData.value!!
                    }
                    else -> {
                        schedulePlanViewModel.scheduleTrainingPlanSettings
                    }

                }
                else -> {
                    schedulePlanViewModel.scheduleTrainingPlanSettings.run {
                        copy(
                            startTime = schedulePlanViewModel.secondaryPlanScheduleEndDate.plusDays(
                                1
                            )
                        )
                    }

                }
            }

            //get schedule local normal tp
            val tpSchedulePreviewRequest =
                schedulePlanViewModel.createTrainingPlan(correctTpToShowData, true)
                    .run {
                        // The first element of the pair becomes the plan and may be null; the
                        // second is kept for the error message below.
                        first?.toTrainingPlan() to second
                    }

            val tpForPreview = tpSchedulePreviewRequest.first

            // With no plan, loading stops and a snackbar shows the second value, and the base
            // onViewCreated never runs for this page.
            if (tpForPreview == null) {
                withContext(Dispatchers.Main) {
                    lordezaFragmentBinding.endTextView.gone()
                    hideLoading()
                    this@SugTrainingPlanSinglePreviewPageFragment.showSnackBarError(tpSchedulePreviewRequest.second?.toString())
                }
                return@launch
            }

            // If network infos are missing, each workout info is paired with an empty Workout; if
            // workoutInfos is also null, the field stays null.
            if (tpForPreview.networkWorkoutInfoIrs == null) {
                tpForPreview.networkWorkoutInfoIrs = tpForPreview.workoutInfos?.map {
                    WorkoutInfoIrs(it, Workout())
                }

            }
            viewModel.trainingPlan = tpForPreview

            val args = Bundle().apply {
                // The card index is kept so that a recreated page shows the same plan.
                putInt(TP_PREVIEW_INDEX, simpleCardIndex)
                // The weeks title is shown only when no secondary plan exists.
                putBoolean("ARG_SHOW_TITLE_WEEKS",!hasSecondaryTrainingPlan)
                putLong("ARG_TRAINING_PLAN_ID", -1)
                //start - end date of the shown plan
                val startDateFromIs =
                    correctTpToShowData.startTime.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
                val endDateFromIs =
                    correctTpToShowData.endTime.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
                putBoolean("ARG_SHOW_ONLY_TOP_PART",false)
                putString("START_END_DATE", "${startDateFromIs} - ${endDateFromIs}")
            }
            // Replaces the whole bundle, so any keys from the original arguments other than those
            // put above are dropped.
            arguments = args

            withContext(Dispatchers.Main) {
                super.onViewCreated(view, savedInstanceState)
                hideLoading()
                // Measured after layout through post, and again after each description animation
                // ends, because the animation changes the height.
                fragmentPlanBuilderBinding.trainingPlanDescription?.post {
                    setNewAddedHeight(simpleCardIndex)
                    this@withContext.logd("Description Height: ${fragmentPlanBuilderBinding.trainingPlanDescription.measuredHeight}")
                }
                fragmentPlanBuilderBinding.trainingPlanDescription?.apply {
                    setOnAnimationEnded {
                        setNewAddedHeight(simpleCardIndex)
                        this@withContext.logd("Description Height: ${fragmentPlanBuilderBinding.trainingPlanDescription.measuredHeight}")
                    }
                }
            }
        }

    }

    private fun setNewAddedHeight(index: Int) {
        // The map is only updated if it already exists. It is then re-posted as the same instance
        // so that observers are notified even though the reference is unchanged.
        previewPlanViewModel.selectedIndexPxSizeExtra.value?.let { map ->
            map[index] = fragmentPlanBuilderBinding.trainingPlanDescription.measuredHeight
        }
        previewPlanViewModel.selectedIndexPxSizeExtra.postValue(previewPlanViewModel.selectedIndexPxSizeExtra.value)
    }
}
