/*
 * Captures List<TrainingPlanLibraryCollectionNetwork?>? at runtime so Gson keeps each element's
 * declared class.
 */
package com.lordeza.pioneer.util

import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.model.trainingplan.network.TrainingPlanLibraryCollectionNetwork

class PlanLibrariesTypeToken :
    TypeToken<List<TrainingPlanLibraryCollectionNetwork?>?>()
