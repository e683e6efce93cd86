/*
 * Shows a popup where the user pairs one unpaired workout with one of several candidate runs,
 * skips it, or opts out of these popups. On view creation it wires the buttons and a snapping
 * horizontal run list, then loads the workout and candidate runs through the view model in a
 * coroutine, finishing the activity if either is missing. Once the middle area is laid out, it
 * sizes the cards, shows the workout card and builds run cards sorted by closeness to the workout.
 * The selected run index lives in the view model; the snap listener updates it and rebuilds the
 * cards so the highlight follows. After pairing or skipping, the view model decides whether a new
 * popup activity starts or the current one just finishes.
 */
package com.lordeza.pioneer.run.workoutpairmodal

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.PagerSnapHelper
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.calendar.items.CalendarItemWorkout
import com.lordeza.pioneer.calendar.items.CalendarRunSummaryCard
import com.lordeza.pioneer.custom_views.recycler.BoundsOffsetDecorationToCenterStartEndItems
import com.lordeza.pioneer.custom_views.recycler.OnSnapPositionChangeListener
import com.lordeza.pioneer.custom_views.recycler.SnapOnScrollListener
import com.lordeza.pioneer.databinding.FragmentPopupPairWorkoutToRunBinding
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.pxToDp
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.toNiceNameIfPossible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MeasurementUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate
import kotlin.math.abs
import kotlin.math.max

class ThirdPartyParingPopupFragment : LordezaFragment() {

    companion object {
        /**
         * Argument key for the workout day, read as a String and parsed with LocalDate.parse, so
         * it must be in ISO local date form.
         */
        const val WORKOUT_DAY = "WORKOUT_DAY"
    }

    private lateinit var fragmentBinding: FragmentPopupPairWorkoutToRunBinding
    lateinit var viewModel: ThirdPartyParingPopupViewModel

    /**
     * Card height and width in dp. It stays null if the middle area measured zero in either
     * dimension, and the card builders then fall back to 160 by 260.
     */
    private var cardHeightWidth: Pair<Int, Int>? = null
    val workoutRecyclerAdapter = DefaultAdapter()
    val runRecyclerAdapter = DefaultAdapter()

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentBinding = FragmentPopupPairWorkoutToRunBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this).get(ThirdPartyParingPopupViewModel::class.java)
        // This title comes from the argument and shows while loading; after loading it is replaced
        // using the loaded workout's own date.
        val workoutDayStr = arguments?.getSerializableWithSupport(WORKOUT_DAY, String::class.java)
        if (workoutDayStr?.isNotNullOrBlank() == true) {
            fragmentBinding.title.text = getStringFromRes(R.string.third_party_non_automatic_pairing_title,LocalDate.parse(workoutDayStr).toNiceNameIfPossible(getNonNullContext()))
        }
        showLoading()

        val pairingViewModel = viewModel
        fragmentBinding.workoutRecycler.adapter = workoutRecyclerAdapter
        fragmentBinding.runsRecyclerView.adapter = runRecyclerAdapter
        fragmentBinding.runsRecyclerView.addItemDecoration(BoundsOffsetDecorationToCenterStartEndItems())
        // pairRunWithWorkout returns null on success, which moves on to the next pairing; any
        // other value is an error shown after the loader is hidden.
        fragmentBinding.continueButton.setLordezaOnClickListener {
            showLoadingRes(R.string.title_activity_pairing)
            launch {
                val error = pairingViewModel.pairRunWithWorkout()
                if (error == null) {
                    moveOnToNextPairingOrFinishWhenRequired()
                    return@launch
                }

                withContext(Dispatchers.Main){
                    hideLoading()
                    showSnackBarDefaultError(error)
                }
            }
        }

        // The skip is recorded before the coroutine starts, so the next-popup check runs after it.
        fragmentBinding.secondaryButton.setLordezaOnClickListener {
            pairingViewModel.skipPairing()
            launch {
                moveOnToNextPairingOrFinishWhenRequired()
            }
        }

        // Records the opt-out and closes without checking whether other pairings are still due.
        fragmentBinding.tertiaryButtonText.setLordezaOnClickListener {
            pairingViewModel.tappedNeverShowAgain()
            activity?.finish()
        }

        fragmentBinding.exitButtonImage.setLordezaOnClickListener {
            activity?.finish()
        }

        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(fragmentBinding.runsRecyclerView)

        // Notifying only when scrolling goes idle means selectedIndex changes once per settled
        // snap, not on every frame of a drag.
        fragmentBinding.runsRecyclerView.addOnScrollListener(
            SnapOnScrollListener(
                snapHelper = pagerSnapHelper,
                behavior = SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE,
                onSnapPositionChangeListener = object :
                    OnSnapPositionChangeListener {
                    override fun onSnapPositionChange(position: Int) {
                        logd(this, "CHANGED TO POSITOION: " + position)
                        // The position indexes the sorted order, because updateRunCards writes the
                        // sorted list back to the view model.
                        pairingViewModel.selectedIndex = position
                        val globalVarUnit = MeasurementUnit.globalVarUnit
                        updateRunCards(globalVarUnit)
                    }
                }
            )
        )

        // The opt-out text is hidden while the training flow is ongoing; the same check runs again
        // after loading.
        val isTrainingOngoing = GlobalVar.startedFlowDoneState?.isOngoing == true
        fragmentBinding.tertiaryButtonText.visibleIf(
            !isTrainingOngoing
        )

        launch {
            val result = viewModel.getUnpairedWorkoutsThatNeedPairing()
            viewModel.runsPossibleToPair = result.second
            viewModel.workoutToPairPossibly = result.first

            // With no workout or no candidate runs there is nothing to pair, so the popup closes.
            if (viewModel.workoutToPairPossibly == null || viewModel.runsPossibleToPair.isEmpty()) {
                withContext(Dispatchers.Main) { activity?.finish() }
                return@launch
            }

            withContext(Dispatchers.Main) {
                // Posting waits for middleContent's layout pass; sizes read earlier would be zero
                // and force the fallback card size.
                fragmentBinding.middleContent.post {
                    val contentHeight = fragmentBinding.middleContent.measuredHeight
                    val contentWidth = fragmentBinding.middleContent.measuredWidth

                    val actualCardHeightDp = if (contentHeight > 0 && contentWidth > 0) {
                        // Two cards share the height left after six normal margins. For example,
                        // 1000 px with a 20 px margin gives (1000 - 120) / 2 = 440 px before
                        // conversion to dp.
                        val heightPx = (contentHeight - DrawUtil.marginNormal * 6) / 2

                        //Make sure the height won't be less than 160.
                        val cardHeightDp = max(160, heightPx.pxToDp)

                        val widthPx = contentWidth * 4 / 5
                        // Width is four fifths of the area but at most 1.5 times the card height;
                        // a 200 dp card height caps the width at 300 dp.
                        val cardWidthDp = minOf(widthPx.pxToDp, cardHeightDp * 3 / 2)

                        cardHeightDp to cardWidthDp
                    } else {
                        null
                    }

                    cardHeightWidth = actualCardHeightDp
                    hideLoading()

                    // workoutToPairPossibly was checked non-null above, so the title now uses the
                    // workout's stored date.
                    fragmentBinding.title.text = getStringFromRes(R.string.third_party_non_automatic_pairing_title,viewModel.workoutToPairPossibly!!.userWorkoutInfo.date.toNiceNameIfPossible(getNonNullContext()))

                    val globalVarUnit = MeasurementUnit.globalVarUnit
                    // The CP line and marker are drawn only while the training flow is ongoing.
                    val shouldDrawCpLineAndMarker = GlobalVar.startedFlowDoneState?.isOngoing == true
                    val list = listOf(viewModel.workoutToPairPossibly!!).map {
                        getCalendarItemWorkout(
                            it,
                            globalVarUnit,
                            shouldDrawCpLineAndMarker
                        )
                    }

                    fragmentBinding.tertiaryButtonText.visibleIf(
                        !shouldDrawCpLineAndMarker
                    )
                    workoutRecyclerAdapter.submitList(list)

                    // The run cards are built only after cardHeightWidth is set, so they use the
                    // measured size.
                    val runsCardsList = updateRunCards(globalVarUnit)

                    // Run cards indicator
                    fragmentBinding.runsDotsIndicator.setDotCount(runsCardsList.size)
                    fragmentBinding.runsDotsIndicator.attachToRecyclerView(fragmentBinding.runsRecyclerView)
                    // The dot indicator gets one dot per run card and starts at the first card.
                    fragmentBinding.runsDotsIndicator.setCurrentPosition(0)

                    fragmentBinding.workoutRecycler.scrollTo(0, 0)
                    fragmentBinding.runsRecyclerView.scrollTo(0, 0)
                }
            }
        }
    }

    /**
     * Both branches finish the current activity on the main thread. When another pairing is due, a
     * fresh popup activity is started so it reloads its own data.
     */
    private suspend fun moveOnToNextPairingOrFinishWhenRequired() {
        val shouldShowNextParingPopup = viewModel.shouldShowThirdPartyPairingPopup()

        if (shouldShowNextParingPopup) {
            withContext(Dispatchers.Main) {
                activity?.finish()
                startActivity(Intent(requireLordezaActivity(), ThirdPartyParingPopupActivity::class.java))
            }
        } else {
            withContext(Dispatchers.Main) {
                activity?.finish()
            }
        }

    }

    private fun updateRunCards(
        globalVarUnit: MeasurementUnit
    ): List<CalendarRunSummaryCard> {
        // Worked order: with a workout duration of 1800 and runs of 1700, 2000 and 1500, the
        // distances are 100, 200 and 300, so the cards appear in that order.
        val selectedWorkout = viewModel.workoutToPairPossibly
        // Runs whose moving time is closest to the workout duration come first. With no workout,
        // the shortest runs come first. selectedIndex points into this sorted order, which is
        // kept in the view model, so the snapped position, the highlighted card and the run
        // paired stay aligned.
        val sorted = viewModel.runsPossibleToPair.sortedBy { run ->
            selectedWorkout?.let { abs(selectedWorkout.userWorkoutInfo.duration - run.movingTime) } ?: run.movingTime
        }
        // Writing the sorted list back keeps the pairing call and later rebuilds on the same
        // order; sortedBy is stable, so runs at equal distance keep their relative order.
        viewModel.runsPossibleToPair = sorted

        // Every snap rebuilds all cards. The card at selectedIndex gets stroke width 2 and the
        // rest get 0, which marks the current choice.
        val runsCardsList = sorted.mapIndexed { i, runSummary ->
            getRunSummaryCard(
                item = runSummary,
                unit = globalVarUnit,
                if (i == viewModel.selectedIndex) 2 else 0
            ) {
                // A click may arrive after the fragment is detached; the check avoids touching the
                // binding then. Scrolling to the card lets the snap listener select it.
                if (isAdded)
                    fragmentBinding.runsRecyclerView.smoothScrollToPosition(i)
            }
        }
        runRecyclerAdapter.submitList(runsCardsList)
        return runsCardsList
    }

    /**
     * Falls back to 160 by 260 when the middle area was not measured.
     */
    fun getCalendarItemWorkout(
        item: UserWorkoutInfoWithWorkout,
        unit: MeasurementUnit,
        drawCpLineAndMarker: Boolean,
    ): CalendarItemWorkout {
        return CalendarItemWorkout(
            workoutInfoWithWorkout = item,
            unit = unit,
            context = getNonNullContext(),
            drawCpLineAndMarker = drawCpLineAndMarker,
            fixedHeight = this.cardHeightWidth?.first ?: 160,
            fixedWidth = this.cardHeightWidth?.second ?: 260
        )
    }

    private fun getRunSummaryCard(
        item: RunSummary,
        unit: MeasurementUnit,
        strokeWidth: Int,
        onClicked: () -> Unit
    ): CalendarRunSummaryCard {
        val context = getNonNullContext()
        val height = cardHeightWidth?.first ?: 160
        // Run cards are one normal margin, converted to dp, wider than the workout card.
        val width = (cardHeightWidth?.second ?: 260) + DrawUtil.marginNormal.pxToDp
        return CalendarRunSummaryCard(summary = item, startDrawable = null, unit = unit, context = context, rowOnClick = onClicked, strokeWidth = strokeWidth, fixedHeight = height, fixedWidth = width)
    }
}
