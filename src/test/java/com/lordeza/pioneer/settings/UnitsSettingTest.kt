package com.lordeza.pioneer.settings

import android.os.Looper
import backend.BackendStub
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.BirthDate
import com.lordeza.pioneer.model.NewUser
import com.lordeza.pioneer.model.NonPartialExistingUser
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.wizard.EventHandler
import com.lordeza.pioneer.wizard.add_edit_profile.ExistingAccountUpdater
import com.lordeza.pioneer.wizard.add_edit_profile.NewAccountCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UnitsSettingTest {

    @Before
    fun setUp() {
        App.lordezaApiUri = BackendStub.start()
    }

    @After
    fun tearDown() {
        BackendStub.stop()
    }

    private fun idleUntil(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    private fun recorder(events: MutableList<Enum<*>>) = object : EventHandler {
        override fun handleEvent(eventGenerator: Any, event: Enum<*>) {
            events.add(event)
        }
    }

    /**
     * The profile settings (edit profile) save the units through ExistingAccountUpdater and then
     * reload the user, as MembershipStatusFragment does; distances follow the stored units.
     */
    @Test
    fun changingUnitsChangesHowADistanceIsFormatted() {
        val events = mutableListOf<Enum<*>>()
        NewAccountCreator(
            NewUser("miler", "Mo", "Miler", "mo@miler.example", "secret123", 60, 170, "meters", "celsius",
                "male", BirthDate(4, 1, 1990), "UTC", "10k"),
            recorder(events)
        ).start()
        idleUntil { events.isNotEmpty() }
        assertEquals(NewAccountCreator.Event.SUCCESS, events.last())
        assertEquals("5.0 km", Util.raceDistanceToDisplayString(5000.0))

        ExistingAccountUpdater(
            NonPartialExistingUser("miler", "Mo", "Miler", "mo@miler.example", "feet", "fahrenheit", "male",
                BirthDate(4, 1, 1990), "UTC", "", "10k"),
            recorder(events)
        ).start()
        idleUntil { events.size == 2 }
        assertEquals(ExistingAccountUpdater.Event.SUCCESS, events.last())
        var reloaded = false
        Util.fetchUserInfoAndSetPrefs({ reloaded = true })
        idleUntil { reloaded }

        assertEquals("3.1 mi", Util.raceDistanceToDisplayString(5000.0))
    }
}
