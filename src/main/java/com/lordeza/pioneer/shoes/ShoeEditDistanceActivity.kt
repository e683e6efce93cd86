/*
 * Lets the user choose how much distance a shoe already has, using a number picker in 5-unit
 * steps, and type the distance at which the shoe should end. Both values start from
 * ShoesCoordinator state. On the next action, both are converted to meters and passed to
 * ShoesCoordinator.gotoEditPrefs. When the intent carries a selected shoe id, a result launcher is
 * registered. The shoe id returned through it is relayed back to this activity's caller, and the
 * activity finishes.
 */
package com.lordeza.pioneer.shoes

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ActivityShoeEditDistanceBinding
import com.lordeza.pioneer.extensions.getLongExtra
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.CustomTypefaceSpan
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import kotlin.math.roundToInt

class ShoeEditDistanceActivity : BaseActivity() {

    private lateinit var activityShoeEditDistanceBinding: ActivityShoeEditDistanceBinding

    private var pickShoeResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Read from the "user_unit" preference: "feet" selects miles and "meters" selects kilometers
     * for the picker labels and the conversions.
     */
    private var unit = ""

    /**
     * Each picker entry covers 5 units, so the miles list holds 0, 5, ..., 1500 (301 entries) and
     * the km list holds 0, 5, ..., 2000 (401 entries).
     */
    private val pickerStepSize = 5
    private val maxDistanceMi = 1500
    private val maxDistanceKm = 2000
    private val defaultEndDistanceMi = 500
    private val defaultEndDistanceKm = 800

    /**
     * Each entry is "<number> <unit>". The picker value is an index into this list, and callers
     * recover the number by splitting on the space.
     */
    private val pickerStrings: MutableList<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityShoeEditDistanceBinding = ActivityShoeEditDistanceBinding.inflate(layoutInflater)
        setContentView(activityShoeEditDistanceBinding.root)

        setSupportActionBar(activityShoeEditDistanceBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activityShoeEditDistanceBinding.toolbar.setNavigationOnClickListener { onBackPressed() }

        // when opened from the run report, relay the picked shoe back to the caller
        if (comesFromRunReport()) {
            // registerForActivityResult has to run during onCreate, before the activity is
            // started. Outside the run-report case the launcher stays null.
            pickShoeResultLauncher =
                registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
                ) { result ->
                    // react to the result
                    if (result.resultCode == RESULT_OK) {
                        // Falls back to -1 if the returned intent has no shoe id.
                        val returnShoeId = result.getLongExtra(ShoesActivity.SELECTED_SHOE, -1)

                        // pass the selected shoe id back up the chain
                        intent.putExtra(ShoesActivity.SELECTED_SHOE, returnShoeId)
                        setResult(RESULT_OK, intent)
                        // end this activity
                        finish()
                    }
                }
        }

        unit = App.prefs.getString("user_unit", "feet") ?: "feet"

        if (unit == "feet") {
            // picker values in miles
            for (i in 0..maxDistanceMi step pickerStepSize) {
                pickerStrings.add("$i mi")
            }
        } else if (unit == "meters") {
            for (i in 0..maxDistanceKm step pickerStepSize) {
                pickerStrings.add("$i km")
            }
        }

        title = ShoesCoordinator.activityTitle

        val unitDist = MeasurementUnit.globalVarUnit.getUnitDistanceString(this)
        with(activityShoeEditDistanceBinding) {
            addedDistanceInputItem.title.text = getString(R.string.shoe_added_distance)
            addedDistanceInputItem.topDivider.visibility = View.VISIBLE
            addedDistanceInputItem.bottomDivider.visibility = View.GONE
            addedDistanceInputItem.bottomInsetDivider.visibility = View.VISIBLE

            distanceShoeInputItem.title.text = getString(R.string.shoe_end_distance) + " (" + unitDist + ")"
            distanceShoeInputItem.topDivider.visibility = View.VISIBLE
            distanceShoeInputItem.bottomDivider.visibility = View.GONE
            distanceShoeInputItem.bottomInsetDivider.visibility = View.VISIBLE

        }

        // The added-distance field is display-only: it cannot take focus or selection, so its text
        // changes only through setPickerText.
        for (item in listOf(activityShoeEditDistanceBinding.addedDistanceInputItem)) {
            item.editText.apply {
                isFocusable = false
                isFocusableInTouchMode = false
                setTextIsSelectable(false)
                isClickable = false
            }
        }

        for (field in listOf(activityShoeEditDistanceBinding.addedDistancePickerView)) {
            field.picker.apply {
                wrapSelectorWheel = false

                descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

                minValue = 0

                value = 0

                // reset the range before the displayed values are replaced
                maxValue = 0

                // After the list is installed, the range is widened to its last index, e.g. 300
                // for miles.
                displayedValues = pickerStrings.toTypedArray()
                maxValue = pickerStrings.lastIndex

                setOnValueChangedListener { _, _, _ ->
                    setPickerText()
                }
            }
        }

        // get previous selections
        val limit = ShoesCoordinator.distanceAdded
        if (limit != null) {
            // Converts the stored meters to the user's unit and finds the 5-unit bucket holding
            // it. For example, 12.6 mi rounds to 13 and matches "10 mi" at index 2, because 10 <=
            // 13 < 15. A value above the last bucket, e.g. 1505 mi, matches nothing, so the picker
            // stays at 0.
            val roundedLimit: Int = Util.metersToMilesOrKm(limit).roundToInt()

            var setValue = -1

            pickerStrings.apply {
                for ((index, s) in pickerStrings.withIndex()) {
                    if (roundedLimit >= s.split(" ")[0].toInt() &&
                        roundedLimit < s.split(" ")[0].toInt() + pickerStepSize) {
                        setValue = index
                        break
                    }
                }
            }

            if (setValue != -1) {
                activityShoeEditDistanceBinding.addedDistancePickerView.picker.value = setValue
            }
        }
        activityShoeEditDistanceBinding.distanceShoeInputItem.editText.inputType = InputType.TYPE_CLASS_NUMBER

        val milage = ShoesCoordinator.distanceLimit
        // With no stored end distance, the field defaults to 500 mi or 800 km.
        if (milage == null) {
            activityShoeEditDistanceBinding.distanceShoeInputItem.editText.setText((if (unit == "feet") defaultEndDistanceMi else defaultEndDistanceKm).toString())
        } else { //we have a decimal milage, round to a int
            val rounded = Util.metersToMilesOrKm(milage).roundToInt()
            activityShoeEditDistanceBinding.distanceShoeInputItem.editText.setText(rounded.toString())
        }

        // The value-changed listener fires only on user changes, so the initial selection is shown
        // through this explicit call.
        setPickerText()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is cleared before inflating so the next item is not added twice when the menu
        // is rebuilt.
        menu.clear()
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_next, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The picked label is turned back into meters. For example, "10 km" gives 10.0, then
            // 10000 m, while miles go through Util.milesToMeters. Empty or non-numeric
            // end-distance text counts as 0.0.
            R.id.action_next -> ShoesCoordinator.gotoEditPrefs(
                pickerStrings[activityShoeEditDistanceBinding.addedDistancePickerView.picker.value]
                        .split(" ")[0].toDouble().run {
                            if (unit == "meters")
                                this * 1000
                            else Util.milesToMeters(this)
                        },
                (activityShoeEditDistanceBinding.distanceShoeInputItem.editText.text.toString().toDoubleOrNull() ?: 0.0).run {
                    if (unit == "meters")
                        this * 1000
                    else Util.milesToMeters(this)
                },
                this,
                if (comesFromRunReport()) pickShoeResultLauncher else null
            )
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Copies the selected picker label into the added-distance field and styles its unit suffix
     * with a secondary color, a typeface and a scaled size.
     */
    private fun setPickerText() {
        for (field in listOf(activityShoeEditDistanceBinding.addedDistanceInputItem.editText)) {
            field.setText(pickerStrings[activityShoeEditDistanceBinding.addedDistancePickerView.picker.value])
            // style the unit suffix of the shown value
            field.text.apply {
                // The span runs from lastIndex - 2 to lastIndex + 1, which covers the last three
                // characters, the space plus the two-letter unit. For "10 mi", lastIndex is 4, so
                // characters 2 to 4 (" mi") are styled.
                this.setSpan(
                    ForegroundColorSpan(
                        ColorUtil.getColor(R.color.colorTextSecondary)
                    ),
                    lastIndex - 2,
                    lastIndex + 1,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )

                this.setSpan(
                    CustomTypefaceSpan(DrawUtil.trimRegular),
                    lastIndex - 2,
                    lastIndex + 1,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )

                this.setSpan(
                    AbsoluteSizeSpan((DrawUtil.scaleFactor * 24f).roundToInt()),
                    lastIndex - 2,
                    lastIndex + 1,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        }
    }

    /**
     * Treats the launch as coming from the run report only when the intent carries a SELECTED_SHOE
     * long other than the -1 default.
     */
    private fun comesFromRunReport(): Boolean {
        val intent = intent
        return intent != null && intent.getLongExtra(ShoesActivity.SELECTED_SHOE, -1) != -1L
    }
}
