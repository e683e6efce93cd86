package com.lordeza.pioneer.settings

import android.os.Looper
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.facebook.internal.FacebookInitProvider
import com.google.android.material.button.MaterialButton
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.BirthDate
import com.lordeza.pioneer.model.NewUser
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.wizard.EventHandler
import com.lordeza.pioneer.wizard.add_edit_profile.NewAccountCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CriticalPowerSettingsTest {

    @After
    fun tearDown() = BackendStub.stop()

    private fun idleUntil(tries: Int = 200, condition: () -> Boolean) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    /** Manual CP: the value entered in the calculator is saved on the backend and shown on the CP screen. */
    @Test
    fun manualCpIsSavedAndShown() {
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.lordeza.pioneer.FacebookInitProvider")
        App.lordezaApiUri = BackendStub.start()
        var signUp: Enum<*>? = null
        NewAccountCreator(NewUser("runner", "Ann", "Runner", "ann@runner.example", "secret123", 60, 170, "meters", "celsius",
            "female", BirthDate(4, 1, 1990), "UTC", "10k"), object : EventHandler {
            override fun handleEvent(eventGenerator: Any, event: Enum<*>) { signUp = event }
        }).start()
        idleUntil { signUp != null }
        var user: Any? = null
        Util.fetchUserInfoAndSetPrefs({ user = it })
        idleUntil { user != null }

        val activity = Robolectric.buildActivity(CriticalPowerConfigActivity::class.java).setup().get()
        idleUntil(20) { false }
        // what the manual CP card's "set up manually" tap calls
        // with no unit saved, paces are labelled per mile, as CalculateClickListener reads them
        App.prefs.edit().putString("user_unit", "").commit()
        activity.onRecalculate()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("cp_calculate_fragment")!!.requireView()
        assertEquals(activity.getString(R.string.unit_pace_imperial),
            dialog.findViewById<android.view.View>(R.id.test9_3Container1Pace)!!.findViewById<TextView>(R.id.itemUnit)!!.text.toString())
        App.prefs.edit().putString("user_unit", "meters").commit()
        dialog.findViewById<RadioButton>(R.id.radioManual)!!.isChecked = true
        dialog.findViewById<android.view.View>(R.id.manualContainerPower)!!.findViewById<EditText>(R.id.itemInput)!!.setText("250")
        dialog.findViewById<MaterialButton>(R.id.btnCalculate)!!.performClick()
        idleUntil { activity.supportFragmentManager.findFragmentByTag("cp_calculate_fragment") == null }

        assertEquals(250f, User.trainingBaseline?.cp?.toFloat())
        // fetched again from the backend, as the app does at start
        App.prefs.edit().remove("user_training_baseline").apply()
        user = null
        Util.fetchUserInfoAndSetPrefs({ user = it })
        idleUntil { user != null }
        assertEquals(250f, User.trainingBaseline?.cp?.toFloat())
        // the CP screen shows it
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        idleUntil(40) { list.findViewById<TextView>(R.id.powerWattage)?.text?.contains("250") == true }
        assertEquals(true, list.findViewById<TextView>(R.id.powerWattage)?.text?.contains("250"))
    }
}
