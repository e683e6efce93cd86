/*
 * Shows a form where the user types a watch model themselves; the activity uses it when it is
 * started without an apparel watch. Every text change is copied into newNickname on the view model
 * shared with the hosting activity. Save passes the intent's activity id to that view model to
 * create the watch inside a coroutine. Success shows a toast and closes the activity, and a
 * non-null result is shown as an error snackbar. Skip closes the screen without saving.
 */
package com.lordeza.pioneer.post_run.watch

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.showToast
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.getNewCopy
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.wizard.watch_setup.SearchWatchModelFragmentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InputACustomWatchFragment: BaseCreationTemplateFragment() {
    /**
     * Fetched from the activity's ViewModelProvider in onViewCreated, so it is the same instance
     * the activity filled with watch info and brand; reading it before onViewCreated throws.
     */
    lateinit var viewModel: SearchWatchModelFragmentViewModel

    fun onContinueClicked_2() {
        onContinueClicked()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(SearchWatchModelFragmentViewModel::class.java)

        setupForGetStarted()

        fragmentSuggestedPlanFlowViewBinding.endButtonImage
            .setOnClickListener {
                activity?.finish()
            }

        fragmentSuggestedPlanFlowViewBinding.continueButton.setEnabled(false)
        fragmentSuggestedPlanFlowViewBinding.continueButton.setEnabled(true)

        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text = getStringFromRes(R.string.title_input_a_custom_watch_model)
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text = getStringFromRes(R.string.description_input_a_custom_watch_model)

        fragmentSuggestedPlanFlowViewBinding.continueButtonText.text = getStringFromRes(R.string.action_save)

        fragmentSuggestedPlanFlowViewBinding.secondaryButton.visible()
        fragmentSuggestedPlanFlowViewBinding.secondaryButtonText.text = getStringFromRes(R.string.action_skip)

        // Skip reads the activity id with -1 as the default for a missing extra, and only a
        // positive id clears the post-run recognized-run flag in GlobalVar, so a missing extra
        // just closes the screen.
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setOnClickListener {
            val activityId = requireActivity().intent.getLongExtra(YourWatchSavedToSettingsActivity.ACTIVITY_ID, -1L)
            if (activityId > 0) {
                GlobalVar.setShouldShowPostRunNewRecognizedRunFor(activityId, false)
            }
            activity?.finish()
        }

        fragmentSuggestedPlanFlowViewBinding.tertiaryButtonText.gone()

        val context = requireLordezaActivity()

        // The input field is built in code rather than inflated, with a copy of the rounded
        // background tinted to the tertiary background colour.
        val watchModelInput = AppCompatEditText(context)
        watchModelInput.background = DrawUtil.getDrawable(R.drawable.background_rounded_corners).getNewCopy(ColorUtil.getColor(R.color.colorBackgroundTertiary))
        watchModelInput.hint = getStringFromRes(R.string.watch_model)
        watchModelInput.setPadding(DrawUtil.marginNormal, DrawUtil.marginNormal, DrawUtil.marginNormal, DrawUtil.marginNormal)
        watchModelInput.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Only onTextChanged does work, so after every edit the view model holds the field's
            // full current text, and Save uses whatever the field shows at that moment.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.newNickname = s.toString()
            }
        })

        // Sides and top get the normal margin and the bottom gets none.
        fragmentSuggestedPlanFlowViewBinding.planCreatorInnerContent
                .setPadding(
                        DrawUtil.marginNormal,
                        DrawUtil.marginNormal,
                        DrawUtil.marginNormal,
                        0
                )

        // Index 0 puts the field above any views the base template already placed in this
        // container.
        fragmentSuggestedPlanFlowViewBinding.planCreatorInnerContent.addView(watchModelInput, 0)
    }

    /**
     * Loading is shown before the coroutine starts, and both result branches hide it again before
     * finishing or showing the error.
     */
    override fun onContinueClicked() {
        showLoading()
        launch {
            // A null return means the watch was created, and any other value is handed to the
            // error snackbar; the activity id falls back to -1 when the extra is absent.
            val errorAttempt = viewModel.createWatchFromWatchInfoFromNonListedWatch(requireActivity().intent.getLongExtra(YourWatchSavedToSettingsActivity.ACTIVITY_ID, -1L))

            // The toast, the loading state and finish are run on the main dispatcher, whatever
            // dispatcher the launched coroutine uses.
            withContext(Dispatchers.Main) {
                if (errorAttempt == null) {
                    showToast(getStringFromRes(R.string.watch_added_successfully))
                    hideLoading()
                    activity?.finish()
                } else {
                    hideLoading()
                    showSnackBarDefaultError(errorAttempt)
                }
            }
        }
    }

    /**
     * No template view model is set up here; this screen's state lives in the activity-scoped view
     * model.
     */
    override fun initializeViewModel() {
        // Do nothing
    }

    override fun updateOptionsSelectors() {
        // Do Nothing
    }
}
