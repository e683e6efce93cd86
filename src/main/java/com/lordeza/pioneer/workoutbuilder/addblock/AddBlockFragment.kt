/*
 * Shows a two-column grid of blocks that can be inserted into the workout being built: a titled
 * section of preconfigured default blocks sorted by type, then a titled section of the workout's
 * current blocks when it has any. It shares WorkoutBuilderViewModel with the activity, so changes
 * to the workout are seen by the builder's other screens. The adapter's first callback opens a
 * bottom sheet for editing or resetting a default block. The second inserts a copy of the chosen
 * block and goes back. Each emission of defaultOrCustomBlocks rebuilds the whole list and asks the
 * view model to fetch stats for blocks not yet cached.
 */
package com.lordeza.pioneer.workoutbuilder.addblock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.databinding.FragmentRecyclerBinding
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.getStringWithEmbeddedRes
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderViewModel
import com.lordeza.pioneer.workoutbuilder.editdefault.EditDefaultFragment

class AddBlockFragment : LordezaFragment() {
    /**
     * Assigned only in inflateLayoutTo; reading it before that throws because it is lateinit.
     */
    private lateinit var fragmentRecyclerBinding: FragmentRecyclerBinding

    lateinit var adapter: AddBlockAdapter
    lateinit var viewModel: WorkoutBuilderViewModel

    override fun inflateLayoutTo(
        viewContainer: FrameLayout,
        layoutInflater: LayoutInflater
    ) {
        // With attachToParent true, the inflated layout is added straight into viewContainer.
        fragmentRecyclerBinding = FragmentRecyclerBinding.inflate(
            layoutInflater,
            viewContainer,
            true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so every fragment of the same activity gets this same instance
        // and workout.
        viewModel = ViewModelProvider(requireActivity()).get(WorkoutBuilderViewModel::class.java)

        setTitle(getStringWithEmbeddedRes(R.string.title_add_item, R.string.title_block))

        adapter = AddBlockAdapter({ preset, defaultBlock ->
            DefaultBottomSheetFragment().apply {
                // True when the preset's current block already equals the default, so resetting
                // would change nothing. With a null preset it is true only if defaultBlock is also
                // null.
                val isTryingToEditCurrentSettings = preset?.block == defaultBlock
                // When isTryingToEditCurrentSettings is true, only EDIT_DEFAULTS remains;
                // otherwise both options appear in enum order.
                val options =
                    BlockOption.values()
                        .filter { !(it == BlockOption.SET_TO_DEFAULT && isTryingToEditCurrentSettings) }
                        .map {
                            LordezaBottomSheetOptionsAdapterItem(
                                text = this@AddBlockFragment.getStringFromRes(it.displayStringRes),
                                itemObject = it,
                                textColorRes = it.textColor
                            )
                        }

                items = options
                // An itemObject that is not a BlockOption falls to the empty else branch and does
                // nothing.
                setOnOptionClickListener { action ->
                    when (action.itemObject as? BlockOption) {
                        BlockOption.EDIT_DEFAULTS ->
                            EditDefaultFragment().apply {
                                arguments = Bundle().apply {
                                    // The preset is passed even when null.
                                    putSerializable(
                                        "DEFAULT_WORKOUT_TYPE",
                                        preset
                                    )
                                }

                                this@AddBlockFragment.navigateToFragment(this)
                            }
                        // The also block runs even when preset is null, so the default list is
                        // refreshed either way.
                        BlockOption.SET_TO_DEFAULT ->
                            preset?.let { GlobalVar.setDefaultBlock(it, null) }
                                .also {
                                    viewModel.updateDefaultOrCustomBlocks()
                                }
                        else -> {
                        }
                    }
                }
            }.let { it.show(parentFragmentManager, it.tag) }
        }, { block ->
            val indexToInsertAt = arguments?.getInt("BLOCK_INDEX", 0)
            val currentWorkout = viewModel.workout.value
            // With no arguments, nothing is inserted but the screen still closes. A missing
            // BLOCK_INDEX inserts at position 0. The index must lie in 0..size of the current
            // list, or add throws.
            indexToInsertAt?.let {
                val newBlockList = currentWorkout?.blocks.orEmpty().toMutableList().apply {
                    // The block and each of its segments are copied, so the inserted block does
                    // not share segment objects with the block it came from.
                    add(indexToInsertAt, block.copy(segments = block.segments?.map { it.copy() }))
                }
                currentWorkout?.blocks = newBlockList
                // Setting the value again, even to the same object, notifies every observer of the
                // change.
                viewModel.workout.value = currentWorkout
            }

            // Returns to the previous screen once the block is inserted.
            activity?.onBackPressed()
        }, dynamicContext = { getNonNullContext() })
        fragmentRecyclerBinding.recyclerView.adapter = adapter

        // Requests fresh defaults before observing, so the first emission shows the current
        // settings.
        viewModel.updateDefaultOrCustomBlocks()
        viewModel.defaultOrCustomBlocks.observe(viewLifecycleOwner, { defaultBlocks ->
            val missingBlocks = arrayListOf<Workout.Block>()
            // The defaults arrive as type-to-block pairs and are ordered by type, so the section
            // order is stable.
            val defaultBlockItems = defaultBlocks.toList().sortedBy { it.first }
                .map {
                    WorkoutBlockItem(
                        title = getStringFromRes(it.first.titleStringRes),
                        block = it.second,
                        preconfiguredWorkoutBlockType = it.first,
                        workoutBlockStats = viewModel.cachedWorkoutBlocks[it.second].also { block ->
                        if (block == null) {
                            // A block with no cached stats is still shown, with null stats, and is
                            // queued for fetching.
                            missingBlocks.add(it.second)
                        }
                    })
                }

            val items = arrayListOf<AddBlockItem>(
                AddBlockTitleItem(title = getStringFromRes(R.string.title_default_blocks)),
                *defaultBlockItems.toTypedArray()
            )

            // Equals the header plus the default items. For example, with 3 defaults the recent
            // title sits at position 4.
            val recentTitlePosition = items.size
            // A new layout manager is built on each emission because recentTitlePosition can change.
            fragmentRecyclerBinding.recyclerView.layoutManager =
                GridLayoutManager(getNonNullContext(), 2).apply {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        // Section titles take the full row width
                        override fun getSpanSize(position: Int): Int {
                            // Positions 0 and recentTitlePosition are the two section headers.
                            // With 3 defaults, positions 0 and 4 get span 2 and the rest get span
                            // 1, so two blocks fit per row.
                            return if (position == 0 || position == recentTitlePosition) {
                                2
                            } else {
                                1
                            }
                        }
                    }
                }

            // A null workout or null block list gives no recent section at all.
            val recentBlockItems = viewModel.workout.value?.blocks?.map {
                WorkoutBlockItem(
                    title = generateRecentTitleFor(it),
                    block = it,
                    workoutBlockStats = viewModel.cachedWorkoutBlocks[it].also { block ->
                        if (block == null) {
                            missingBlocks.add(it)
                        }
                    }
                )
            } ?: emptyList()
            // The recent header is added only when there are recent blocks to show under it.
            if (recentBlockItems.isNotEmpty()) {
                items.add(
                    AddBlockTitleItem(
                        title = getStringFromRes(R.string.title_recent_blocks)
                    )
                )
                items.addAll(recentBlockItems)
            }

            adapter.submitList(items)

            // Blocks without stats are fetched after the list is shown. This presumably leads to a
            // later emission that fills the stats in.
            viewModel.fetchCacheItemsIfNeeded(missingBlocks)
        })
    }

    /**
     * Titles a block by its segment count: for example, 2 gives the two-step string and 5 gives
     * title_n_step formatted with 5.
     */
    private fun generateRecentTitleFor(it: Workout.Block): String {
        val segCount = it.segments?.size ?: 0

        return when (segCount) {
            0 -> ""
            // A single segment is named by its intensity class, or left blank when the class is
            // null.
            1 -> it.segments?.firstOrNull()?.intensityClass?.getDisplayNameString(getNonNullContext()) ?: ""
            2 -> this@AddBlockFragment.getStringFromRes(R.string.title_two_step)
            3 -> this@AddBlockFragment.getStringFromRes(R.string.title_three_step)
            else -> this@AddBlockFragment.getStringFromRes(R.string.title_n_step, segCount)
        }
    }
}
