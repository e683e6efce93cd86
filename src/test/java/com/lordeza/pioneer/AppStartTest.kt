package com.lordeza.pioneer

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun onCreateRunsToItsEnd() {
        val app = ApplicationProvider.getApplicationContext<App>()

        assertSame(app, App.instance)
        // Set by the analytics and remote config steps, and the run cache flag is written last.
        assertTrue(App.analytics.analiticsProviders.isNotEmpty())
        assertNotNull(app.remoteConfig)
        assertTrue(App.prefs.getBoolean("CLEARED_PROCESSED_RUN_CACHE", false))
    }
}
