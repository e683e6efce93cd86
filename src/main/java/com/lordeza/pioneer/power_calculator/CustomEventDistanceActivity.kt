/*
 * Screen where the user types a custom event distance in miles or kilometres and continues to the
 * next step. On creation it picks the starting unit from the saved user unit and fills the field
 * from EventCoordinator.selectedDistance. Two ToggleButtons act as a radio pair through a shared
 * touch handler that keeps selectedDistanceUnit in step with the checked button. On Next or Done
 * the text is converted to meters, checked against a 1500–50000 m range and passed to
 * EventCoordinator.finishSelectingCourseOrDistance together with registerEditParams. When the
 * activity launched that way returns RESULT_OK, this one also returns RESULT_OK and closes.
 */
package com.lordeza.pioneer.power_calculator

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ToggleButton
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ActivityCustomEventDistanceBinding
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.util.Util
import java.util.Locale

class CustomEventDistanceActivity : BaseActivity() {

    private lateinit var activityCustomEventDistanceBinding: ActivityCustomEventDistanceBinding
    /**
     * Built in onCreate and handed to EventCoordinator so that whatever it launches reports back
     * here.
     */
    lateinit var registerEditParams: ActivityResultLauncher<Intent>
    /**
     * Unit the typed number is read in, and the unit used to format the stored distance; onCreate
     * overwrites this default from preferences.
     */
    private var selectedDistanceUnit: DistanceUnit = DistanceUnit.Miles
    /**
     * Both unit buttons, so that checking one can uncheck every other.
     */
    private lateinit var unitSelectButtons: List<ToggleButton>

    enum class DistanceUnit { Miles, Kilometers }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityCustomEventDistanceBinding = ActivityCustomEventDistanceBinding.inflate(layoutInflater)
        setContentView(activityCustomEventDistanceBinding.root)

        // Registered in onCreate, before the activity is started, as the result API requires.
        registerEditParams = registerForActivityResult<Intent, ActivityResult>(
                ActivityResultContracts.StartActivityForResult()
        ) {
            // Any other result code leaves this screen open so the user can edit the distance
            // again.
            if (it.resultCode == RESULT_OK) {
                DebugLogger.LOGD("Finishing CustomEventDistanceActivity")
                // The result intent carries no extras; only RESULT_OK and the forward-result flag
                // go back to this activity's caller.
                val finishIntent = Intent().apply {
                    addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                }
                setResult(RESULT_OK, finishIntent)
                finish()
            }
        }
        setSupportActionBar(activityCustomEventDistanceBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        activityCustomEventDistanceBinding.toolbar.setNavigationOnClickListener { onBackPressed() }

        // A missing or null preference counts as "meters"; any other stored value selects miles.
        var userUnit = App.prefs.getString("user_unit", "meters") ?: "meters"
        if(userUnit == "meters"){
            selectedDistanceUnit = DistanceUnit.Kilometers
            activityCustomEventDistanceBinding.toggleButtonKilometers.isChecked = true
            activityCustomEventDistanceBinding.toggleButtonMiles.isChecked = false
        } else {
            selectedDistanceUnit = DistanceUnit.Miles
            activityCustomEventDistanceBinding.toggleButtonKilometers.isChecked = false
            activityCustomEventDistanceBinding.toggleButtonMiles.isChecked = true
        }

        // The ToggleButtons work fine on their own but to do this "radio button"
        // functionality, I have to store this list and manually turn off other ToggleButtons when one is selected and
        // also take action when I want to switch the unit of measure.
        unitSelectButtons = mutableListOf()
        unitSelectButtons += activityCustomEventDistanceBinding.toggleButtonMiles
        unitSelectButtons += activityCustomEventDistanceBinding.toggleButtonKilometers

        // The listener returns true and so consumes the touch; the button's own click toggling
        // never runs, and handleToggleTouch sets the checked state instead.
        unitSelectButtons.forEach { toggleButton ->
            toggleButton.setOnTouchListener { v, m -> handleToggleTouch(m, v as ToggleButton); true }
        }

        with (activityCustomEventDistanceBinding.distanceInputItem) {
            title.text = getString(R.string.title_distance)
            // Runs after selectedDistanceUnit is set above, so the stored distance is shown in the
            // chosen unit.
            editText.setText(getStringFromDistance())
            editText.hint = getString(R.string.title_distance)
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            bottomInsetDivider.visibility = View.VISIBLE
            bottomDivider.visibility = View.GONE
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.clear()
        this.menuInflater.also {
            // Next is shown when no editing mode is active, and Done otherwise;
            // onOptionsItemSelected handles both ids the same way.
            if (EventCoordinator.courseDistanceEditingMode == EventCoordinator.CourseDistanceEditingMode.None) {
                it.inflate(R.menu.menu_next, menu)
            } else {
                it.inflate(R.menu.menu_done, menu)
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_done, R.id.action_next -> {
                val editText = activityCustomEventDistanceBinding.distanceInputItem.editText
                val eventDistanceString = editText.text.toString()
                // A null result means the field is empty or not a number, which shows the "need
                // event distance" alert instead.
                val eventDistanceNumber = eventDistanceString.toDoubleOrNull()
                if(eventDistanceNumber != null){
                    // The range check is done in meters whatever unit was typed: for example, 5 km
                    // gives 5000.0 m and continues, 0.5 km gives 500.0 m and shows the too-short
                    // alert, and 60 km gives 60000.0 m and shows the too-long alert.
                    val courseDistance = getDistanceFromString(eventDistanceString)
                    if(courseDistance in 1500.0..50000.0){
                        EventCoordinator.finishSelectingCourseOrDistance(this, null, courseDistance, registerEditParams)
                    } else if (courseDistance < 1500) {
                        val alert = AlertDialog.Builder(this).apply {
                            setTitle(R.string.alert_title_distance_too_short)
                            setMessage(R.string.alert_message_distance_too_short)
                            setPositiveButton(R.string.action_dismiss) {_, _ -> }
                        }
                        alert.show()
                    } else if (courseDistance > 50000) {
                        val alert = AlertDialog.Builder(this).apply {
                            setTitle(R.string.alert_title_distance_too_long)
                            setMessage(R.string.alert_message_distance_too_long)
                            setPositiveButton(R.string.action_dismiss) {_, _ -> }
                        }
                        alert.show()
                    }
                } else {
                    AlertDialog.Builder(this).setMessage(R.string.alert_message_need_event_distance)
                            .setPositiveButton(R.string.action_dismiss) { _, _ -> }.show()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Only ACTION_DOWN does anything, so the unit changes when the finger goes down, not on
     * release. Touching the button that is already checked leaves it checked, so one unit is
     * always selected. The number in the field is not converted when the unit changes; it is read
     * in whichever unit is selected when Next or Done is pressed.
     */
    private fun handleToggleTouch(m: MotionEvent, tb: ToggleButton) {
            when (m.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    tb.isChecked = true
                    unitSelectButtons.forEach {
                        if (tb != it) {
                            it.isChecked = false
                        }
                    }
                    // Any button other than the two listed falls back to Miles.
                    selectedDistanceUnit = when (tb) {
                        activityCustomEventDistanceBinding.toggleButtonMiles -> DistanceUnit.Miles
                        activityCustomEventDistanceBinding.toggleButtonKilometers -> DistanceUnit.Kilometers
                        else -> DistanceUnit.Miles
                    }
                }
            }
    }

    private fun getDistanceFromString(distanceString: String) : Double {
        val distanceNumber = distanceString.toDouble()

        return when (selectedDistanceUnit) {
            DistanceUnit.Miles -> {
                Util.milesToMeters(distanceNumber)
            }
            DistanceUnit.Kilometers -> {
                distanceNumber * 1000
            }
        }
    }

    private fun getStringFromDistance() : String {
        val distanceInMeters = EventCoordinator.selectedDistance
        return if (distanceInMeters == 0.0) {
            ""
        } else {
            when (selectedDistanceUnit) {
                DistanceUnit.Miles -> {
                    "%.2f".format(Locale.US, Util.metersToMiles(distanceInMeters))
                }
                DistanceUnit.Kilometers -> {
                    "%.2f".format(Locale.US, distanceInMeters / 1000)
                }
            }
        }
    }
}
