package com.lordeza.pioneer.room

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfo
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalDateTime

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

    @Test
    fun appRepositoryListsUnpairedThirdPartyRunsAndTags() = runBlocking(Dispatchers.IO) {
        // The tag editor's and the third-party pairing popup's queries, off the main thread as the app runs them.
        val dao = LordezaDatabase.getDatabase(ApplicationProvider.getApplicationContext<App>()).lordezaDAO()
        val repository = LordezaRepository(dao)
        val run = sampleRun().copy(source = "polar")
        dao.insert(run)

        assertEquals(emptySet<String>(), repository.fetchAllTags())
        assertEquals(listOf(run), repository.getUnpairedRunsFromSource(RunSummary.SOURCE_NON_AUTOMATIC_PAIRING_THIRD_PARTY, LocalDateTime.of(2023, 1, 1, 0, 0)))
    }

    @Test
    fun storedUserPlanKeepsItsScalingAndExpectedPowerCurveInItsNetworkCopy() {
        val stored = UserTrainingPlanInfoWithTrainingPlan().apply {
            userTrainingPlanInfo = UserTrainingPlanInfo(7L, 0L, false, false, "5k", LocalDateTime.of(2024, 3, 4, 0, 0),
                updatedTime = "", scalingRatioDif = 0.05, expectedPdc = listOf(420.0, 310.0))
            trainingPlan = TrainingPlan(700L, "5K Level 1", "")
        }

        val network = stored.toNetworkUserTrainingPlan()!!

        assertEquals(0.05, network.scalingRatioDif)
        assertEquals(listOf(420.0, 310.0), network.expectedPdc)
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
