package com.lordeza.pioneer.run.manualrun

import android.os.Looper
import com.google.android.material.textfield.TextInputLayout
import com.lordeza.pioneer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.Duration

@RunWith(RobolectricTestRunner::class)
class ManualRunFragmentTest {

    @Test
    fun manualRunWithoutDurationIsRefused() {
        val activity = Robolectric.buildActivity(ManualRunActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.manualRunFragment
        fragment.viewModel.distance = 5f
        fragment.viewModel.avgPower = 250f
        fragment.viewModel.runDuration = Duration.ZERO

        fragment.onEndTextButtonAction?.invoke()

        val movingTime = fragment.requireView().findViewById<TextInputLayout>(R.id.movingTimeLayout)
        assertEquals(activity.getString(R.string.needs_to_be_greater_than_zero), movingTime.error)
        assertNull(shadowOf(activity).nextStartedActivity)

        fragment.viewModel.runDuration = Duration.ofMinutes(30)
        fragment.onEndTextButtonAction?.invoke()
        assertNotNull(shadowOf(activity).nextStartedActivity)
    }
}
