package com.lordeza.pioneer.workoutbuilder

import backend.BackendStub
import com.google.gson.JsonParser
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.workout_lib.WorkoutLibraryFragmentViewModel
import com.lordeza.pioneer.workoutbuilder.addblock.PreconfiguredWorkoutBlockType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class SaveBuiltWorkoutToCollectionTest {

    @Before
    fun signUpOnTheStandIn() {
        App.lordezaApiUri = BackendStub.start()
        val connection = URL("${App.lordezaApiUri}/b/users").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use {
            it.write("""{"email":"builder@example.com","user_name":"builder","password":"secret1"}""".toByteArray())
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
    fun workoutOfTwoBlocksSavedToACollectionIsInTheUserLibrary() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val library = WorkoutLibraryFragmentViewModel(app)
        library.fetchLibraries()
        assertNull(withContext(Dispatchers.IO) { library.createCollection("Intervals") })
        library.fetchLibraries()
        val collectionId = FuelUtil.fetchWorkoutLibraries().first!!.flatMap { it.collections.orEmpty().keys }.single()

        val builder = WorkoutBuilderViewModel(app)
        builder.updateDefaultOrCustomBlocks()
        val blocks = builder.defaultOrCustomBlocks.value!!
        val workout = Workout(
            title = "Warm-up and repeats",
            blocks = listOf(blocks[PreconfiguredWorkoutBlockType.WARMUP]!!, blocks[PreconfiguredWorkoutBlockType.TWO_STEP_REPEAT]!!)
        )
        // The database is not to be used on the main thread, so the save runs on IO as in the app.
        assertNull(withContext(Dispatchers.IO) { builder.createWorkoutInCollection(collectionId, workout) })

        val userLibrary = FuelUtil.fetchWorkoutLibraries().first!!
        val saved = userLibrary.flatMap { it.workouts.orEmpty().values }.map { it.workout }
        assertEquals(listOf("Warm-up and repeats"), saved.map { it.title })
        assertEquals(2, saved.single().blocks?.size)
        assertEquals(listOf(saved.single().id.toString()),
            userLibrary.flatMap { it.collections.orEmpty().values }.single { it.id == collectionId }.workoutIds)
    }
}
