/*
 * Acts on a watch found after a run, but only when the shared launch flag is set. If the backend
 * returned no registered watch, it marks the secondary activity as opened and launches the screen
 * that saves the watch to settings. Otherwise it shows a toast naming the registered watch. Both
 * flags are shared references, so the caller sees the write to the opened flag.
 */
package com.lordeza.pioneer.post_run

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showToast
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.model.ApparelWatch
import com.lordeza.pioneer.model.activity.ActivityDetailWatchInfo

import kotlin.jvm.internal.Ref

/**
 * Notifies the user and launches the secondary activity depending on the past statuses
 */
class PostRunFragmentWatchSettingsNotifier(private val launchSavedWatchToSettingsActivity: Ref.BooleanRef,
                                           private val registeredWatchFromBE: ApparelWatch?,
                                           private val openedSecondaryActivity: Ref.BooleanRef,
                                           private val fragment: PostRunFragment,
                                           private val watchInfo: ActivityDetailWatchInfo) {
    operator fun invoke() {
        if (launchSavedWatchToSettingsActivity.element) {
            // The plain `let` also runs when the watch is null, which is what selects between the
            // two branches.
            registeredWatchFromBE.let {
                if (it == null) {
                    // The flag is written before the launch so the shared reference already shows
                    // the activity as opened.
                    openedSecondaryActivity.element = true
                    // The watch passed here is always null in this branch.
                    fragment.launchSavedWatchToSettingsActivity(watchInfo, registeredWatchFromBE)
                } else {
                    // Shows a toast with the registered watch's name and launches nothing.
                    fragment.showToast(fragment.getStringFromRes(R.string.toast_text_watch_added_to_settings,
                        it.name.orIfNullOrEmpty(it.name)))
                }
            }
        }
    }
}
