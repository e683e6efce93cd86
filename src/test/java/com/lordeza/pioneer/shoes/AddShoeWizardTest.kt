package com.lordeza.pioneer.shoes

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import backend.BackendStub
import com.google.gson.JsonParser
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.ApparelSize
import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AddShoeWizardTest {

    @Before
    fun signUpOnTheStandIn() {
        App.lordezaApiUri = BackendStub.start()
        val connection = URL("${App.lordezaApiUri}/b/users").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use {
            it.write("""{"email":"shoes@example.com","user_name":"shoes","password":"secret1"}""".toByteArray())
        }
        val account = JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject
        App.prefs.edit()
            .putString(GlobalVar.PREF_USER_ID, account["id"].asString)
            .putString(GlobalVar.PREF_USER_TOKEN, account["token"].asString)
            .commit()
    }

    @After
    fun stopStandIn() = BackendStub.stop()

    @Test
    fun shoeAddedThroughTheWizardIsListed() {
        // What the brand, model, size and distance steps leave in the coordinator.
        ShoesCoordinator.shoeToEdit = null
        ShoesCoordinator.brand = "Trail Co"
        ShoesCoordinator.model = "Ridge 2"
        ShoesCoordinator.apparelSize = ApparelSize("10", "5", "us")
        ShoesCoordinator.distanceAdded = 12000.0
        ShoesCoordinator.distanceLimit = 800000.0
        val prefsStep: Activity = Robolectric.buildActivity(ShoeEditPrefsActivity::class.java).setup().get()

        ShoesCoordinator.saveShoe("Race day", true, WeakReference(prefsStep))
        for (attempt in 1..50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (ShoesCoordinator.defaultShoeStateFlow.value?.nickname == "Race day") break
            Thread.sleep(100)
        }

        runBlocking { ShoesCoordinator.startupDefaultShoes() }
        assertEquals(listOf("Race day" to "Ridge 2"), ShoesCoordinator.shoes.map { it.nickname to it.model.name })
    }

    @Test
    fun theShoeStepShowsTheSizeWithTheGenderInWords() {
        ShoesCoordinator.shoeToEdit = null
        ShoesCoordinator.brand = "Trail Co"
        ShoesCoordinator.model = "Ridge 2"
        ShoesCoordinator.apparelSize = ApparelSize("10", "0", "us", "female")
        val shoeStep = Robolectric.buildActivity(ShoeViewActivity::class.java).setup().get()
        val size = shoeStep.findViewById<View>(R.id.sizeInputItem).findViewById<EditText>(R.id.editText)
        assertEquals("10 US Female", size.text.toString())
    }
}
