/*
 * Shows the progress of the footpath auto sync in a dialog. onViewCreated wires the two buttons
 * and starts a coroutine. That coroutine combines the service's syncing flag with its latest
 * progress and, for each pair, switches to Main to set the button text, title, spinner and bars.
 * Coroutines run on this fragment's own Job, and onDestroyView cancels that Job's children, so
 * collection stops together with the view. handleFootpathProgress decides between the determinate
 * and indeterminate bar from the state and the raw progress.
 */
package com.lordeza.pioneer.podsync.footpath.autosync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.DialogFootpathAutoSyncProgressBinding
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visibleHiddenIf
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.podsync.BaseSyncState
import com.lordeza.pioneer.podsync.PodSyncStringProvider
import com.lordeza.pioneer.podsync.UpdateStateData
import com.lordeza.pioneer.podsync.footpath.FootpathSyncStringProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.combine
import kotlin.coroutines.CoroutineContext
import kotlin.math.min

class FootpathAutoSyncProgressDialogFragment : AppCompatDialogFragment(), CoroutineScope {
    /**
     * Parent of every coroutine launched here. cancelChildren leaves the Job itself active, so a
     * recreated view can launch again.
     */
    private val job = Job()

    /**
     * The default dispatcher is IO, so any view work must switch to Main.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialogFootpathAutoSyncBinding = DialogFootpathAutoSyncProgressBinding.inflate(inflater, container, false)
        return dialogFootpathAutoSyncBinding.root
    }

    override fun onDestroyView() {
        job.cancelChildren()
        super.onDestroyView()
    }

    /**
     * Set in onCreateView. Reading it before then throws, because it is lateinit.
     */
    lateinit var dialogFootpathAutoSyncBinding: DialogFootpathAutoSyncProgressBinding
    val podSyncStringProvider: PodSyncStringProvider = FootpathSyncStringProvider()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialogFootpathAutoSyncBinding.cancelButton.setOnClickListener {
            // This call only posts a cancel if a sync is running. The dismiss still happens either
            // way.
            FootpathAutoSyncService.cancelFootpathAutoSync("User tapped cancel in dialogFootpathAutoSync")
            dismissAllowingStateLoss()
        }
        dialogFootpathAutoSyncBinding.okButton.setOnClickListener {
            dismissAllowingStateLoss()
        }
        launch(Dispatchers.IO) {
            // Both sources are StateFlows and always hold a value, so combine emits at once and
            // again whenever either one changes.
            val flow = combine(FootpathAutoSyncService.syncingAutoFootpath, FootpathAutoSyncService.footpathProgress) { syncingAutoFootpath, footpathProgress ->
                syncingAutoFootpath to footpathProgress
            }
            flow.collect {
                val syncing = it.first
                val progress = it.second
                // View calls must run on the main thread, while the collector runs on IO.
                withContext(Dispatchers.Main) {
                    dialogFootpathAutoSyncBinding.cancelButton.visibleIf(syncing)
                    // While syncing, the ok button reads Continue and closes the dialog with the
                    // sync still running. Otherwise it reads Done.
                    val okText = if (syncing) R.string.action_continue else R.string.action_done
                    dialogFootpathAutoSyncBinding.okButton.text = getStringFromRes(okText)

                    // If the provider has no string for the state, the title falls back to
                    // footpath_auto_sync. It shows no_footpath only when there is no progress or
                    // no state.
                    val dialogTitle = if (progress?.state != null) {
                        podSyncStringProvider.getCorrectStringResForState(progress.state) ?: R.string.footpath_auto_sync
                    } else R.string.no_footpath

                    dialogFootpathAutoSyncBinding.dialogTitle.text = getStringFromRes(dialogTitle)
                    dialogFootpathAutoSyncBinding.loadingSpinnerContainer.visibleIf(syncing)
                    // When the sync is not running, the determinate bar is set to full and the
                    // indeterminate one is removed. When it is running but progress is null, only
                    // the indeterminate bar is made visible.
                    if (progress != null && syncing) {
                        handleFootpathProgress(progress)
                    } else {
                        dialogFootpathAutoSyncBinding.footpathSyncProgressIndeterminate.visibleHiddenIf(syncing)
                        if (!syncing) {
                            dialogFootpathAutoSyncBinding.footpathSyncProgress.setProgress(100f)
                            dialogFootpathAutoSyncBinding.footpathSyncProgressIndeterminate.gone()
                        }
                    }
                }
            }
        }
    }

    fun handleFootpathProgress(progress: UpdateStateData?) {
        // Converts the fraction to a percent, capped at 100. For example, 0.42 gives 42, 1.3 gives
        // 100 and null gives 0.
        val pct = progress?.rawProgress?.let { min(it * 100f, 100f) } ?: 0f
        val state = progress?.state
        // GETTING_DATA_FROM_POD is always determinate. Any other state is indeterminate when
        // rawProgress is null or above 0.5. For example, DELETING_DATA_FROM_POD at 0.8 is
        // indeterminate, but at 0.3 it is determinate.
        val isIndeterminate = state != BaseSyncState.GETTING_DATA_FROM_POD && (progress?.rawProgress == null || progress.rawProgress > .5f)
        dialogFootpathAutoSyncBinding.footpathSyncProgress.visibleHiddenIf(!isIndeterminate)
        // When the bar is indeterminate and the state is an end state or null, neither bar is
        // visible.
        val showIndeterminate = isIndeterminate && (state != null && !state.isEndState())
        val stateName = state
        dialogFootpathAutoSyncBinding.footpathSyncProgressIndeterminate.visibleHiddenIf(showIndeterminate)
        logd(this, "Progress in app: $pct. showIndeterminateProgress = $showIndeterminate is progress null? = ${progress?.rawProgress == null}. isIndeterminate:$isIndeterminate State: $stateName")
        // The value is set even while this bar is hidden.
        dialogFootpathAutoSyncBinding.footpathSyncProgress.setProgress(pct)
    }
}
