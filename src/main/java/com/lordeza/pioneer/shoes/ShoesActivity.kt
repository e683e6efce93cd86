/*
 * Lists the user's non-retired shoes, either to manage them or, when the launching intent carries
 * a SELECTED_SHOE id, to pick one and return it as the result. The shared list in ShoesCoordinator
 * is first loaded from file and drawn, then refreshed from the network in the background. On
 * success the new list replaces the shared one, is written back to file and redrawn. Each redraw
 * sorts the shared list in place, filters out retired shoes and rebuilds the adapter items with
 * their tap and long-press handlers.
 */
package com.lordeza.pioneer.shoes

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.databinding.ActivityShoesBinding
import com.lordeza.pioneer.extensions.getPaddingForDivider
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.model.Apparel
import com.lordeza.pioneer.model.getTotalDistance
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.MeasurementUnit
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShoesActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned in onCreate, so any method that reads it before onCreate runs throws.
     */
    private lateinit var activityShoesBinding: ActivityShoesBinding
    /**
     * Created with the activity so that onCreate can attach it before the first submitList.
     */
    private val shoeAdapter = DefaultAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //bindings
        activityShoesBinding = ActivityShoesBinding.inflate(layoutInflater)
        setContentView(activityShoesBinding.root)

        //toolbar
        setSupportActionBar(activityShoesBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activityShoesBinding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        //refresh UI
        activityShoesBinding.swipeView.setOnRefreshListener(this)

        //add title
        intent.getStringExtra(HARDCODED_TITLE)?.let {
            title = it
        }

        //handle only activity functionality
        if (isPickShoe()) {
            // In pick mode the end button opens a second, management-mode instance of this screen
            // instead of the add-shoe flow.
            this.setTitle(R.string.title_select_shoe)
            activityShoesBinding.endTextView.text = getString(R.string.title_edit_item, getString(R.string.title_activity_shoes))
        } else {
            activityShoesBinding.endTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_plus_blue, 0, 0, 0)
        }

        //plus button
        activityShoesBinding.endTextView.setLordezaOnClickListener {
            if (isPickShoe()) {
                // The started instance gets no SELECTED_SHOE extra, so it runs in management mode,
                // with its title set from HARDCODED_TITLE.
                startActivity(Intent(this, ShoesActivity::class.java).apply {
                    putExtra(HARDCODED_TITLE, getString(R.string.title_edit_item, getString(R.string.title_activity_shoes)))
                })
            } else {
                ShoesCoordinator.gotoAddShoe(this)
            }
        }

        //retired shoes
        activityShoesBinding.retiredShoesRow.title.text = getString(R.string.shoes_view_retired_shoes)
        activityShoesBinding.retiredShoesRow.detail.gone()
        activityShoesBinding.retiredShoesRow.firstImage.gone()
        activityShoesBinding.retiredShoesRow.secondImage.setImageResource(R.drawable.ic_more_info_arrow)
        activityShoesBinding.retiredShoesRow.root.setOnClickListener {
            ShoesCoordinator.viewRetiredShoes(this)
        }

        //rest of UI
        activityShoesBinding.shoeRecyclerView.adapter = shoeAdapter

        //sync shoes to make sure we have most up to date data
        ShoesCoordinator.getShoesFromFile()
        // The file copy is drawn at once, so the list shows without waiting for the network.
        updateScreenContent()

        //fetch but don't block
        fetchShoes()
    }

    override fun onResume() {
        super.onResume()

        // Only pick mode reloads here, so edits made in the management instance started from the
        // end button are read back from file when this screen returns.
        if (isPickShoe()) {
            launch {
                ShoesCoordinator.getShoesFromFile()
                // The redraw is posted to the main thread because it touches views.
                withContext(Dispatchers.Main) {
                    updateScreenContent()
                }
            }
        }
    }

    override fun onBackPressed() {
        // finish() follows super, so the activity is closed even when the default back handling
        // does not close it.
        super.onBackPressed()
        finish()
    }

    override fun onRefresh() {
        activityShoesBinding.swipeView?.isRefreshing = true

        fetchShoes()
    }

    fun fetchShoes() {
        FuelUtil.getApparel(
            {
                // The network result replaces the shared list before it is saved, so the file and
                // the screen show the same data.
                ShoesCoordinator.shoes = it.toMutableList()
                ShoesCoordinator.writeShoesToFile()
                updateScreenContent()
                runOnUiThread { activityShoesBinding.swipeView?.isRefreshing = false }
            },
            {
                // The error path runs on the main thread because it touches views and builds a
                // dialog.
                launch(Dispatchers.Main) {
                    activityShoesBinding.swipeView?.isRefreshing = false
                    // The dialog is skipped for a finishing or destroyed activity, which has no
                    // usable window to show it on.
                    if (!this@ShoesActivity.isFinishing && !this@ShoesActivity.isDestroyed) {
                        AlertDialog.Builder(this@ShoesActivity)
                            .setTitle(R.string.alert_title_fetch_shoes_failure)
                            .setMessage(R.string.alert_message_fetch_shoes_failure)
                            .setPositiveButton(R.string.action_dismiss) { dialog, which -> }
                            .show()
                    }
                }
            }
        )
    }

    internal fun updateScreenContent() {
        runOnUiThread {
            // A late network callback may arrive after the screen has closed, so the redraw stops
            // there.
            if (this.isFinishing || this.isDestroyed) return@runOnUiThread

            //id of the shoe passed in by the caller, if any
            val selectedShoeID = intent?.getLongExtra(
                SELECTED_SHOE,
                -1L
            )

            //put the selected and default shoes on top and sort by distance
            ShoesCoordinator.shoes.sortWith(
                compareBy(
                    { selectedShoeID == null || it.id != selectedShoeID }, //bring selected to top
                    { !it.default }, //bring default to top
                    { -it.getTotalDistance() } //otherwise sort by distance
                )
            )

            //unit
            val globalVarUnit = MeasurementUnit.globalVarUnit

            // Retired shoes stay in the shared list and are counted for the retired row below, but
            // are not shown here.
            val nonRetiredShoes = ShoesCoordinator.shoes.filter { !it.retired }

            //adapt shoes to adapter
            shoeAdapter.submitList(nonRetiredShoes.mapIndexed { index, shoe ->
                ShoeAdapterItem(
                    shoe,
                    globalVarUnit,
                    nonRetiredShoes.getPaddingForDivider(index),
                    this,
                    //selected
                    ColorUtil.getColorWithAlphaFromRes(
                        if (isPickShoe() && selectedShoeID != null && shoe.id == selectedShoeID)
                            R.color.colorBlue
                        else
                            R.color.colorBackgroundSecondary,
                        if (isPickShoe() && selectedShoeID != null && shoe.id == selectedShoeID)
                            0.5
                        else
                            1.0
                    ),
                    {
                        // In pick mode the tap returns the chosen id through this activity's own
                        // intent and closes the screen.
                        if (isPickShoe()) {
                            intent.putExtra(SELECTED_SHOE, shoe.id)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        } else {
                            ShoesCoordinator.viewShoe(shoe, this)
                        }
                    }, {
                        // The long-press sheet offers options that depend on whether the shoe is
                        // the default, and each option calls ShoesCoordinator with a weak
                        // reference to this activity.
                        DefaultBottomSheetFragment().apply {
                            items =
                                ShoeMenuOption.getCorrectOptions(shoe.default).map {
                                    LordezaBottomSheetOptionsAdapterItem(this@ShoesActivity.getString(it.titleStringRes), itemObject = it, textColorRes = it.colorRes)
                                }
                            setOnOptionClickListener {
                                // The cast holds because every item's itemObject is a
                                // ShoeMenuOption.
                                when (it.itemObject as ShoeMenuOption) {
                                    ShoeMenuOption.MAKE_DEFAULT -> ShoesCoordinator.setDefaultShoe(shoe, WeakReference(this@ShoesActivity))
                                    ShoeMenuOption.RETIRE -> ShoesCoordinator.retireShoe(shoe, WeakReference(this@ShoesActivity))
                                }
                            }
                        }.show(supportFragmentManager, "filterBottomSheet")
                    }
                )
            })

            // The retired row is hidden in pick mode, so a retired shoe cannot be picked.
            activityShoesBinding.retiredShoesRow.root.visibleIf(ShoesCoordinator.shoes.any { it.retired } && !isPickShoe())

            // An empty list shows the no-shoes label instead of a blank list.
            if (nonRetiredShoes.isEmpty()) {
                activityShoesBinding.noShoesLabel.title.text = getString(R.string.shoes_no_shoes)
                activityShoesBinding.noShoesLabel.root.visible()
            } else {
                activityShoesBinding.noShoesLabel.root.gone()
            }
        }
    }

    /**
     * A missing extra reads as -1, which means management mode. Any other value selects pick mode.
     * For example, SHOE_PICKER_NOT_PICKED (-99) still counts as pick mode, but highlights nothing
     * unless a shoe's id equals -99.
     */
    private fun isPickShoe(): Boolean {
        return intent != null && intent.getLongExtra(SELECTED_SHOE, -1L) != -1L
    }

    companion object {
        val SHOE_PICKER_NOT_PICKED = -99L
        val SELECTED_SHOE = "SELECTED_SHOE"
        val HARDCODED_TITLE = "HARDCODED_TITLE"
    }
}
