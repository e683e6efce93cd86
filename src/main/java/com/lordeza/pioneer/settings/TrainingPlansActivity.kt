/*
 * Shows the user's training plans in a swipe-to-refresh list and keeps them in step with the
 * server. The list is drawn only from the view model's getAllPlans stream, so every change reaches
 * the screen the same way: fetchPlans, the pause and resume actions and the remove action write to
 * the view model, and the observer then rebuilds the rows. A pull-to-refresh or a newly chosen
 * plan starts fetchPlans, which turns the spinner off when the request finishes. Context menu
 * items pick a row by position and either send a paused flag or delete the plan, each request
 * going through FuelUtil.
 */
package com.lordeza.pioneer.settings

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.room.UserTrainingPlanInfo
import com.lordeza.pioneer.training_plans.TrainingPlanChooseFragment
import com.lordeza.pioneer.util.AnalyticsUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.widget.MySwipeRefreshLayout
import kotlinx.coroutines.Job
import org.json.JSONArray
import org.json.JSONException
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class TrainingPlansActivity: BaseActivity(), SwipeRefreshLayout.OnRefreshListener, TrainingPlanChooseFragment.OnFragmentInteractionListener,
    CriticalPowerCalculateFragment.OnCPCalculatorListener {
    /**
     * Set only in setUpPlansRecyclerView, so onContextItemSelected needs the plan stream to have
     * emitted at least once before it runs.
     */
    private lateinit var planAdapter: SettingsRowAdapter
    lateinit var lordezaViewModel: LordezaViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_plans)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        val swipeRefreshLayout = findViewById<MySwipeRefreshLayout>(R.id.swipeView)
        swipeRefreshLayout.setOnRefreshListener(this)

        lordezaViewModel = ViewModelProvider(this).get(LordezaViewModel::class.java)
        // Each emission replaces the whole adapter rather than diffing rows, so the database stays
        // the single source of what the list shows.
        lordezaViewModel.getAllPlans().observe(this,
            Observer<List<UserTrainingPlanInfo>> {
                setUpPlansRecyclerView(it)
            })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // Runs after finish so the closing screen slides out to the right.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Clearing first means a repeated call doesn't stack a second copy of the plan menu items.
        menu.clear()
        val inflater:MenuInflater = menuInflater
        inflater.inflate(R.menu.menu_plans, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_add_plan -> {
                val dialog = TrainingPlanChooseFragment()
                // The tag given here is the one onCPCalculationDone uses to find this dialog
                // again, so the two strings must stay equal.
                Util.displayDialogFragment(supportFragmentManager, dialog, "training_plan_choose_fragment")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRefresh() {
        // Sets the spinner by hand as well, for when the refresh isn't started by a swipe.
        findViewById<MySwipeRefreshLayout>(R.id.swipeView)?.let {
            it.isRefreshing = true
        }
        fetchPlans()
    }

    /**
     * The start date isn't used; choosing a plan only re-syncs from the server, and the new plan
     * reaches the list through that sync.
     */
    override fun trainingPlanChosen(startDate: LocalDate) {
        findViewById<MySwipeRefreshLayout>(R.id.swipeView)?.let {
            it.isRefreshing = true
        }
        fetchPlans()
    }

    override fun onCPCalculationDone() {
        // If no dialog with that tag is showing, the safe cast gives null and nothing advances.
        val dlg = supportFragmentManager.findFragmentByTag("training_plan_choose_fragment") as? TrainingPlanChooseFragment
        dlg?.advancePage()
    }

    // Syncs the server's plans into the local database.
    private fun fetchPlans() {
        // The bearer token is read when the request is built, so each refresh uses the current
        // token.
        Fuel.get("https://www.app.example/b/api/v1/users/calendar?fields=up")
            .header("Authorization" to "Bearer: ${FuelUtil.getToken()}")
            .responseJson { request, response, result ->
                when (result) {
                    is Result.Success -> {
                        val jsonArray = with(result.value) {
                            // An empty body or a null "plans" field gives an empty array, so the
                            // loop does nothing and the spinner is still cleared.
                            if (content.isNotEmpty() && !obj().isNull("plans"))
                                obj().getJSONArray("plans")
                            else JSONArray()
                        }
                        DebugLogger.LOGD("got ${jsonArray.length()} plans")
                        (0 until jsonArray.length()).forEach {
                            // Each element is parsed and applied separately, so one bad entry is
                            // logged and skipped without stopping the others.
                            try {
                                val planInfo = Gson().fromJson(jsonArray.getJSONObject(it).toString(), UserTrainingPlanInfo::class.java)
                                DebugLogger.LOGD("got plan: $planInfo")
                                // Reconciles by id: a server plan marked deleted is removed if it
                                // exists locally, an existing one is overwritten with the server
                                // copy, and a new one is inserted only if it isn't deleted, so
                                // deleted plans that were never stored are ignored.
                                lordezaViewModel.getPlan(planInfo.id)?.let {
                                    if (planInfo.deleted) {
                                        lordezaViewModel.delete(planInfo)
                                    }
                                    else {
                                        lordezaViewModel.update(planInfo)
                                    }
                                } ?: kotlin.run {
                                    if (!planInfo.deleted)
                                        lordezaViewModel.insert(planInfo)
                                }
                            } catch (e: JSONException) {
                               DebugLogger.LOGD(e.toString())
                            } catch (e: JsonSyntaxException) {
                               DebugLogger.LOGD(e.toString())
                            }
                        }
                    }
                    is Result.Failure -> {
                        DebugLogger.LOGD("plan error: ${result.getException()}")
                    }
                }

                // Runs after both success and failure, so the spinner never stays on after a
                // request ends.
                findViewById<MySwipeRefreshLayout>(R.id.swipeView).let {
                    it.isRefreshing = false
                }
            }

    }

    private fun setUpPlansRecyclerView(plans: List<UserTrainingPlanInfo>) {
        // Sorts newest start first. The fourth flag is false only for the row at the last index,
        // so that row alone differs there. A paused plan shows the paused label in place of its
        // start date, and other plans show the date in the "MMM d, yyyy" pattern.
        val rows = plans.sortedByDescending { DateUtil.instantStringToTimestamp(it.startDate) }.mapIndexed { index, trainingPlanInfo ->
            SettingsRowAdapter.SettingsRow(SettingsRowAdapter.SettingsRowID.TrainingPlan, SettingsRowAdapter.SettingsRowType.Normal, true, (index != plans.lastIndex), SettingsRowAdapter.SettingsRowColor.Default, SettingsRowAdapter.SettingsRowTitleColor.White,
                trainingPlanInfo.plan.name, if (trainingPlanInfo.paused) getString(R.string.plan_paused) else DateTimeFormatter.ofPattern("MMM d, yyyy").format(DateUtil.instantStringToLocalDate(trainingPlanInfo.startDate)), data = trainingPlanInfo
            )
        }
        // The click handler built here does nothing for any row; row actions come through the
        // context menu.
        planAdapter = SettingsRowAdapter(rows, getPlanRowOnClick())

        runOnUiThread {
            // Runs on the UI thread because the observer that calls this method and the network
            // callbacks can both lead here. Each call sets a new layout manager and the new
            // adapter.
            val planRecyclerView = findViewById<RecyclerView>(R.id.plansRecyclerView)
            planRecyclerView.apply {
                val layoutManager = LinearLayoutManager(context)
                setLayoutManager(layoutManager)
                adapter = planAdapter
                isNestedScrollingEnabled = false
            }
        }
    }

    private fun getPlanRowOnClick() : (SettingsRowAdapter.SettingsRowID, Int, SettingsRowAdapter) -> Unit {
        return { _, _, _ -> }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        DebugLogger.LOGD("context item tapped, position: ${item.order}")
        when (item.itemId) {
            0 -> {
                // The item's order is read as the row position in the adapter, so this only works
                // if the menu items were given their row index as their order. The row's data must
                // be a UserTrainingPlanInfo or the cast throws.
                val planInfo = (planAdapter.settingsRows[item.order] as SettingsRowAdapter.SettingsRow).data as UserTrainingPlanInfo
                val updateData = planInfo.copy(paused = true)
                // Only the paused flag changes on the copy. On success the local record is updated
                // from the JSON the server returns, not from updateData, so any other fields the
                // server changed are kept too.
                FuelUtil.updateTrainingPlan(updateData) { request, response, result, json ->
                    when (result) {
                        is Result.Success -> json?.let { updateJSON ->
                            AnalyticsUtil.logEvent(AnalyticsUtil.Event.PlanPaused, AnalyticsUtil.getPlanProperties(updateJSON))
                            lordezaViewModel.update(updateJSON)
                        }
                        is Result.Failure -> {
                            val error = result.getException()
                        }
                    }
                }
            }
            1 -> {
                val planInfo = (planAdapter.settingsRows[item.order] as SettingsRowAdapter.SettingsRow).data as UserTrainingPlanInfo
                val updateData = planInfo.copy(paused = false)
                // Same flow as the pause action, with paused set to false and a resume event
                // logged.
                FuelUtil.updateTrainingPlan(updateData) { request, response, result, json ->
                    when (result) {
                        is Result.Success -> json?.let { updateJSON ->
                            AnalyticsUtil.logEvent(AnalyticsUtil.Event.PlanResumed, AnalyticsUtil.getPlanProperties(updateJSON))
                            lordezaViewModel.update(updateJSON)
                        }
                        is Result.Failure -> {
                            val error = result.getException()
                        }
                    }
                }
            }
            2 -> {
                val planInfo = (planAdapter.settingsRows[item.order] as SettingsRowAdapter.SettingsRow).data as UserTrainingPlanInfo
                // The plan is captured before the dialog opens, so the confirmation acts on the
                // row that was long-pressed even if the list is rebuilt while the dialog is
                // showing.
                runOnUiThread {
                    AlertDialog.Builder(this@TrainingPlansActivity)
                        .setTitle(R.string.alert_title_remove_plan)
                        .setNegativeButton(R.string.plan_action_remove_plan) { _, _ ->
                            FuelUtil.deleteTrainingPlan(planInfo) { request, response, result ->
                                when (result) {
                                    is Result.Success -> {
                                        // The local copy is deleted only after the server
                                        // confirms, so a failed request leaves the plan in the
                                        // list.
                                        AnalyticsUtil.logEvent(AnalyticsUtil.Event.PlanDeleted, AnalyticsUtil.getPlanProperties(planInfo))
                                        lordezaViewModel.delete(planInfo)
                                    }
                                    is Result.Failure -> {
                                        val error = result.getException()
                                        Job()
                                    }

                                }

                            }
                        }
                        .setNeutralButton(R.string.action_cancel) { _, _ -> }
                        .show()
                }
            }
        }
        // Always hands the item to the base class, even when it was handled above.
        return super.onContextItemSelected(item)
    }
}
