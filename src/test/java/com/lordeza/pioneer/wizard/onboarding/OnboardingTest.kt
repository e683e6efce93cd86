package com.lordeza.pioneer.wizard.onboarding

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Looper
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.facebook.FacebookActivity
import com.facebook.internal.FacebookInitProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.scrollToBottom
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.wizard.add_edit_profile.AddOrEditProfileDetailsFragment
import com.lordeza.pioneer.wizard.add_edit_profile.AddOrEditProfileWizardActivity
import com.lordeza.pioneer.wizard.add_edit_profile.TimeZoneSelectFragment
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog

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

    /** Each view is on the screen, and none covers another. */
    private fun assertShownApart(vararg views: View) {
        val rects = views.map { view -> Rect().also { assertTrue("$view not shown", view.isShown && view.getGlobalVisibleRect(it)) } }
        rects.forEachIndexed { i, rect -> rects.drop(i + 1).forEach { assertFalse("$rect covers $it", Rect.intersects(rect, it)) } }
    }

    private fun buttons(root: View): List<TextView> = root.findViewById<View>(R.id.buttons).findViewById<RecyclerView>(R.id.recycler)
        .let { stack -> (0 until stack.childCount).map { stack.getChildAt(it).findViewById(R.id.button) } }

    @Test
    fun introShowsItsCarouselAndButtonsApart() {
        val activity = Robolectric.buildActivity(OnboardingWizardActivity::class.java).setup().visible().get()
        idleUntil(5) { false }
        val buttons = buttons(activity.window.decorView)
        assertEquals(listOf("Create an account", "Log in"), buttons.map { it.text.toString() })
        assertShownApart(activity.findViewById(R.id.carouselPager), activity.findViewById(R.id.dotsIndicator), *buttons.toTypedArray())
        // "Log in" is a text on the screen's background: it must not take that colour.
        assertNotEquals(activity.getColor(R.color.colorBackground), buttons[1].currentTextColor)
    }

    private fun openLogIn(): OnboardingWizardActivity {
        val activity = Robolectric.buildActivity(OnboardingWizardActivity::class.java).setup().visible().get()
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
        // Sign up: "Create an account", then the profile wizard's account step filled in as a user does
        val onboarding = Robolectric.buildActivity(OnboardingWizardActivity::class.java).setup().get()
        tapButton(onboarding.window.decorView)
        val profile = profileWizard(onboarding).second
        // the user types once the step has attached its field checks (the password's last)
        idleUntil { input(profile.window.decorView, R.id.passwordWrapper).onFocusChangeListener != null }
        idleUntil(4) { false }
        // the username typed letter by letter; leaving the field has the server check it while the screen is at rest
        "runner".forEach { input(profile.window.decorView, R.id.usernameWrapper).append("$it") }
        shadowOf(Looper.getMainLooper()).idle()
        input(profile.window.decorView, R.id.emailWrapper).requestFocus()
        Thread.sleep(300)
        agree(profile, mapOf(R.id.firstNameWrapper to "Ann", R.id.lastNameWrapper to "Runner", R.id.passwordWrapper to "secret123",
            R.id.emailWrapper to "ann@runner.example"))
        assertEquals(Activity.RESULT_OK, shadowOf(profile).resultCode)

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
    fun signUpHidesThePassword() {
        val onboarding = Robolectric.buildActivity(OnboardingWizardActivity::class.java).setup().get()
        tapButton(onboarding.window.decorView)
        val password = input(profileWizard(onboarding).second.window.decorView, R.id.passwordWrapper)
        password.setText("secret123")
        assertTrue(password.transformationMethod is PasswordTransformationMethod)
    }

    @Test
    fun signInWithAnEmptyPasswordIsRefused() {
        val activity = openLogIn()
        assertShownApart(activity.findViewById(R.id.emailInput), activity.findViewById(R.id.passwordInput), activity.findViewById(R.id.textView),
            activity.findViewById(R.id.facebookButton), activity.findViewById(R.id.googleButton), *buttons(activity.window.decorView).toTypedArray())
        assertEquals("Or log in with", activity.findViewById<TextView>(R.id.textView).text.toString())
        logIn(activity, "ann@runner.example", "")
        idleUntil(20) { false }

        assertTrue(activity.supportFragmentManager.fragments.any { it is LogInFragment })
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("", App.prefs.getString("user_token", ""))
    }

    /** On a short screen the log-in form, scrolled to its bottom as when the keyboard closes, shows its last button. */
    @Test
    @Config(qualifiers = "w360dp-h240dp")
    fun scrollingTheLogInFormToItsBottomShowsItsLastButton() {
        val activity = openLogIn()
        val scroll = activity.findViewById<ScrollView>(R.id.scrollView)
        assertTrue("${scroll.getChildAt(0).height} in ${scroll.height}", scroll.getChildAt(0).height > 2 * scroll.height)
        scroll.scrollToBottom()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        scroll.computeScroll() // what the next drawn frame does once the smooth scroll has ended
        assertEquals(scroll.getChildAt(0).height - scroll.height, scroll.scrollY)
    }

    @Test
    fun facebookButtonOpensFacebooksLogInScreen() {
        val activity = openLogIn()
        activity.findViewById<View>(R.id.facebookButton).performClick()
        assertEquals(FacebookActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    /** Taps a button of the wizard step's vertical button stack (0 is the primary one). */
    private fun tapButton(root: View, position: Int = 0) {
        val stack = root.findViewById<View>(R.id.buttons).findViewById<RecyclerView>(R.id.recycler)
        idleUntil { stack.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<View>(R.id.button)?.isEnabled == true }
        stack.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.button).performClick()
    }

    private fun input(root: View, wrapper: Int): EditText = root.findViewById<View>(wrapper).findViewById(R.id.stringInput)

    /** The profile wizard that onboarding starts. */
    private fun profileWizard(onboarding: OnboardingWizardActivity): Pair<ShadowActivity.IntentForResult, AddOrEditProfileWizardActivity> {
        var started: ShadowActivity.IntentForResult? = null
        idleUntil { started = shadowOf(onboarding).nextStartedActivityForResult; started != null }
        shadowOf(onboarding).clearNextStartedActivities()
        val profile = Robolectric.buildActivity(AddOrEditProfileWizardActivity::class.java, started!!.intent).setup().visible().get()
        return started!! to profile
    }

    /** Ticks the two agreements, types the fields and continues; then the details: gender, height and weight (in inches
     *  and pounds, the units of a user who has set none), time zone; continues until the wizard ends. */
    private fun agree(profile: AddOrEditProfileWizardActivity, fields: Map<Int, String>) {
        profile.findViewById<CheckBox>(R.id.privacyPolicyCheckbox).isChecked = true
        profile.findViewById<CheckBox>(R.id.termsOfUseCheckbox).isChecked = true
        fields.forEach { (wrapper, text) -> input(profile.window.decorView, wrapper).setText(text) }
        tapButton(profile.window.decorView)
        idleUntil { profile.findViewById<View>(R.id.addProfileDetailsLayout) != null }
        val details = profile.findViewById<View>(R.id.addProfileDetailsLayout)
        assertShownApart(*listOf(R.id.titleTextView, R.id.genderWrapper, R.id.dobWrapper, R.id.heightWrapper, R.id.weightWrapper)
            .map { details.findViewById<View>(it) }.toTypedArray())
        input(details, R.id.genderWrapper).performClick()
        input(details, R.id.heightWrapper).performClick()
        details.findViewById<NumberPicker>(R.id.heightPicker).value = 71
        input(details, R.id.weightWrapper).performClick()
        details.findViewById<NumberPicker>(R.id.weightPicker).value = 160
        input(details, R.id.timeZoneWrapper).performClick()
        fun timeZones() = profile.supportFragmentManager.fragments.filterIsInstance<AddOrEditProfileDetailsFragment>()
            .single().childFragmentManager.fragments.filterIsInstance<TimeZoneSelectFragment>().firstOrNull()?.view
        idleUntil { timeZones() != null }
        timeZones()!!.findViewById<Toolbar>(R.id.timeZoneToolbar).menu.performIdentifierAction(R.id.action_done, 0)
        tapButton(profile.window.decorView)
        idleUntil { profile.isFinishing }
    }

    @Test
    fun signInWithoutHeightAndWeightCompletesTheProfileAndSavesIt() {
        BackendStub.createUser("5d0c3a9e-1f2b-4c6d-8e7f-a1b2c3d4e5f6", "sam@runner.example", "secret123")
        val onboarding = openLogIn()
        logIn(onboarding, "sam@runner.example", "secret123")
        val (started, profile) = profileWizard(onboarding)
        assertShownApart(profile.findViewById(R.id.titleTextView), profile.findViewById(R.id.firstNameWrapper), profile.findViewById(R.id.lastNameWrapper),
            profile.findViewById(R.id.privacyPolicyCheckbox), profile.findViewById(R.id.termsOfUseCheckbox), *buttons(profile.window.decorView).toTypedArray())
        agree(profile, mapOf(R.id.firstNameWrapper to "Sam", R.id.lastNameWrapper to "Stride"))

        // Back in onboarding, which moves on; the stand-in holds the values entered
        shadowOf(onboarding).receiveResult(started.intent, shadowOf(profile).resultCode, shadowOf(profile).resultIntent)
        idleUntil { onboarding.supportFragmentManager.fragments.any { it is MembershipAvailableFragment } }
        assertTrue(onboarding.supportFragmentManager.fragments.any { it is MembershipAvailableFragment })
        var user: User? = null
        Util.fetchUserInfoAndSetPrefs({ user = it })
        idleUntil { user != null }
        assertEquals(71, user!!.height)
        assertEquals(160, user!!.weight)
    }

    @Test
    fun forgotPasswordSendsTheResetRequest() {
        BackendStub.createUser("6e1d4b0f-2a3c-4d7e-9f80-b2c3d4e5f6a7", "kim@runner.example", "secret123")
        val activity = openLogIn()
        tapButton(activity.window.decorView, 1)
        idleUntil { activity.supportFragmentManager.fragments.any { it is ForgotPasswordFragment } }
        val screen = activity.findViewById<View>(R.id.forgotPasswordLayout)
        val texts = listOf(R.id.title, R.id.description).map { screen.findViewById<TextView>(it) }
        assertEquals(listOf("Reset your password", "Enter your e-mail and we will send you a link to reset your password."), texts.map { it.text.toString() })
        assertShownApart(*texts.toTypedArray(), screen.findViewById(R.id.emailInput), *buttons(screen).toTypedArray())
        activity.findViewById<EditText>(R.id.emailInput).setText("kim@runner.example")
        tapButton(activity.findViewById(R.id.forgotPasswordLayout))

        idleUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.alert_reset_password_success_msg), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { activity.supportFragmentManager.fragments.any { it is LogInFragment } }
        assertTrue(activity.supportFragmentManager.fragments.any { it is LogInFragment })
    }
}
