/*
 * Bottom sheet of post-run actions whose rows depend on two boolean arguments, so at most one
 * option of the favorite/unfavorite pair and of the pair/unpair pair is offered, matching the
 * run's current state.
 */
package com.lordeza.pioneer.post_run.moreoptions

import android.os.Bundle
import android.view.View
import com.lordeza.pioneer.base.LordezaBottomSheetFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.extensions.nonNullContext

class PostRunMoreBottomSheet : LordezaBottomSheetFragment() {

    companion object {
        const val IS_FAVORITE = "IS_FAVORITE"
        const val PAIRED_TO_WORKOUT = "PAIRED_TO_WORKOUT"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These are nullable: with no arguments Bundle both flags are null and neither option of
        // either pair is listed, while a Bundle lacking a key makes getBoolean return false, so
        // FAVORITE or PAIR_WORKOUT appears.
        val isFavorite =  arguments?.getBoolean(IS_FAVORITE)
        val isPairedToWorkout =  arguments?.getBoolean(PAIRED_TO_WORKOUT)
        // Rows follow enum declaration order here; sortOrder is not consulted.
        adapter.submitList(PostRunMoreOption.values().filter { option ->
            when(option) {
                PostRunMoreOption.FAVORITE -> (isFavorite == false)
                PostRunMoreOption.UN_FAVORITE -> (isFavorite == true)
                PostRunMoreOption.PAIR_WORKOUT -> (isPairedToWorkout == false)
                PostRunMoreOption.UN_PAIR_WORKOUT -> (isPairedToWorkout == true)
                else -> true
            }
        }.map {
            // getText keeps any styling in the string resource, and colorRes lets DELETE show in
            // red while the others use the white default.
            LordezaBottomSheetOptionsAdapterItem(
                nonNullContext.getText(it.titleStringRes), itemObject = it,
                textColorRes = it.colorRes
            )
        })
    }
}
