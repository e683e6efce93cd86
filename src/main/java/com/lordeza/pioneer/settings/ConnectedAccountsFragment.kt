/*
 * Shows the user's linked fitness-platform accounts in two sections, connected and available to
 * add, and lets the user open, add or remove each one. The accountStatus map holds the known
 * state. updateAccountRows turns it into settings rows, and retrieveConnectedAccounts overwrites
 * it with server data and renders again. Row taps open a detail activity through the
 * registerAccount launcher, or push ConnectAccountFragment, whose outcome comes back through
 * handleEvent. Every one of these paths ends in accountStatusChanged or a refetch, so the list is
 * always rebuilt from the map.
 */
package com.lordeza.pioneer.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider

import com.github.kittinunf.result.Result
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.ActivityConnectedAccountsBinding
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.startActivityWithOptions
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.model.ConnectedAccount
import com.lordeza.pioneer.network.model.WelcomeToLordezaStepCompletionState
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRow
import com.lordeza.pioneer.summary.SummaryFragmentViewModel
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.SnackbarUtil
import com.lordeza.pioneer.wizard.EventHandler
import com.lordeza.pioneer.wizard.EventHandlerViewModel
import com.lordeza.pioneer.wizard.UnexpectedObjectException
import com.lordeza.pioneer.wizard.watch_setup.ConnectAccountFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ConnectedAccountsFragment : LordezaFragment(), EventHandler {
    lateinit var viewModel: EventHandlerViewModel

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        activityConnectedAccountsBinding = ActivityConnectedAccountsBinding.inflate(layoutInflater, viewContainer, true)
    }

    companion object {
        const val DEEPLINK = "DEEPLINK"
    }

    override val staticTitleRes: Int? = R.string.title_activity_connected_accounts

    /**
     * Pairs an account with its state for sorting and row building; the rows read only the
     * account, not isConnected.
     */
    data class ConnectedAccountItem(
        val account: ConnectedAccount,
        var isConnected: Boolean
    )

    private lateinit var activityConnectedAccountsBinding: ActivityConnectedAccountsBinding
    private lateinit var summaryFragmentViewModel: SummaryFragmentViewModel
    private var selectedAccount: ConnectedAccount? = null
    /**
     * Account whose row should blink once after a deep link is consumed; set by
     * retrieveConnectedAccounts and cleared while rows are built.
     */
    private var connectedAccountBlink: ConnectedAccount? = null
    var shouldFinishAppOnBackPressed = false
    var prioritizeDisconnectedAccount: ConnectedAccount? = null

    /**
     * The local source of truth for rows. Every account starts as false, so the first render lists
     * them all under the add section until the server answers.
     */
    private val accountStatus = mutableMapOf(
        ConnectedAccount.Garmin to false,
        ConnectedAccount.COROS to false,
        ConnectedAccount.Suunto to false,
        ConnectedAccount.Polar to false,
        ConnectedAccount.TodaysPlan to false,
        ConnectedAccount.FinalSurge to false,
        ConnectedAccount.TrainingPeaks to false,
        ConnectedAccount.Strava to false,
        ConnectedAccount.TWOPEAK to false,
        ConnectedAccount.WAHOO to false
    )

    private lateinit var registerAccount: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the account the user was acting on when the fragment is recreated, so a
        // detail-screen result that arrives afterwards still knows which account it refers to. On
        // a fresh start it stays null.
        selectedAccount = savedInstanceState?.getSerializable("SELECTED_ACCOUNT") as? ConnectedAccount ?: selectedAccount

        // Registered in onCreate, as the activity result API requires registration before the
        // fragment is started.
        registerAccount = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            when (activityResult.resultCode) {
                1 -> { //User tapped remove account
                    // Removal is confirmed with the server before any change to the map. Both
                    // outcomes are guarded by isAdded, because the callback can arrive after the
                    // fragment is detached.
                    selectedAccount?.let { account ->
                        FuelUtil.deleteOauthPlatform(account.platform) { _, _, result ->
                            when (result) {
                                is Result.Success -> {
                                    DebugLogger.LOGD("account delete success: ${result.value.content}")
                                    if (isAdded) accountStatusChanged(account, false, true)
                                }
                                is Result.Failure -> {
                                    DebugLogger.LOGD("account delete failure: ${result.error}")
                                    // On failure the account is kept marked as connected, and no
                                    // snackbar is shown.
                                    if (isAdded) accountStatusChanged(account, true, false)
                                }
                            }
                        }
                    }
                }
                2 -> { //Detail screen reported the account as disconnected
                    selectedAccount!!.let { accountStatusChanged(it, false, true)}
                }
            }
        }

        // A deep-linked account from the host activity's intent is pinned to the top of the add
        // section by updateAccountRows.
        prioritizeDisconnectedAccount = if (activity == null || requireActivity().intent == null) {
            null
        } else {
            requireActivity().intent.getSerializableWithSupport(DEEPLINK, ConnectedAccount::class.java)
        }

        // Renders at once from the all-false map, then asks the server for the real state, which
        // renders again.
        updateAccountRows()
        retrieveConnectedAccounts()

        // Registers this fragment in the activity-scoped view model, so ConnectAccountFragment's
        // events are delivered to handleEvent.
        ViewModelProvider(requireActivity()).get(EventHandlerViewModel::class.java).eventHandler = this
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("SELECTED_ACCOUNT", selectedAccount)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment; it is only used by the welcome-flow finish button.
        summaryFragmentViewModel = ViewModelProvider(this).get(SummaryFragmentViewModel::class.java)
    }

    override fun handleEvent(eventGenerator: Any, event: Enum<*>) {
        when (eventGenerator) {
            is ConnectAccountFragment -> {
                // Removes the pushed ConnectAccountFragment before acting on its event, whatever
                // the event is.
                parentFragmentManager.popBackStack()
                when (event as ConnectAccountFragment.Event) {
                    ConnectAccountFragment.Event.CONNECTED -> {
                        // Marks the account connected locally and shows a snackbar; the refetch
                        // inside accountStatusChanged then confirms it with the server.
                        // ALREADY_CONNECTED takes the same path.
                        accountStatusChanged(selectedAccount!!, true, true)
                    }
                    ConnectAccountFragment.Event.SKIP -> {}
                    ConnectAccountFragment.Event.CANCEL -> {
                        // Cancelling leaves the map unchanged, so rows are rebuilt from the
                        // current state and refreshed from the server.
                        updateAccountRows()
                        retrieveConnectedAccounts()
                    }
                    ConnectAccountFragment.Event.FAILED -> doNothing()
                    ConnectAccountFragment.Event.ALREADY_CONNECTED -> accountStatusChanged(selectedAccount!!, true, true)
                }.exhaustive()
            }
            else -> throw UnexpectedObjectException(this, eventGenerator)
        }.exhaustive()
    }

    /**
     * Updates the map at once, so the UI moves the account to the correct section before the
     * server replies. The refetch at the end then overwrites the map with server state. For
     * example, a connected Strava produces a snackbar of "Strava" followed by the
     * account_connected string. The text is made with makeSuccess both when connecting and when
     * disconnecting.
     */
    private fun accountStatusChanged(account: ConnectedAccount, isConnected: Boolean, toast: Boolean) {
        accountStatus[account] = isConnected
        if (toast) {
            if (isConnected)
                SnackbarUtil.makeSuccess(
                    activityConnectedAccountsBinding.constraintLayout,
                    "${account.text} ${getNonNullContext().getString(R.string.account_connected)}",
                    0
                ).show()
            else {
                SnackbarUtil.makeSuccess(
                    activityConnectedAccountsBinding.constraintLayout,
                    "${account.text} ${getNonNullContext().getString(R.string.account_disconnected)}",
                    0
                ).show()
            }
        }
        updateAccountRows()
        retrieveConnectedAccounts()
    }

    private fun updateAccountRows() {
        val contentRows = mutableListOf<SettingsRow>()
        // Connected accounts sorted by display text. isConnected is always true in these items.
        val connectedAccountRows = accountStatus.filter { it.value }.map { ConnectedAccountItem(it.key, it.value) }.sortedBy { it.account.text }

        if (connectedAccountRows.isNotEmpty()) {
            contentRows.add(
                SettingsRow(
                    id = SettingsRowAdapter.SettingsRowID.SectionTitle,
                    type = SettingsRowAdapter.SettingsRowType.SectionTitle,
                    insetBottomDivider = true,
                    showBottomDivider = false,
                    color = SettingsRowAdapter.SettingsRowColor.Background,
                    titleColor = SettingsRowAdapter.SettingsRowTitleColor.Gray,
                    titleText = getNonNullContext().getString(R.string.title_activity_connected_accounts)
                )
            )
            // The section title comes first, then one row per account. Only the last row has
            // showBottomDivider false. For example, with Garmin and Strava connected, Garmin gets
            // a divider and Strava does not.
            contentRows.addAll(connectedAccountRows.mapIndexed { index, connectedAccount ->
                SettingsRow(
                    id = SettingsRowAdapter.SettingsRowID.ConnectedAccount,
                    type = SettingsRowAdapter.SettingsRowType.Normal,
                    insetBottomDivider = true,
                    showBottomDivider = index != connectedAccountRows.lastIndex,
                    color = SettingsRowAdapter.SettingsRowColor.Default,
                    titleColor = SettingsRowAdapter.SettingsRowTitleColor.White,
                    titleText = connectedAccount.account.text,
                    secondImageResource = R.drawable.ic_more_info_arrow,
                    data = connectedAccount.account,
                    blinkTwice = connectedAccountBlink == connectedAccount.account
                )
            })
        }

        // Takes out the prioritized account before sorting, then puts it back at index 0 only if
        // it is not connected. That way it shows once, at the top, and never appears in both
        // sections. For example, with a deep link to Strava while Strava is disconnected, Strava
        // comes first and the rest follow alphabetically. If Strava is connected, it is not added
        // here.
        val disconnectedAccountRows = accountStatus
            .filter { !it.value }
            .toMutableMap()
            .apply { remove(prioritizeDisconnectedAccount) }
            .map { ConnectedAccountItem(it.key, it.value) }
            .sortedBy { it.account.text }
            .toMutableList()
            .apply {
                // Add prioritized disconnected account to top of list
                prioritizeDisconnectedAccount?.let { prioritizeAccount ->
                    if (accountStatus[prioritizeAccount] != true) {
                        add(0, ConnectedAccountItem(prioritizeAccount, false))
                    }
                }
            }

        if (disconnectedAccountRows.isNotEmpty()) {
            contentRows.add(
                SettingsRow(
                    id = SettingsRowAdapter.SettingsRowID.SectionTitle,
                    type = SettingsRowAdapter.SettingsRowType.SectionTitle,
                    insetBottomDivider = true,
                    showBottomDivider = false,
                    color = SettingsRowAdapter.SettingsRowColor.Background,
                    titleColor = SettingsRowAdapter.SettingsRowTitleColor.Gray,
                    titleText = getNonNullContext().getString(R.string.action_add_account)
                )
            )
            contentRows.addAll(disconnectedAccountRows.mapIndexed { index, disconnectedAccount ->
                SettingsRow(
                    id = SettingsRowAdapter.SettingsRowID.DisconnectedAccount,
                    type = SettingsRowAdapter.SettingsRowType.Normal,
                    insetBottomDivider = true,
                    showBottomDivider = index != disconnectedAccountRows.lastIndex,
                    color = SettingsRowAdapter.SettingsRowColor.Default,
                    titleColor = SettingsRowAdapter.SettingsRowTitleColor.White,
                    titleText = disconnectedAccount.account.text,
                    secondImageResource = R.drawable.ic_plus_blue,
                    data = disconnectedAccount.account,
                    blinkTwice = connectedAccountBlink == disconnectedAccount.account
                )
            })
            // Cleared after the rows are built, so later rebuilds don't mark the row to blink
            // again. This reset only runs when at least one disconnected row exists.
            connectedAccountBlink = null
        }


        // Local function that captures this fragment's state; the adapter's click lambda forwards
        // to it.
        fun onSelectedSettingsRowCallback(
            id: SettingsRowAdapter.SettingsRowID,
            type: Int,
            settingsRowAdapter: SettingsRowAdapter,
            settingsRow: SettingsRow
        ) {
            when (id) {
                SettingsRowAdapter.SettingsRowID.ConnectedAccount -> {
                    // The row's data holds the ConnectedAccount set when the row was built.
                    selectedAccount = settingsRow.data as ConnectedAccount
                    val intent = Intent(requireActivity(), ConnectedAccountDetailActivity::class.java)
                    // The detail screen receives the account as JSON under "PARAMS".
                    intent.putExtra("PARAMS", App.instance.gson.toJson(selectedAccount))
                    // Started through registerAccount, so the detail screen's result code is
                    // handled by the callback registered in onCreate.
                    requireActivity().startActivityWithOptions(intent, registerAccount)
                }
                SettingsRowAdapter.SettingsRowID.DisconnectedAccount -> {
                    selectedAccount = settingsRow.data as ConnectedAccount
                    // The outcome of the connect flow comes back through handleEvent, which relies
                    // on selectedAccount still being set here.
                    navigateToFragment(ConnectAccountFragment.newInstance(selectedAccount!!))
                }
                else -> {}
            }
        }

        // updateAccountRows is also reached from FuelUtil callbacks, so the view work is
        // dispatched to Main. A new adapter is set on each rebuild.
        launch(Dispatchers.Main) {
            activityConnectedAccountsBinding.connectedAccountsRecyclerView.adapter = SettingsRowAdapter({ id, type, settingsRowAdapter, settingsRow ->
                onSelectedSettingsRowCallback(id, type, settingsRowAdapter, settingsRow)
            }).apply {
                submitList(contentRows)
            }

            // Show the finish button when opened from the welcome flow
            if (activity?.intent?.getBooleanExtra("WELCOME_FLOW", false) == true) {
                activityConnectedAccountsBinding.bottomButton.visible()
                activityConnectedAccountsBinding.materialCardButton.setOnClickListener {
                    // Marks the connect-accounts welcome step complete before closing the host
                    // activity.
                    summaryFragmentViewModel.updateWelcomeStateIfNecessary(
                        connectAccounts = WelcomeToLordezaStepCompletionState.COMPLETE
                    )
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Fetches each platform's state and writes it into accountStatus. Platforms that match no
     * ConnectedAccount are ignored. Accounts missing from the response keep their current value.
     * An empty body changes nothing and triggers no re-render.
     */
    private fun retrieveConnectedAccounts() {
        FuelUtil.getConnectedPlatforms { _, _, result ->
            when (result) {
                is Result.Success -> {
                    val response = result.value
                    if (response.content.isNotEmpty()) {
                        activityConnectedAccountsBinding.connectedAccountsRecyclerView.visibility = View.VISIBLE
                        val responseArray = response.array()
                        DebugLogger.LOGD("connected account response: $responseArray")
                        (0 until responseArray.length()).map { index ->
                            with(responseArray.getJSONObject(index)) {
                                // Each array element is expected to hold a "platform" string and a
                                // "connected" boolean; the pair is matched against
                                // ConnectedAccount.platform.
                                Pair(getString("platform"), getBoolean("connected"))
                            }
                        }.forEach { accountStatusPair ->
                            ConnectedAccount.values().find {
                                it.platform == accountStatusPair.first
                            }?.let {
                                accountStatus[it] =  accountStatusPair.second
                            }
                        }

                        // Consumes the deep link only once real state has loaded. Removing the
                        // extra stops later refreshes from setting connectedAccountBlink again.
                        activity?.intent?.getSerializableWithSupport(
                            DEEPLINK,
                            ConnectedAccount::class.java
                        )?.let {
                            connectedAccountBlink = it
                            shouldFinishAppOnBackPressed = true
                            activity?.intent?.removeExtra(DEEPLINK)
                        }
                        // The callback may arrive after the fragment is detached, and building
                        // rows needs a context.
                        if (isAdded) updateAccountRows()
                    }
                }
                is Result.Failure -> {
                    // On failure the list keeps whatever the map last held.
                    DebugLogger.LOGD("connected account error: ${result.error}")
                }
            }
        }
    }

}
