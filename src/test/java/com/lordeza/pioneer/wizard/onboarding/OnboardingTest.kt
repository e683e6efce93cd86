package com.lordeza.pioneer.wizard.onboarding

import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import backend.BackendStub
import com.facebook.internal.FacebookInitProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.BirthDate
import com.lordeza.pioneer.model.NewUser
import com.lordeza.pioneer.wizard.EventHandler
import com.lordeza.pioneer.wizard.add_edit_profile.NewAccountCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    @Before
    fun setUp() {
        // Android starts the Facebook SDK's init provider before any screen; Robolectric starts no provider.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.lordeza.pioneer.FacebookInitProvider")
        App.lordezaApiUri = BackendStub.start()
    }

    @After
    fun tearDown() {
        BackendStub.stop()
    }

    /** Runs the main looper until the condition holds, while the network calls answer on other threads. */
    private fun idleUntil(tries: Int = 200, condition: () -> Boolean) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    private fun openLogIn(): OnboardingWizardActivity {
        val activity = Robolectric.buildActivity(OnboardingWizardActivity::class.java).setup().get()
        val intro = activity.supportFragmentManager.fragments.first { it is IntroFragment } as IntroFragment
        intro.generateEvent(IntroFragment.Result.LOG_IN)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun logIn(activity: OnboardingWizardActivity, email: String, password: String) {
        activity.findViewById<EditText>(R.id.emailInput).setText(email)
        val passwordInput = activity.findViewById<EditText>(R.id.passwordInput)
        passwordInput.setText(password)
        passwordInput.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    @Test
    fun newUserSignsUpThenSignsInAndReachesMainActivity() {
        // Sign up: the account step of the profile wizard
        var signUp: Enum<*>? = null
        NewAccountCreator(
            NewUser("runner", "Ann", "Runner", "ann@runner.example", "secret123", 60, 170, "meters", "celsius",
                "female", BirthDate(4, 1, 1990), "UTC", "10k"),
            object : EventHandler {
                override fun handleEvent(eventGenerator: Any, event: Enum<*>) {
                    signUp = event
                }
            }
        ).start()
        idleUntil { signUp != null }
        assertEquals(NewAccountCreator.Event.SUCCESS, signUp)

        // Signed out again, the user signs in through the onboarding wizard
        App.prefs.edit().clear().commit()
        val activity = openLogIn()
        logIn(activity, "ann@runner.example", "secret123")

        val shadow = shadowOf(activity)
        var next = shadow.nextStartedActivity
        idleUntil { next = next ?: shadow.nextStartedActivity; next != null }
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        assertTrue(activity.isFinishing)
        assertTrue(App.prefs.getString("user_token", "")!!.isNotEmpty())
    }

    @Test
    fun signInWithAnEmptyPasswordIsRefused() {
        val activity = openLogIn()
        logIn(activity, "ann@runner.example", "")
        idleUntil(20) { false }

        assertTrue(activity.supportFragmentManager.fragments.any { it is LogInFragment })
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("", App.prefs.getString("user_token", ""))
    }
}
