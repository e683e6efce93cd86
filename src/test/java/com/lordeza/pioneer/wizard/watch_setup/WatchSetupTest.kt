package com.lordeza.pioneer.wizard.watch_setup

import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.facebook.internal.FacebookInitProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.BirthDate
import com.lordeza.pioneer.model.NewUser
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.wizard.EventHandler
import com.lordeza.pioneer.wizard.WebViewWizardFragment
import com.lordeza.pioneer.wizard.add_edit_profile.NewAccountCreator
import com.lordeza.pioneer.wizard.onboarding.OnboardingWizard
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WatchSetupTest {

    @After
    fun tearDown() = BackendStub.stop()

    private fun idleUntil(tries: Int = 200, condition: () -> Boolean) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    /**
     * A runner whose Garmin account is connected and whose phone has Garmin's Connect IQ app: the
     * wizard runs brand → model → data field install up to the Garmin setup page, where the watch
     * itself must be set up with the pod's ANT ID.
     */
    @Test
    fun garminSetupRunsUpToTheWatchSetupPage() {
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.lordeza.pioneer.FacebookInitProvider")
        App.lordezaApiUri = BackendStub.start()
        var signUp: Enum<*>? = null
        NewAccountCreator(NewUser("runner", "Ann", "Runner", "ann@runner.example", "secret123", 60, 170, "meters", "celsius",
            "female", BirthDate(4, 1, 1990), "UTC", "10k"), object : EventHandler {
            override fun handleEvent(eventGenerator: Any, event: Enum<*>) { signUp = event }
        }).start()
        idleUntil { signUp != null }
        OnboardingWizard.setNewUser(false)
        BackendStub.seed("/_platforms/${GlobalVar.getUserId()}/garmin", """{"platform":"garmin","connected":true,"status":1}""")
        BackendStub.seed("/b/api/v1/apparel/models", """[{"id":7,"brand":"garmin","name":"Forerunner 265","type":"watch","lordeza_compatible":true}]""")
        shadowOf(App.instance.packageManager).installPackage(PackageInfo().apply { packageName = "com.garmin.connectiq" })

        val wizard = Robolectric.buildActivity(WatchSetupWizardActivity::class.java).setup().get()
        wizard.findViewById<View>(R.id.garminButton).performClick()
        var models: RecyclerView? = null
        idleUntil { models = wizard.findViewById(R.id.watchesRecycler); models?.findViewHolderForAdapterPosition(0) != null }
        models!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { wizard.findViewById<View>(R.id.continueButton).isEnabled }
        wizard.findViewById<View>(R.id.continueButton).performClick()

        idleUntil { wizard.supportFragmentManager.fragments.any { it is InstallLordezaZonesDataFieldInConnectIq && it.view != null } }
        wizard.findViewById<View>(R.id.continueButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { wizard.supportFragmentManager.fragments.any { it is WebViewWizardFragment } }

        val page = wizard.supportFragmentManager.fragments.filterIsInstance<WebViewWizardFragment>().single()
        assertEquals(WatchSetupWizard.Brand.GARMIN.watchSetupUrl, page.url)
    }
}
