/*
 * Defines the menu options, each pairing an icon and a title resource, and builds the list to show
 * from the current state. getOptions adds one entry per toggle, choosing the action opposite to
 * the current state, then drops any entry whose toDisplay is false.
 */
package com.lordeza.pioneer.run

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.DrawUtil

enum class RunRecordFragmentMenuOption(
    @DrawableRes val drawableRes: Int,
    @StringRes val stringRes: Int,
    val toDisplay: Boolean = true
) {
    LOCK(R.drawable.ic_locked, R.string.title_lock),
    UNLOCK(R.drawable.ic_unlocked, R.string.title_unlock),
    /**
     * Entries built with toDisplay false are still added by getOptions but removed by its final
     * filter, so inclination, vibration and audio-cue entries never reach the caller.
     */
    EDIT_INCLINATION(R.drawable.ic_metric_elevation, R.string.title_edit_incline, false),
    DISABLE_VIBRATIONS(R.drawable.ic_baseline_vibrate_off, R.string.title_disable_vibration, false),
    ENABLE_VIBRATIONS(R.drawable.ic_baseline_vibration_24, R.string.title_enable_vibration, false),
    DISABLE_AUDIO_CUES(R.drawable.ic_baseline_audio_cue_off_24, R.string.title_disable_audio_cues, false),
    ENABLE_AUDIO_CUES(R.drawable.ic_baseline_audio_cue_on_24, R.string.title_enable_audio_cues, false),
    UN_PAIR_WORKOUT(R.drawable.ic_baseline_link_off_24, R.string.action_un_pair_workout),
    PAIR_WORKOUT(R.drawable.ic_baseline_link_24, R.string.action_pair_to_workout);

    /**
     * A getter with no backing field, so the drawable is looked up again on each read.
     */
    val drawable: Drawable? get() = DrawUtil.getDrawable(drawableRes)

    fun getTitle(context: Context): String = context.getString(stringRes)

    companion object {

        // Example: locked, cues on, vibration on, unpaired, not started, indoor adds UNLOCK,
        // DISABLE_AUDIO_CUES, DISABLE_VIBRATIONS, EDIT_INCLINATION, PAIR_WORKOUT; the filter
        // leaves UNLOCK and PAIR_WORKOUT.
        fun getOptions(
            isLocked: Boolean = false,
            audioCuesEnabled: Boolean = true,
            vibrationEnabled: Boolean = true,
            workoutPaired: Boolean = false,
            isStartedOrPaused: Boolean = false,
            isIndorRun: Boolean = false,
        ): List<RunRecordFragmentMenuOption> {
            val options = mutableListOf<RunRecordFragmentMenuOption>()
            when (isLocked) {
                true -> options.add(RunRecordFragmentMenuOption.UNLOCK)
                else -> options.add(RunRecordFragmentMenuOption.LOCK)
            }
            when (audioCuesEnabled) {

                true -> options.add(RunRecordFragmentMenuOption.DISABLE_AUDIO_CUES)
                else -> options.add(RunRecordFragmentMenuOption.ENABLE_AUDIO_CUES)
            }

            when (vibrationEnabled) {
                true -> options.add(RunRecordFragmentMenuOption.DISABLE_VIBRATIONS)
                else -> options.add(RunRecordFragmentMenuOption.ENABLE_VIBRATIONS)
            }
            if (isIndorRun) { options.add(EDIT_INCLINATION) }

            // Once started or paused, no pairing entry is added, so with defaults otherwise only
            // the lock entry survives the filter.
            if (isStartedOrPaused.not()) {
                when (workoutPaired) {
                    true -> options.add(RunRecordFragmentMenuOption.UN_PAIR_WORKOUT)
                    else -> options.add(RunRecordFragmentMenuOption.PAIR_WORKOUT)
                }
            }
            // Filtering last lets visibility be set per option in the enum instead of in each
            // branch.
            return options.filter { it.toDisplay }
        }
    }
}
