/*
 * Lets the user edit a shoe's nickname and default flag. The fields are filled from
 * ShoesCoordinator's shared state, and the save menu item hands the results back through
 * ShoesCoordinator.saveShoe. The "SET_AS_DEFAULT_SHOE" extra hides the default switch in onCreate
 * and forces the saved default value to true. Whether the intent carries a
 * ShoesActivity.SELECTED_SHOE id is also passed on to saveShoe.
 */
package com.lordeza.pioneer.shoes

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ActivityShoeEditPrefsBinding
import com.lordeza.pioneer.extensions.gone
import java.lang.ref.WeakReference

class ShoeEditPrefsActivity : BaseActivity() {

    /**
     * The binding is set in onCreate and every access uses safe calls, so any use before that does
     * nothing.
     */
    private var activityShoeEditPrefsBinding: ActivityShoeEditPrefsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityShoeEditPrefsBinding = ActivityShoeEditPrefsBinding.inflate(layoutInflater)
        setContentView(activityShoeEditPrefsBinding?.root)
        setSupportActionBar(activityShoeEditPrefsBinding?.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activityShoeEditPrefsBinding?.toolbar?.setNavigationOnClickListener { onBackPressed() }

        // The title and nickname are read from ShoesCoordinator, so it must hold the current
        // shoe's values before this activity starts.
        title = ShoesCoordinator.activityTitle

        activityShoeEditPrefsBinding?.nicknameInputItem?.run {
            title.text = getString(R.string.shoe_nickname)
            editText.setText(ShoesCoordinator.nickname)
            editText.hint = getString(R.string.hint_optional)
        }

        // The early return skips the switch setup below, but that is harmless: on save, the flag
        // alone makes the default value true without reading the switch.
        if (intent?.getBooleanExtra("SET_AS_DEFAULT_SHOE", false) == true) {
            // Hide the default shoe switch and descriptive text
            activityShoeEditPrefsBinding?.defaultSwitchTopDivider?.gone()
            activityShoeEditPrefsBinding?.defaultSwitch?.switchRowContainer?.gone()
            activityShoeEditPrefsBinding?.defaultSwitchBottomDivider?.gone()
            activityShoeEditPrefsBinding?.defaultDescription?.gone()
            return
        }

        activityShoeEditPrefsBinding?.defaultSwitch?.run {
            rowTitle.text = getString(R.string.notification_channel_name_default)
            // The switch is on only when the coordinator's default is exactly true.
            rowSwitch.isChecked = ShoesCoordinator.default == true
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            // Without the set-as-default flag we take the switch; with it, this is always true
            val newDefaultValue =
                intent?.getBooleanExtra("SET_AS_DEFAULT_SHOE", false) == true
                    || activityShoeEditPrefsBinding?.defaultSwitch?.rowSwitch?.isChecked == true
            // A weak reference is passed so the coordinator does not hold this activity strongly.
            // The last argument tells it whether a shoe id came with the intent.
            ShoesCoordinator.saveShoe(
                activityShoeEditPrefsBinding?.nicknameInputItem?.editText?.text.toString(),
                newDefaultValue,
                WeakReference(this),
                comesFromRunReport()
            )
        }
        // Save also falls through to super, so this method does not itself mark the item as
        // consumed.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    private fun comesFromRunReport(): Boolean {
        // -1L marks an absent id. A supplied id such as 42 gives true, while a missing extra
        // returns the default -1L and gives false.
        return intent != null && intent.getLongExtra(ShoesActivity.SELECTED_SHOE, -1L) != -1L
    }
}
