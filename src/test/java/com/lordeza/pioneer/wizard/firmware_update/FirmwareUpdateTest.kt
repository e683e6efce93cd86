package com.lordeza.pioneer.wizard.firmware_update

import android.app.DownloadManager
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import backend.BackendStub
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.App
import com.lordeza.pioneer.dfu.PodsThatNeedUpdate
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.podsync.idleUntil
import com.lordeza.pioneer.podsync.signedInPhoneWithBluetoothAndInternet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FirmwareUpdateTest {

    @After
    fun tearDown() {
        BackendStub.stop()
    }

    @Test
    fun theWizardFindsANewerFirmwareForThePodsModelAndDownloadsIt() {
        val app = App.instance
        signedInPhoneWithBluetoothAndInternet(app)
        LordezaPod.firstLordeza = LordezaPod("C1:D2:E3:F4:01:0A", "14", "3", "2.1.20.5")
        val link = BackendStub.url() + "/b/files/ota-14-2.1.31.19.10.zip"
        BackendStub.seed("/b/firmwares/14", """[{"version": "2.1.20.5", "url": "${BackendStub.url()}/b/files/old.zip", "release_note": ""},
            {"version": "2.1.31.19.10", "url": "$link", "release_note": "Footpath sync"}]""")

        val wizard = Robolectric.buildActivity(FirmwareUpdateWizardActivity::class.java).setup().get()
        val offer = { wizard.supportFragmentManager.fragments.filterIsInstance<FirmwareUpdateAvailableFragment>().firstOrNull() }
        idleUntil { offer() != null }
        assertEquals("2.1.31.19.10", offer()!!.newFirmware.latestFWVersionStr)

        ArrayList<View>().apply { wizard.window.decorView.findViewsWithText(this, "Continue", View.FIND_VIEWS_WITH_TEXT) }.last().performClick()
        // the pod's data is erased by the update: the runner confirms
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { wizard.supportFragmentManager.fragments.any { it is DownloadFirmwareFragment } }

        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        assertEquals(link, shadowOf(downloads.getRequest(0)).uri.toString())
    }

    @Test
    fun aDuoUpdateOfBothPodsShowsUpToDateWhenTheCheckFindsTheFirstPodCurrent() {
        val app = App.instance
        signedInPhoneWithBluetoothAndInternet(app)
        LordezaPod.firstLordeza = LordezaPod("C1:D2:E3:F4:01:0A", "14", "3", "2.1.20.5")
        BackendStub.seed("/b/firmwares/14", """[{"version": "2.1.20.5", "url": "${BackendStub.url()}/b/files/old.zip", "release_note": ""}]""")
        BleManager.instance.desiredPodNumberToUse = 0

        val intent = Intent(app, FirmwareUpdateWizardActivity::class.java)
            .putExtra(FirmwareUpdateWizardActivity.IS_DUO_POD_FW_UPDATE, true)
            .putExtra(FirmwareUpdateWizardActivity.DUO_POD_TO_UPDATE, PodsThatNeedUpdate.BOTH)
        val wizard = Robolectric.buildActivity(FirmwareUpdateWizardActivity::class.java, intent).setup().get()
        idleUntil { wizard.supportFragmentManager.fragments.any { it is FirmwareUpToDateFragment } }
    }
}
