/*
 * Shows a list of preset race distances plus a custom-distance row, and passes the chosen distance
 * in meters to EventCoordinator. The settingsRows getter builds the preset rows, and a
 * SettingsRowAdapter shows them; its click handler passes the tapped row's data value on. The
 * custom row goes to EventCoordinator.selectCustomDistance instead. Both paths use the same result
 * launcher, so when the next screen returns RESULT_OK, this activity also reports RESULT_OK and
 * closes, and the selection flow unwinds back to its caller.
 */
package com.lordeza.pioneer.power_calculator

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ActivitySelectEventDistanceBinding
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.settings.SettingsRowAdapter
import com.lordeza.pioneer.util.Util

class SelectEventDistanceActivity : BaseActivity() {

    /**
     * View binding inflated in onCreate; every other member that touches views must run after that
     * point.
     */
    private lateinit var activitySelectEventDistanceBinding: ActivitySelectEventDistanceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activitySelectEventDistanceBinding = ActivitySelectEventDistanceBinding.inflate(layoutInflater)
        setContentView(activitySelectEventDistanceBinding.root)

        setSupportActionBar(activitySelectEventDistanceBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The toolbar's up arrow routes through onBackPressed, so both back paths close the screen
        // the same way.
        activitySelectEventDistanceBinding.toolbar.setNavigationOnClickListener { onBackPressed() }

        activitySelectEventDistanceBinding.customDistanceRow.title.text = getString(R.string.title_custom_distance)
        activitySelectEventDistanceBinding.customDistanceRow.secondImage.setImageResource(R.drawable.ic_more_info_arrow)
        // The custom row has no distance of its own; it launches the next screen with the shared
        // launcher, so that screen's OK result closes this one too.
        activitySelectEventDistanceBinding.customDistanceRow.root.setOnClickListener {
            EventCoordinator.selectCustomDistance(this, registerFinishSelectingCourseOrDistance)
        }

        setUpDistanceRecyclerView()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Registered as a property initializer so it exists before the activity reaches STARTED, which
     * Android requires for registerForActivityResult. Only RESULT_OK is acted on; a cancelled or
     * other result leaves this screen open for another pick.
     */
    val registerFinishSelectingCourseOrDistance: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            DebugLogger.LOGD("Finishing SelectEventDistanceActivity")
            // The result Intent carries no extras, only the FLAG_ACTIVITY_FORWARD_RESULT flag. It
            // is set with RESULT_OK before finish so the caller receives it.
            Intent().apply {
                addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                setResult(Activity.RESULT_OK, this)
            }
            finish()
        }
    }

    private fun setUpDistanceRecyclerView() {
        // Called from onCreate, which already runs on the main thread, so the block runs
        // immediately rather than being queued.
        runOnUiThread {
            activitySelectEventDistanceBinding.distanceRecyclerView.run {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                val settingsRowAdapter = SettingsRowAdapter(settingsRowOnClick)
                settingsRowAdapter.submitList(settingsRows)
                adapter = settingsRowAdapter
                // With nested scrolling off, the list does not dispatch its own nested scroll
                // events to parent views.
                isNestedScrollingEnabled = false
            }
        }
    }

    /**
     * A getter, so each access builds a new lambda, and only the row argument is used. Any row
     * whose data is not a Double is reported as distance 0.0. The preset rows here all carry
     * Doubles; for example, the 5K row sends 5000.0.
     */
    private val settingsRowOnClick: (SettingsRowAdapter.SettingsRowID, Int, SettingsRowAdapter, SettingsRowAdapter.SettingsRow) -> Unit
        get() = { _, _, settingsRowAdapter, row ->
            val distance = row.data as? Double ?: 0.0
            EventCoordinator.finishSelectingCourseOrDistance(this, distance = distance, resultLauncher = registerFinishSelectingCourseOrDistance)
        }

    /**
     * Rebuilt on each access. Each row's data is a distance in meters: 1 mile via
     * Util.milesToMeters, then 5000.0, 10000.0, 21097.5 and 42195.0, where the half marathon is
     * 42195.0 / 2. All rows share the same ID, type, colors and arrow image; only the last
     * (marathon) row passes false as the fourth flag.
     */
    private val settingsRows: List<SettingsRowAdapter.SettingsRow> get() {
        return mutableListOf<SettingsRowAdapter.SettingsRow>().apply {
            val rows = arrayOf(
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.EventDistance,
                    SettingsRowAdapter.SettingsRowType.Normal,
                    true,
                    true,
                    SettingsRowAdapter.SettingsRowColor.Default,
                    SettingsRowAdapter.SettingsRowTitleColor.White,
                    getString(R.string.event_distance_1_mile),
                    secondImageResource = R.drawable.ic_more_info_arrow,
                    data = Util.milesToMeters(1.0)
                ),
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.EventDistance,
                    SettingsRowAdapter.SettingsRowType.Normal,
                    true,
                    true,
                    SettingsRowAdapter.SettingsRowColor.Default,
                    SettingsRowAdapter.SettingsRowTitleColor.White,
                    getString(R.string.event_distance_5k),
                    secondImageResource = R.drawable.ic_more_info_arrow,
                    data = 5000.0
                ),
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.EventDistance,
                    SettingsRowAdapter.SettingsRowType.Normal,
                    true,
                    true,
                    SettingsRowAdapter.SettingsRowColor.Default,
                    SettingsRowAdapter.SettingsRowTitleColor.White,
                    getString(R.string.event_distance_10k),
                    secondImageResource = R.drawable.ic_more_info_arrow,
                    data = 10000.0
                ),
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.EventDistance,
                    SettingsRowAdapter.SettingsRowType.Normal,
                    true,
                    true,
                    SettingsRowAdapter.SettingsRowColor.Default,
                    SettingsRowAdapter.SettingsRowTitleColor.White,
                    getString(R.string.event_distance_half_marathon),
                    secondImageResource = R.drawable.ic_more_info_arrow,
                    data = 21097.5
                ),
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.EventDistance,
                    SettingsRowAdapter.SettingsRowType.Normal,
                    true,
                    false,
                    SettingsRowAdapter.SettingsRowColor.Default,
                    SettingsRowAdapter.SettingsRowTitleColor.White,
                    getString(R.string.event_distance_marathon),
                    secondImageResource = R.drawable.ic_more_info_arrow,
                    data = 42195.0
                ),
            )

            // Row order in the array is the order shown, from shortest to longest.
            addAll(rows)
        }
    }
}
