/*
 * Builds a bottom sheet of split options and marks as selected the one passed in its arguments.
 * Interval splits are offered only when the activity's shared view model holds a workout.
 */
package com.lordeza.pioneer.post_run

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.base.LordezaBottomSheetFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.post_run.runchartpicker.PostRunActivityViewModel

class PostRunBottomSheet : LordezaBottomSheetFragment() {

    lateinit var sharedViewModel: PostRunActivityViewModel
    var selectedOptionType: SplitOptionType? = null

    companion object {
        const val SPLIT_OPTION_TYPE = "SPLIT_OPTION_TYPE"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to requireActivity(), so the sheet reads the same view model instance as its host
        // activity.
        sharedViewModel = ViewModelProvider(requireActivity()).get(PostRunActivityViewModel::class.java)
        // Stays null when the arguments or the key are missing, so no item is marked selected.
        selectedOptionType = arguments?.getSerializableWithSupport(SPLIT_OPTION_TYPE, SplitOptionType::class.java)
        // True only when workout is non-null, which decides which option list getSplitOptions
        // returns.
        val hasIntervalSplits = sharedViewModel.workout != null
        adapter.submitList(SplitOptionType.getSplitOptions(hasIntervalSplits).map { option ->
            val text = option.getTitle(getNonNullContext())
            val selected = selectedOptionType == option
            // itemObject keeps the enum value itself on the row.
            LordezaBottomSheetOptionsAdapterItem(text, selected, itemObject = option)
        })
    }

}
