/*
 * Shows the shoes marked retired, kept in the shared ShoesCoordinator.shoes list. On create it
 * calls ShoesCoordinator.getShoesFromFile, renders, then fetches through FuelUtil.getApparel; each
 * resume and each swipe-to-refresh fetches again. A successful fetch replaces
 * ShoesCoordinator.shoes, writes it to file and re-renders. A failure shows an alert only while
 * the activity is alive. Long-pressing a row opens a bottom sheet that restores or deletes that
 * shoe through ShoesCoordinator.
 */
package com.lordeza.pioneer.shoes

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.databinding.ActivityShoesRetiredBinding
import com.lordeza.pioneer.extensions.getPaddingForDivider
import com.lordeza.pioneer.extensions.ifActivityAliveDo
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.model.getTotalDistance
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.MeasurementUnit
import java.lang.ref.WeakReference

/**
 * Activity to present the user with a list of shoes that are retired.
 */
class RetiredShoesActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    private lateinit var activityShoesRetiredBinding: ActivityShoesRetiredBinding
    private val shoeAdapter = DefaultAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityShoesRetiredBinding = ActivityShoesRetiredBinding.inflate(layoutInflater)
        setContentView(activityShoesRetiredBinding.root)
        activityShoesRetiredBinding.shoeRecyclerView.adapter = shoeAdapter
        setSupportActionBar(activityShoesRetiredBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activityShoesRetiredBinding.toolbar.setNavigationOnClickListener { onBackPressed() }
        activityShoesRetiredBinding.swipeView.setOnRefreshListener(this)
        ShoesCoordinator.getShoesFromFile()
        updateScreenContent()
        fetchShoes()
    }
    /**
     * Back only finishes this activity and does not call the superclass implementation.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // onResume always follows onCreate, so opening the screen starts two fetches, one from
        // each method.
        fetchShoes()
    }

    override fun onRefresh() {
        // The spinner set here is cleared by either callback of fetchShoes.
        activityShoesRetiredBinding.swipeView?.isRefreshing = true
        fetchShoes()
    }

    /**
     * Fetch list of shoes and write it to file.
     */
    fun fetchShoes() {
        FuelUtil.getApparel(
            { shoeList ->
                ShoesCoordinator.shoes = shoeList.toMutableList()
                // The new list is written to file before rendering, so the stored copy matches
                // what the screen shows.
                ShoesCoordinator.writeShoesToFile()
                activityShoesRetiredBinding.swipeView?.isRefreshing = false
                updateScreenContent()
            },
            { error ->
                if (!isFinishing && !isDestroyed) {
                    runOnUiThread {
                        AlertDialog.Builder(this)
                            .setTitle(R.string.alert_title_fetch_shoes_failure)
                            .setMessage(R.string.alert_message_fetch_shoes_failure)
                            .setPositiveButton(R.string.action_dismiss) { _, _ -> }
                            .show()
                    }
                    activityShoesRetiredBinding.swipeView?.isRefreshing = false
                }
            }
        )
    }

    private fun updateScreenContent() {
        // Fetch callbacks call this method, so the UI work is posted to the main thread and
        // skipped once the activity is no longer alive.
        runOnUiThread {
            WeakReference<Activity>(this).ifActivityAliveDo {
                // Only retired shoes count: with three shoes and none retired, the empty label
                // shows, the list hides and the adapter keeps its old items.
                val hasShoes = ShoesCoordinator.shoes.any { it.retired }
                activityShoesRetiredBinding.noShoesLabelRetiredShoes.visibleIf(!hasShoes)
                activityShoesRetiredBinding.shoeRecyclerView.visibleIf(hasShoes)
                if (hasShoes) {
                    if (ShoesCoordinator.shoes.size > 1) {
                        // This sorts the shared list in place, so other users of
                        // ShoesCoordinator.shoes see the new order. For example, retired shoes at
                        // 120 and 340 list the 340 one first.
                        ShoesCoordinator.shoes.sortByDescending { it.getTotalDistance() }
                    }
                    val metricUnit = MeasurementUnit.globalVarUnit
                    val filteredList = ShoesCoordinator.shoes.filter { it.retired }
                    // Padding comes from each shoe's index in the filtered list, not in the full
                    // list.
                    val shoeAdapterItems = filteredList.mapIndexed { index, shoe ->
                        ShoeAdapterItem(shoe, metricUnit, filteredList.getPaddingForDivider(index), this@RetiredShoesActivity, itemClickListener = {
                            ShoesCoordinator.viewShoe(shoe, this@RetiredShoesActivity)
                        }, onLongClickListener = {
                            val bottomSheetFragment = DefaultBottomSheetFragment().apply {
                                // One option is built per RetiredShoeMenuOption value, and
                                // itemObject carries the enum back to the click listener below.
                                items = RetiredShoeMenuOption.values().map {
                                    LordezaBottomSheetOptionsAdapterItem(
                                        text = getString(it.titleStringRes),
                                        itemObject = it,
                                        textColorRes = it.colorRes
                                    )
                                }
                                setOnOptionClickListener { item ->
                                    when (item.itemObject as RetiredShoeMenuOption) {
                                        RetiredShoeMenuOption.ACTION_RESTORE -> {
                                            ShoesCoordinator.restoreShoe(shoe, WeakReference(this@RetiredShoesActivity))
                                        }
                                        RetiredShoeMenuOption.ACTION_DELETE -> {
                                            ShoesCoordinator.deleteShoe(shoe, this@RetiredShoesActivity)
                                        }
                                    }
                                }
                            }
                            bottomSheetFragment.show(supportFragmentManager, "filterBottomSheet")
                        })
                    }
                    // This is reached only when at least one retired shoe exists.
                    shoeAdapter.submitList(shoeAdapterItems)
                }
            }
        }
    }
}
