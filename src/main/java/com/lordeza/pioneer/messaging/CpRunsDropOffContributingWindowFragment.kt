/*
 * Explains to the user that some runs no longer count toward their CP, using run IDs and old and
 * new CP values from the host activity's intent. updateOptionsSelectors sets the title, subtitle,
 * buttons and a recycler view backed by defaultAdapter, while onViewCreated starts a coroutine
 * that checks the intent extras and loads run summaries through the view model. getItemsToShow
 * turns those summaries into adapter items, and the list is submitted on the main thread. If the
 * input is unusable or no summaries are found, the activity is finished instead of showing the
 * list.
 */
package com.lordeza.pioneer.messaging

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.toNiceDaysAgo
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.items.TwoLineTitleDescriptionChainedItem
import com.lordeza.pioneer.items.TwoLineTitleDescriptionItem
import com.lordeza.pioneer.post_run.PostRunActivity
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.settings.notification.NotificationSettingsActivity
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.LordezaArticle
import com.lordeza.pioneer.util.SupportUtil
import androidx.lifecycle.ViewModelProvider
import java.text.NumberFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CpRunsDropOffContributingWindowFragment : BaseCreationTemplateFragment() {

    /**
     * Lateinit, assigned in initializeViewModel; the coroutine in onViewCreated and the run-row
     * click handler both read it, so it must be set before either runs.
     */
    private lateinit var cpRunsDropOffContributingWindowFragmentViewModel:
            CpRunsDropOffContributingWindowFragmentViewModel
    val defaultAdapter = DefaultAdapter()

    /**
     * updateOptionsSelectors reads this text and onSecondaryButtonClicked once, so changes to
     * either only take effect if made before it runs.
     */
    var secondaryButtonTextSequence: CharSequence? =
        getStringFromRes(R.string.change_notification_settings)
    var primaryButtonText: CharSequence? = getStringFromRes(R.string.action_got_it)
    override fun updateOptionsSelectors() {
        val outdatedRunIds: LongArray? =
            activity?.intent?.getLongArrayExtra(MessagingService.OUTDATED_ACTIVITY_IDS)

        // Only exactly one ID selects the singular title; a null, empty or longer array (for
        // example 3 IDs) gets the plural one.
        val title = when {
            outdatedRunIds?.size == 1 -> R.string.title_run_dropped_off_cp_window_single
            else -> R.string.title_run_dropped_off_cp_window_multiple
        }.let { getStringFromRes(it) }

        fragmentSuggestedPlanFlowViewBinding.signupTitle.root.visibleIf(title.isNotNullOrBlank())
        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text = title

        val subtitle = R.string.description_run_dropped_off_cp_window.let { getStringFromRes(it) }

        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.root.visibleIf(subtitle.isNotNullOrBlank())
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text = subtitle

        // The secondary button is shown only if it has non-blank text and a click handler; setting
        // either to null or blank hides it.
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.visibleIf(
            secondaryButtonTextSequence?.toString().isNotNullOrBlank() &&
                    onSecondaryButtonClicked != null
        )
        fragmentSuggestedPlanFlowViewBinding.secondaryButtonText.text =
            secondaryButtonTextSequence
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setLordezaOnClickListener(
            onSecondaryButtonClicked
        )
        fragmentSuggestedPlanFlowViewBinding.continueButton.visible()
        fragmentSuggestedPlanFlowViewBinding.continueButtonText.text =
            primaryButtonText
        fragmentSuggestedPlanFlowViewBinding.flowContainer.setBackgroundColor(
            ColorUtil.getColor(R.color.colorBackground)
        )
        fragmentSuggestedPlanFlowViewBinding.continueButton.setCardBackgroundColor(
            ColorUtil.getColor(R.color.button_blue_with_states)
        )
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setCardBackgroundColor(
            ColorUtil.getColor(R.color.colorTransparent)
        )
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setStrokeColor(
            ColorStateList.valueOf(
                ColorUtil.getColor(R.color.colorTransparent)
            )
        )
        // Only the start padding changes, to DrawUtil.marginHalf; the other three sides keep their
        // current values.
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.apply {
            setPadding(
                DrawUtil.marginHalf,
                paddingTop,
                paddingRight,
                paddingBottom
            )
        }
        (fragmentSuggestedPlanFlowViewBinding.secondaryButton.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // The changed params are assigned back so the view applies the new height; if the
            // params are not MarginLayoutParams, this step is skipped.
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            fragmentSuggestedPlanFlowViewBinding.secondaryButton.layoutParams = it
        }
        // The close icon ends the activity, the same as the continue button.
        fragmentSuggestedPlanFlowViewBinding.endButtonImage.setOnClickListener {
            activity?.finish()
        }

        (fragmentSuggestedPlanFlowViewBinding.signupSubtitleContainer.layoutParams as?
                ViewGroup.MarginLayoutParams)?.let {
            // The subtitle container loses its bottom margin, so the list starts right below it.
            it.bottomMargin = 0
            fragmentSuggestedPlanFlowViewBinding.signupSubtitleContainer.layoutParams = it
        }

        // The gradient fades from transparent to the background colour at 0.4 alpha, top to
        // bottom. The adapter stays empty until onViewCreated submits items.
        addRecyclerView(
            ColorUtil.createGradientFromColors(
                intArrayOf(
                    ColorUtil.getColor(R.color.colorTransparent),
                    ColorUtil.getColorWithAlphaFromRes(R.color.colorBackground, 0.4)
                ),
                GradientDrawable.Orientation.TOP_BOTTOM
            )
        ).adapter = defaultAdapter
    }

    /**
     * The default handler opens notification settings; a null value hides the secondary button.
     */
    var onSecondaryButtonClicked: (() -> Unit)? = {
        startActivity(Intent(context, NotificationSettingsActivity::class.java))
    }

    override fun onContinueClicked() = activity?.finish()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loading state is cleared only on the success path; every early exit finishes the
        // activity instead.
        showLoading()
        launch {
            val outdatedRunIds: LongArray? =
                activity?.intent?.getLongArrayExtra(MessagingService.OUTDATED_ACTIVITY_IDS)
            // A missing extra reads as -1.0, so this is null only when there is no activity or
            // intent; the <= 0 check below catches the missing case.
            val oldCp: Float? = activity?.intent?.getDoubleExtra(MessagingService.OLD_CP, -1.0)?.toFloat()
            // Null when the extra is absent (read as -1.0); it is only used when fetchCp() returns
            // null.
            val newCpFromNotification: Double? =
                activity?.intent?.getDoubleExtra(MessagingService.NEW_CP, -1.0)?.takeIf { it >= 0 }

            // A null or empty ID array, or an old CP that is not positive, closes the screen.
            // finish is called on the main thread.
            if (outdatedRunIds == null || outdatedRunIds.isEmpty() || oldCp == null || oldCp <= 0) {
                withContext(Dispatchers.Main) { activity?.finish() }
                return@launch
            }
            // Newest runs come first. A null result from the view model is treated as an empty
            // list.
            val runSummaries =
                cpRunsDropOffContributingWindowFragmentViewModel.getRunSummaries(outdatedRunIds).orEmpty()
                    .sortedByDescending { it.timestamp }
            // If none of the IDs resolve to a stored run, there is nothing to list, so the screen
            // closes.
            if (runSummaries.isEmpty()) {
                withContext(Dispatchers.Main) { activity?.finish() }
                return@launch
            }
            val items: ArrayList<DefaultAdapterItem> = getItemsToShow(
                newCpFromNotification,
                oldCp,
                runSummaries
            )
            // hideLoading and submitList act on views and the adapter, so they run on Main.
            withContext(Dispatchers.Main) {
                hideLoading()
                defaultAdapter.submitList(items)
            }
        }
    }

    override fun initializeViewModel() {
        // Scoped to the host activity, so the same instance is returned for any caller using that
        // activity.
        cpRunsDropOffContributingWindowFragmentViewModel = ViewModelProvider(
            requireActivity()
        ).get(CpRunsDropOffContributingWindowFragmentViewModel::class.java)
    }

    /**
     * Builds three header items followed by one row per run summary, in the order given. The CP
     * fetched by the view model wins over the notification's value.
     */
    private suspend fun getItemsToShow(
        newCpFromNotification: Double?,
        oldCp: Float,
        runSummaries: List<RunSummary>
    ): ArrayList<DefaultAdapterItem> {
        // Prefer the freshly fetched CP, fall back to the value from the notification
        val newCp: Float? =
            cpRunsDropOffContributingWindowFragmentViewModel.fetchCp()
                ?: newCpFromNotification?.toFloat()
        val items = ArrayList<DefaultAdapterItem>()
        // Zero fraction digits rounds to whole watts, e.g. 251.6 becomes "252". Grouping follows
        // the default locale, e.g. 1234 becomes "1,234" in a US locale.
        val outputFormatter = NumberFormat.getNumberInstance().apply {
            maximumFractionDigits = 0
        }
        // No CP at all shows as "-", as the CP screen shows it.
        val newCpLongString = newCp?.let { outputFormatter.format(it) } ?: "-"
        val wattText = getStringFromRes(R.string.unit_only_watt)
        val oldCpLongString = outputFormatter.format(oldCp)
        // The number is orange and bold, and the watt unit is secondary-coloured and sized to
        // text_title2. A missing CP shows "-" in the same style.
        val newCpDisplay = with(DrawUtil) {
            SpannableString("$newCpLongString $wattText")
                .colorText(newCpLongString, ColorUtil.getColor(R.color.colorLordezaOrange))
                .boldify(newCpLongString)
                .colorText(wattText, ColorUtil.getColor(R.color.colorTextSecondary))
                .changeTextSize(wattText, DrawUtil.getDimenPixelSize(R.dimen.text_title2))
        }

        val oldCpDisplay = with(DrawUtil) {
            SpannableString("$oldCpLongString $wattText")
                .colorText(oldCpLongString, ColorUtil.getColor(R.color.colorLordezaOrange))
                .boldify(oldCpLongString)
                .colorText(wattText, ColorUtil.getColor(R.color.colorTextSecondary))
                .changeTextSize(wattText, DrawUtil.getDimenPixelSize(R.dimen.text_title2))
        }

        // The arrow compares raw floats, not the rounded strings. An old CP of 250.2 and a new one
        // of 250.4 both display "250" but still show the up arrow. A NaN value fails every
        // comparison and falls to else, so no icon is shown.
        val cpChangeIconRes = when {
            newCp == null || newCp == oldCp -> null
            newCp > oldCp -> R.drawable.ic_triangle_arrow_up
            newCp < oldCp -> R.drawable.ic_triangle_arrow_down
            else -> null
        }
        // The colon is appended to the resource text here, not taken from the string itself.
        val outdatedRunsTitle = "${getStringFromRes(R.string.title_outdated_runs)}:"
        // The first header item's info icon opens the CP article. The second pairs the old and
        // current CP with the change arrow, and the third labels the run list.
        items += listOf(
            SimpleTitleDescriptionIcon(
                title = getStringFromRes(R.string.critical_power_changes),
                clickableIconDrawable = DrawUtil.getDrawable(R.drawable.ic_info_blue),
                onEndViewClicked = {
                    SupportUtil.goToLordezaArticle(
                        requireActivity(),
                        LordezaArticle.CRITICAL_POWER
                    )
                },
            ),
            TwoLineTitleDescriptionChainedItem(
                endIconRes = cpChangeIconRes,
                startDescription = oldCpDisplay,
                startTitle = getStringFromRes(R.string.title_old_cp),
                endDescription = newCpDisplay,
                endTitle = getStringFromRes(R.string.title_current_cp),
            ),
            SimpleTitleDescriptionIcon(
                title = outdatedRunsTitle,
            )
        )
        // A run with a null or empty name shows the capitalised "run" string. If its date cannot
        // be turned into a local date, the subtitle is empty. Tapping a row opens that run.
        items += runSummaries.map { summary ->
            TwoLineTitleDescriptionItem(
                text = summary.name.orIfNullOrEmpty(
                    getStringFromRes(R.string.unit_run).capitalizeWords()
                ),
                subtitleText = summary.filterableDate()
                    .toLocalDate()
                    ?.toNiceDaysAgo(getNonNullContext())
                    .orEmpty(),
                onActionClickedListener = { goToRunWithId(summary.id) },
            )
        }
        return items
    }

    /**
     * The summary is looked up again by ID at click time; if it is no longer found, the click does
     * nothing.
     */
    private fun goToRunWithId(runId: Long) {
        val runSummary = cpRunsDropOffContributingWindowFragmentViewModel.getRunSummary(runId)
            ?: return
        PostRunActivity.openRun(runSummary, requireActivity())
    }
}
