package com.lordeza.pioneer

import android.content.pm.PackageManager
import android.os.Looper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lordeza.pioneer.wizard.onboarding.OnboardingWizardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun signedOutStartGoesToOnboardingWizard() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()

        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(OnboardingWizardActivity::class.java.name, next.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun signedInStartShowsTheFiveTabsAndEachTabItsFragment() {
        App.prefs.edit().putString("user_id", "1").putString("user_token", "token").commit()
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bottomNavigation = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        assertEquals(BottomTab.entries.size, bottomNavigation.menu.size())

        BottomTab.entries.forEach { tab ->
            bottomNavigation.selectedItemId = tab.id
            shadowOf(Looper.getMainLooper()).idle()

            assertEquals(tab, activity.currentTab)
            val shown = activity.supportFragmentManager.fragments.filter { !it.isHidden }.map { it.tag }
            assertEquals(listOf(tab.fragmentTag), shown)
        }
    }
}
