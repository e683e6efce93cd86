package com.lordeza.pioneer.summary.nextgenslides

import android.view.View
import android.widget.TextView
import com.lordeza.pioneer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NextGenSlidesTest {

    @Test
    fun storeButtonShowsItsLabel() {
        val activity = Robolectric.buildActivity(NextGenSlidesActivity::class.java).setup().visible().get()
        val button = activity.findViewById<View>(R.id.visitStoreButton)
        val label = button.findViewById<TextView?>(R.id.continueButtonText)
        assertEquals("Visit store", label?.text.toString())
        assertTrue(label!!.isShown && label.width > 0 && button.height >= label.height)
    }
}
