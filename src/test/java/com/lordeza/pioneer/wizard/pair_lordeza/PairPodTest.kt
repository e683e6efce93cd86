package com.lordeza.pioneer.wizard.pair_lordeza

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.pm.PackageManager
import android.os.Looper
import backend.BackendStub
import com.facebook.internal.FacebookInitProvider
import com.lordeza.ble.joinRobolectric
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.BirthDate
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.NewUser
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.wizard.EventHandler
import com.lordeza.pioneer.wizard.add_edit_profile.NewAccountCreator
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pod.SimulatedPod
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PairPodTest {

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.lordeza.pioneer.FacebookInitProvider")
        App.lordezaApiUri = BackendStub.start()
    }

    @After
    fun tearDown() {
        BackendStub.stop()
    }

    /** Runs the main looper's clock on until the condition holds, while network calls answer on other threads. */
    private fun idleUntil(tries: Int = 200, condition: () -> Boolean) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun pairingFindsTheNearestPodReadsItsFirmwareAndStoresItAsPaired() {
        var signUp: Enum<*>? = null
        NewAccountCreator(
            NewUser("runner", "Ann", "Runner", "ann@runner.example", "secret123", 60, 170, "meters", "celsius",
                "female", BirthDate(4, 1, 1990), "UTC", "10k"),
            object : EventHandler {
                override fun handleEvent(eventGenerator: Any, event: Enum<*>) { signUp = event }
            }
        ).start()
        idleUntil { signUp != null }
        assertEquals(NewAccountCreator.Event.SUCCESS, signUp)

        val app = App.instance
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        // a single-pod firmware (before the duo version), so no association clearing is needed
        val pod = SimulatedPod(firmware = "2.1.20.5", model = "14", softwareRevision = "3").joinRobolectric(app)

        val activity = openTheWizardAndTapPair()
        val fragments = activity.supportFragmentManager

        idleUntil { fragments.fragments.any { it is PairSuccessfulFragment || it is PairFailedFragment } }
        assertTrue(fragments.fragments.any { it is PairSuccessfulFragment })

        val paired = LordezaPod.firstLordeza!!
        assertEquals(pod.address, paired.deviceId)
        assertEquals("2.1.20.5", paired.deviceFwRev)
        assertEquals("14", paired.deviceModel)

        // the pod is saved on the user's account at the backend
        var saved: List<LordezaPod>? = null
        idleUntil(50) {
            saved = runBlocking { FuelUtil.getUserLordezaDevice().first }
            saved.orEmpty().isNotEmpty()
        }
        assertEquals(listOf(pod.address to "2.1.20.5"), saved!!.map { it.deviceId to it.deviceFwRev })
    }

    /** Opens the pairing wizard and taps through its activate step to PAIR, as the user does. */
    private fun openTheWizardAndTapPair(): PairLordezaWizardActivity {
        val activity = Robolectric.buildActivity(PairLordezaWizardActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager
        (fragments.fragments.last { it is ActivateLordezaFragment } as ActivateLordezaFragment)
            .generateEvent(ActivateLordezaFragment.Result.CONTINUE)
        shadowOf(Looper.getMainLooper()).idle()
        (fragments.fragments.last { it is PairLordezaFragment } as PairLordezaFragment)
            .generateEvent(PairLordezaFragment.Result.PAIR)
        return activity
    }

    @Test
    fun grantingNearbyDevicesOnTheEnableScreenThenAsksForLocation() {
        val activity = openTheWizardAndTapPair()
        val fragments = activity.supportFragmentManager
        shadowOf(Looper.getMainLooper()).idle()
        (fragments.fragments.last { it is LocationPermissionFragment } as LocationPermissionFragment)
            .generateEvent(LocationPermissionFragment.Result.ENABLE)

        // the user allows nearby devices in the system prompt
        val nearby = shadowOf(activity).lastRequestedPermission
        shadowOf(App.instance).grantPermissions(*nearby.requestedPermissions)
        activity.onRequestPermissionsResult(nearby.requestCode, nearby.requestedPermissions,
            IntArray(nearby.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }
}
