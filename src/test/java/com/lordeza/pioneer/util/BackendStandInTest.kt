package com.lordeza.pioneer.util

import android.os.Looper
import androidx.core.content.edit
import androidx.test.core.app.ApplicationProvider
import backend.BackendStub
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.result.Result
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.BirthDate
import com.lordeza.pioneer.model.NewUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackendStandInTest {

    @Before
    fun setUp() {
        ApplicationProvider.getApplicationContext<App>()
        // The internal settings screen's base-URL override, which applies at once to App.lordezaApiUri.
        GlobalVar.saveOverrideBaseUrlString(BackendStub.start())
    }

    @After
    fun tearDown() {
        BackendStub.stop()
    }

    /** Runs the main looper until a Fuel callback has delivered its result. */
    private fun <T> await(call: ((T) -> Unit) -> Unit): T {
        var answer: T? = null
        call { answer = it }
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            answer?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no answer from the backend")
    }

    @Test
    fun signUpSignInAndReadTheUserBack() {
        val newUser = NewUser("runner", "Ann", "Runner", "ann@runner.example", "secret123", 60, 170, "meters",
            "celsius", "female", BirthDate(4, 1, 1990), "UTC", "10k")
        val signUp = await<Result<FuelJson, *>> { done -> FuelUtil.createNewUser(newUser) { _, _, r -> done(r) } }
        assertTrue(signUp is Result.Success)

        val signIn = await<Result<FuelJson, *>> { done ->
            FuelUtil.logIn("ann@runner.example", "secret123") { _, _, r -> done(r) }
        }
        val session = signIn.get().obj()
        App.prefs.edit {
            putString("user_id", session.getString("id"))
            putString("user_token", session.getString("token"))
        }

        val user = await<Result<FuelJson, *>> { done -> FuelUtil.getUserInfo { _, _, r -> done(r) } }
        assertEquals("ann@runner.example", user.get().obj().getString("email"))
    }
}
