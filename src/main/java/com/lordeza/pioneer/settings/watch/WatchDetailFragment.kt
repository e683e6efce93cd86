/*
 * Shows the settings screen for one saved watch and handles taps on its rows. When the view is
 * created, the fragment collects the watch from the view model and rebuilds the row list each time
 * a new value arrives. The list comes from the watch's brand: getSettingsRows picks which
 * identifiers apply, getWatchSettingRowsFrom turns each one into a row plus spacers, and a final
 * pass adjusts dividers. Tapping a row logs an analytics event, then either opens a brand page or
 * shows a dialog that calls the view model to rename or delete the watch.
 */
package com.lordeza.pioneer.settings.watch

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.dismissKeyboardClearFocusOnDoneTapped
import com.lordeza.pioneer.extensions.getAlertDialogInputLayout
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.openUriWithChooser
import com.lordeza.pioneer.extensions.showKeyboard
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.extensions.showToast
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.UserWatchDb
import com.lordeza.pioneer.settings.SettingsRowAdapter
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.wizard.watch_setup.WatchSetupWizard
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

/**
 * The adapter is created with the click callback when the fragment is constructed. The callback
 * reads viewModel only when a row is tapped, and the view model is assigned in onViewCreated
 * before the adapter is attached.
 */
class WatchDetailFragment : LordezaRecyclerFragment() {

    /**
     * Intent extra keys read from the host activity's intent, not from fragment arguments.
     */
    companion object {
        val WATCH_TITLE = "WATCH_TITLE"
        val WATCH_ID = "WATCH_ID"
    }

    lateinit var viewModel: WatchDetailViewModel
    var rowAdapter = SettingsRowAdapter(onWatchRowClicked())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so the view model lives as long as the fragment does.
        viewModel = ViewModelProvider(this)[WatchDetailViewModel::class.java]

        // Shows the intent's title, or a generic one, straight away; the collector below replaces
        // it with the stored nickname once the watch loads.
        setTitle(activity?.intent?.getStringExtra(WATCH_TITLE)?.capitalizeWords() ?: getStringFromRes(R.string.title_watch_details))
        recyclerBinding.recyclerView.adapter = rowAdapter
        // Keeps the list's left, right and bottom padding but sets the top padding to zero.
        recyclerBinding.recyclerView.setPadding(recyclerBinding.recyclerView.paddingLeft, 0, recyclerBinding.recyclerView.paddingRight, recyclerBinding.recyclerView.paddingBottom)

        launch {
            // A missing WATCH_ID extra, or a missing activity, falls back to -1 before the view
            // model is asked to observe it.
            val watchObserver = viewModel.observeWatch(activity?.intent?.getLongExtra(WATCH_ID, -1) ?: -1)

            // collectLatest cancels the block for an earlier watch value when a newer one arrives,
            // so only the latest rows reach the adapter.
            watchObserver.collectLatest { userWatchDb ->
                val title = userWatchDb?.nickname?.capitalizeWords() ?: getStringFromRes(R.string.title_watch_details)
                // A null watch or an unknown brand string gives a null brand, which selects the
                // reduced row set in getSettingsRows.
                val watchBrand = WatchSetupWizard.Brand.getBrandFromString(userWatchDb?.brand)
                val rows = getSettingsRows(watchBrand)

                withContext(Main) {
                    // Calls setTitle only when the title has changed, so repeated emissions with
                    // the same nickname leave the toolbar alone.
                    if(lordezaFragmentBinding.toolbar.title?.toString() != title) {
                        setTitle(title)
                    }
                    rowAdapter.submitList(rows)
                }
            }

        }
    }

    /**
     * Row order follows the order of WatchDetailRowIdentifier.entries, and a leading spacer is
     * always added. Example with no brand: the config row, then spacer, delete row and a spacer
     * without divider, then a spacer at index 0. That gives [spacer, config, spacer, delete,
     * spacer].
     */
    internal fun getSettingsRows(watchBrand: WatchSetupWizard.Brand?): List<SettingsRowAdapter.SettingsRow> {
        val settingsRows = mutableListOf<SettingsRowAdapter.SettingsRow>()

        if(watchBrand == null) {
            settingsRows.addAll(getWatchSettingRowsFrom(WatchDetailRowIdentifier.WATCH_CONFIG))
            settingsRows.addAll(getWatchSettingRowsFrom(WatchDetailRowIdentifier.DELETE_WATCH))
        } else {
            // With a brand, an identifier is kept only if its link exists on that brand. The
            // nickname identifier is always dropped; every other identifier is kept.
            val rowIdentifiers = WatchDetailRowIdentifier.entries.filter {
                return@filter when (it) {
                    WatchDetailRowIdentifier.GETTING_PACE_AND_DISTANCE -> watchBrand.paceDistanceFromLordezaUrl != null
                    WatchDetailRowIdentifier.PERFORMING_WORKOUTS -> watchBrand.structuredWorkoutUrl != null
                    WatchDetailRowIdentifier.TROUBLESHOOTING -> watchBrand.troubleshoot != null
                    WatchDetailRowIdentifier.CHANGE_NICKNAME -> false
                    else -> true
                }
            }

            settingsRows.addAll(
                rowIdentifiers.flatMap { getWatchSettingRowsFrom(it, watchBrand) }
            )
        }
        val updatedSettings = settingsRows.toMutableList()
        updatedSettings.add(0, getSpacerRow())

        // The row before the spacer that opens these sections gets no inset bottom divider
        updatedSettings.forEachIndexed { index, row ->
            val data = row.data as? WatchRowIdWithBrand
            when(data?.identifier) {
                WatchDetailRowIdentifier.TROUBLESHOOTING,
                WatchDetailRowIdentifier.DELETE_WATCH,
                WatchDetailRowIdentifier.CHANGE_NICKNAME-> updatedSettings.getSafe(index-2)?.apply {
                    insetBottomDivider = false
                }
                else -> doNothing()
            }
        }

        return updatedSettings
    }

    private fun getWatchSettingRowsFrom(watchDetailRowIdentifier: WatchDetailRowIdentifier, watchBrand: WatchSetupWizard.Brand?= null): MutableList<SettingsRowAdapter.SettingsRow> {
        val id = SettingsRowAdapter.SettingsRowID.WatchApparel
        val rowType = SettingsRowAdapter.SettingsRowType.Normal
        // These three rows end their section, so their own bottom divider is not inset.
        val insetBottomDivider = when(watchDetailRowIdentifier) {
            WatchDetailRowIdentifier.TROUBLESHOOTING,
            WatchDetailRowIdentifier.DELETE_WATCH,
            WatchDetailRowIdentifier.CHANGE_NICKNAME -> false
            else -> true
        }
        val rowColor = SettingsRowAdapter.SettingsRowColor.Default
        val textColor = watchDetailRowIdentifier.textColor
        // Without a brand the row has no message text, because getSettingString needs the brand.
        val message = watchBrand?.run { watchDetailRowIdentifier.getSettingString(this, nonNullContext) }
        val rowDrawable = when(watchDetailRowIdentifier) {
            WatchDetailRowIdentifier.DELETE_WATCH,
            WatchDetailRowIdentifier.CHANGE_NICKNAME-> null
            else -> R.drawable.ic_more_info_arrow
        }
        // The identifier and brand stored on the row let both the divider pass and the click
        // handler tell rows apart.
        val data = WatchRowIdWithBrand(
            identifier = watchDetailRowIdentifier,
            brand = watchBrand
        )

        val settingRows = arrayListOf(
            SettingsRowAdapter.SettingsRow(
                id,
                rowType,
                true,
                insetBottomDivider,
                rowColor,
                textColor,
                message,
                secondImageResource = rowDrawable,
                data = data,
            )
        )

        // The delete row gets a spacer on both sides, and the trailing one draws no divider. The
        // nickname and troubleshooting rows get only a leading spacer, which the divider pass
        // relies on.
        when(watchDetailRowIdentifier) {
            WatchDetailRowIdentifier.DELETE_WATCH -> {
                settingRows.add(0, getSpacerRow())
                settingRows.add(getSpacerRow(false))
            }
            WatchDetailRowIdentifier.CHANGE_NICKNAME,
            WatchDetailRowIdentifier.TROUBLESHOOTING -> settingRows.add(0, getSpacerRow())
            else -> doNothing()
        }

        return settingRows
    }

    /**
     * A background-colored spacer row. Its divider flag comes from the argument and it has no
     * inset divider.
     */
    private fun getSpacerRow(showBottomDivider: Boolean = true): SettingsRowAdapter.SettingsRow {
        return SettingsRowAdapter.SettingsRow(
            SettingsRowAdapter.SettingsRowID.Spacer,
            SettingsRowAdapter.SettingsRowType.Spacer,
            showBottomDivider,
            false,
            SettingsRowAdapter.SettingsRowColor.Background,
            SettingsRowAdapter.SettingsRowTitleColor.White,
        )
    }

    fun onWatchRowClicked(): (SettingsRowAdapter.SettingsRowID, Int, SettingsRowAdapter, SettingsRowAdapter.SettingsRow) -> Unit {
        return { id, position, adapter, row ->
            val data = row.data as WatchRowIdWithBrand
            try {
                logAnalytic(data, viewModel.observedWatchStateFlow.value)
            } catch (exc: Exception) {
                logd("Exception: ${exc.message}")
            }

            when(data.identifier) {
                WatchDetailRowIdentifier.CHANGE_NICKNAME -> {
                    activity?.apply {
                        // Requests the keyboard for the input field 500 ms after it is created,
                        // switching to Main to do so.
                        val edittext = EditText(this).apply {
                            dismissKeyboardClearFocusOnDoneTapped()
                            launch {
                                delay(500)
                                withContext(Main){
                                    this@apply.showKeyboard()
                                }
                            }
                        }
                        // A blank or whitespace-only nickname shows an error snackbar and never
                        // reaches the view model. Otherwise a loading indicator stays up until the
                        // rename call returns.
                        val onNicknameSaved = {
                            val nickname = edittext.text?.toString()?.trim()
                            if(!nickname.isNullOrBlank()) {
                                showLoading()

                                launch {
                                    // The view model returns an exception on failure and null on
                                    // success, instead of throwing.
                                    val exception = viewModel.changeApparelNicknameTo(nickname)
                                    withContext(Main) {
                                        hideLoading()

                                        if(exception == null){
                                            showToast(R.string.title_success)
                                        } else {
                                            showSnackBarDefaultError(exception)
                                        }
                                    }
                                }

                            } else {
                                showSnackBarError(getStringFromRes(R.string.input_error_empty))
                            }
                        }

                        AlertDialog.Builder(this)
                            .setTitle(R.string.action_change_nickname)
                            .setView(edittext.getAlertDialogInputLayout(requireContext()))
                            .setNegativeButton(R.string.action_cancel){ _, _ ->

                            }.setPositiveButton(R.string.action_save) { _, _ ->
                                onNicknameSaved.invoke()
                            }
                            .show()
                    }
                }
                WatchDetailRowIdentifier.DELETE_WATCH -> {
                    AlertDialog.Builder(requireActivity())
                        .setTitle(getStringFromRes(R.string.title_delete_item, viewModel.observedWatchStateFlow.value?.nickname ?: getStringFromRes(R.string.title_watch)))
                        .setPositiveButton(R.string.action_cancel) { dialog, which ->

                        }
                        .setNegativeButton(R.string.action_delete) { dialog, which ->

                            launch {
                                // On success the host activity is finished, closing this screen.
                                // On failure it stays open with an error snackbar.
                                val exception = viewModel.deleteWatch()
                                if(exception == null) {
                                    activity?.finish()
                                } else {
                                    showSnackBarDefaultError(exception)
                                }
                            }
                        }
                        .show()
                }
                WatchDetailRowIdentifier.TROUBLESHOOTING ->  {
                    // These link rows are only built when the brand's matching value is non-null,
                    // as checked by the filter in getSettingsRows.
                    activity?.openUriWithChooser(data.brand?.troubleshoot!!)
                }
                WatchDetailRowIdentifier.PERFORMING_WORKOUTS -> {
                    activity?.openUriWithChooser(data.brand?.structuredWorkoutUrl!!)
                }
                WatchDetailRowIdentifier.GETTING_PACE_AND_DISTANCE ->  {
                    activity?.openUriWithChooser(data.brand?.paceDistanceFromLordezaUrl!!)
                }
                WatchDetailRowIdentifier.WATCH_CONFIG -> {
                    // Falls back to a fixed help page when there is no brand or the brand has no
                    // setup link.
                    activity?.openUriWithChooser(data.brand?.watchSetupUrl ?: "https://help.example/en/collections/compatible-watches")
                }
            }
        }
    }

    /**
     * Sends the tapped row's identifier name together with the watch's own analytic pairs, or none
     * when no watch is loaded. Any exception is logged and swallowed.
     */
    private fun logAnalytic(watchRowIdWithBrand: WatchRowIdWithBrand, watch: UserWatchDb?) {
        try {
            App.analytics.logEvent(
                AnalyticsUtil.Event.WatchSettingsDetailScreenInsideClick,
                listOf(
                    AnalyticsUtil.Event.WatchSettingsDetailScreenInsideClick.id to watchRowIdWithBrand.identifier.name,
                ) + (watch?.toAnalytic() ?: arrayListOf())
            )
        } catch (exc: Exception) {
            logd("Exception: $exc")
        }

    }
}
