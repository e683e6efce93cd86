package com.lordeza.pioneer.room

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LordezaDatabaseTest {

    @Test
    fun storesAndReadsBackARun() = runBlocking {
        val database = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<App>(), LordezaDatabase::class.java)
            .allowMainThreadQueries()
            .build()
        val run = sampleRun()

        database.lordezaDAO().insert(run)

        assertEquals(run, database.lordezaDAO().getSummary(42L))
        assertEquals(listOf(run), database.lordezaDAO().getAllSummaries())
        database.close()
    }

    @Test
    fun appDatabaseOpensAtVersion46AndKeepsARun() = runBlocking {
        // The app's own on-disk database, as LordezaRepository gets it.
        val database = LordezaDatabase.getDatabase(ApplicationProvider.getApplicationContext<App>())
        val run = sampleRun()

        database.lordezaDAO().insert(run)

        assertEquals(46, database.openHelper.readableDatabase.version)
        assertEquals(run, database.lordezaDAO().getSummary(42L))
    }

    private fun sampleRun(): RunSummary {
        return RunSummary(
            id = 42L,
            timestamp = 1_700_000_000L,
            workoutID = "",
            name = "Morning run",
            map = RunSummary.Map("m1", "abc", "ab"),
            movingTime = 1800.0,
            distance = 5000.0,
            avgPower = 250.0,
            avgCadence = 180.0,
            avgGroundTime = 220.0,
            stress = 40.0,
            gain = 12.0,
            deleted = false,
            excluded = false,
            favorite = true,
            description = "easy",
            tags = listOf("easy"),
            // Stored as its serviceId; a null column reads back as WORKOUT.
            predictedType = TrainingPlanWorkoutType.WORKOUT
        )
    }
}
