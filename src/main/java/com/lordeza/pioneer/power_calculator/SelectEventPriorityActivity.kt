/*
 * Lets the user pick an event priority (a, b or c) and sends it to
 * EventCoordinator.finishSelectingPriority. onCreate binds the layout and toolbar, then fills a
 * RecyclerView through a SettingsRowAdapter whose click handler reads the EventPriority stored in
 * the tapped row. The toolbar menu adds an info action that opens an article about event priority.
 */
package com.lordeza.pioneer.power_calculator

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ActivitySelectEventPriorityBinding
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.model.EventPriority
import com.lordeza.pioneer.settings.SettingsRowAdapter
import com.lordeza.pioneer.util.LordezaArticle
import com.lordeza.pioneer.util.SupportUtil

class SelectEventPriorityActivity : BaseActivity() {

    private lateinit var activitySelectEventPriorityBinding: ActivitySelectEventPriorityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activitySelectEventPriorityBinding = ActivitySelectEventPriorityBinding.inflate(layoutInflater)
        setContentView(activitySelectEventPriorityBinding.root)

        setSupportActionBar(activitySelectEventPriorityBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The up arrow shares the back path, so either one closes the screen.
        activitySelectEventPriorityBinding.toolbar.setNavigationOnClickListener { onBackPressed() }

        setUpPriorityRecyclerView()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Cleared first so that re-creating the menu never stacks a second copy of the info item.
        menu.clear()
        menuInflater.inflate(R.menu.menu_info, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The info item opens the article, but every item, including this one, still falls through
        // to super, which decides the returned handled flag.
        if (item.itemId == R.id.action_more_info)
            SupportUtil.goToLordezaArticle(this, LordezaArticle.EVENT_PRIORITY)

        return super.onOptionsItemSelected(item)
    }

    private fun setUpPriorityRecyclerView() {
        // Rows and handler are read once here, since both getters build new objects on every
        // access; the block below reuses these same instances.
        val rows = settingsRows
        val onClick = settingsRowOnClick

        // onCreate is already on the main thread, so this block runs at once.
        runOnUiThread {
            activitySelectEventPriorityBinding.priorityRecyclerView.run {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                val settingsRowAdapter = SettingsRowAdapter(onClick)
                settingsRowAdapter.submitList(rows)
                adapter = settingsRowAdapter
                isNestedScrollingEnabled = false
            }
        }
    }

    /**
     * Only EventPriority rows act on a tap; any other ID does nothing. The cast of row.data to
     * EventPriority holds for every row built below, and it would throw for a row carrying other
     * data.
     */
    private val settingsRowOnClick: (SettingsRowAdapter.SettingsRowID, Int, SettingsRowAdapter, SettingsRowAdapter.SettingsRow) -> Unit
        get() = { id, _, settingsRowAdapter, row ->
            when (id) {
                SettingsRowAdapter.SettingsRowID.EventPriority -> EventCoordinator.finishSelectingPriority(this, row.data as EventPriority)
                else -> doNothing()
            }
        }

    /**
     * All three rows share the same title text and settings. They differ only by their letter icon
     * and EventPriority value, and the last row passes false as the fourth flag. For example,
     * tapping the row with ic_b_filled sends EventPriority.b.
     */
    private val settingsRows: List<SettingsRowAdapter.SettingsRow> get() {
        return mutableListOf<SettingsRowAdapter.SettingsRow>().apply {
            val rows = arrayOf(
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.EventPriority,
                    SettingsRowAdapter.SettingsRowType.Normal,
                    true,
                    true,
                    SettingsRowAdapter.SettingsRowColor.Default,
                    SettingsRowAdapter.SettingsRowTitleColor.White,
                    getString(R.string.event),
                    titleImageResource = R.drawable.ic_a_filled,
                    secondImageResource = R.drawable.ic_more_info_arrow,
                    data = EventPriority.a
                ),
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.EventPriority,
                    SettingsRowAdapter.SettingsRowType.Normal,
                    true,
                    true,
                    SettingsRowAdapter.SettingsRowColor.Default,
                    SettingsRowAdapter.SettingsRowTitleColor.White,
                    getString(R.string.event),
                    titleImageResource = R.drawable.ic_b_filled,
                    secondImageResource = R.drawable.ic_more_info_arrow,
                    data = EventPriority.b
                ),
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.EventPriority,
                    SettingsRowAdapter.SettingsRowType.Normal,
                    true,
                    false,
                    SettingsRowAdapter.SettingsRowColor.Default,
                    SettingsRowAdapter.SettingsRowTitleColor.White,
                    getString(R.string.event),
                    titleImageResource = R.drawable.ic_c_filled,
                    secondImageResource = R.drawable.ic_more_info_arrow,
                    data = EventPriority.c
                ),
            )

            // Rows appear in array order: a, b, then c.
            addAll(rows)
        }
    }
}
