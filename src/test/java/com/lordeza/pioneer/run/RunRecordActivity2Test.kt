package com.lordeza.pioneer.run

import android.os.Looper
import com.lordeza.ble.RunningMode
import com.lordeza.pioneer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RunRecordActivity2Test {

    @Test
    fun runWithoutPairedPodIsRefused() {
        val context = RuntimeEnvironment.getApplication()
        val intent = RunRecordActivity2.getRunRecordIntent(context, RunningMode.OUTDOOR)
        val activity = Robolectric.buildActivity(RunRecordActivity2::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(context.getString(R.string.msg_pair_device), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
