/*
 * Builds a Gson instance that converts many of the app's model types through dedicated converters.
 * Each registerTypeAdapter call binds one declared type to one converter, and Gson uses that
 * converter instead of reflection for the type. The builder also turns on indented output and
 * allows NaN and infinite numbers. Every call to getGsonWithConverters assembles a fresh builder,
 * so callers that want one shared configuration must keep the returned instance.
 */
package com.lordeza.pioneer.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lordeza.pioneer.getstarted.GetStartedFlowOption
import com.lordeza.pioneer.getstarted.v2.GetStartedCurrentStatus
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone
import com.lordeza.pioneer.membership.SubscriptionAccessLevel
import com.lordeza.pioneer.model.ActivityType
import com.lordeza.pioneer.model.CPMode
import com.lordeza.pioneer.model.ConnectedAccount
import com.lordeza.pioneer.model.Feel
import com.lordeza.pioneer.model.PerceivedEffort
import com.lordeza.pioneer.model.RecordingMode
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.SurfaceType
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.WeatherIcon
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.activity.LapTrigger
import com.lordeza.pioneer.model.converter.ActivityTypeConverter
import com.lordeza.pioneer.model.converter.BodyPartConverter
import com.lordeza.pioneer.model.converter.ConnectedAccountConverter
import com.lordeza.pioneer.model.converter.CpModeConverter
import com.lordeza.pioneer.model.converter.DistanceUnitConverter
import com.lordeza.pioneer.model.converter.EstimationStatusConverter
import com.lordeza.pioneer.model.converter.ExerciseOptionConverter
import com.lordeza.pioneer.model.converter.ExerciseTypeConverter
import com.lordeza.pioneer.model.converter.FeelConverter
import com.lordeza.pioneer.model.converter.GetStartedCurrentStatusConverter
import com.lordeza.pioneer.model.converter.GetStartedFlowConverter
import com.lordeza.pioneer.model.converter.GetStartedFlowDoneConverter
import com.lordeza.pioneer.model.converter.LapTriggerConverter
import com.lordeza.pioneer.model.converter.LibrarySourceConverter
import com.lordeza.pioneer.model.converter.PainSideInfoConverter
import com.lordeza.pioneer.model.converter.PerceivedEffortConverter
import com.lordeza.pioneer.model.converter.RaceChoiceConverter
import com.lordeza.pioneer.model.converter.RangeConverter
import com.lordeza.pioneer.model.converter.RecommendedWorkoutLabelConverter
import com.lordeza.pioneer.model.converter.RecordingModeConverter
import com.lordeza.pioneer.model.converter.SubscriptionAccessLevelConverter
import com.lordeza.pioneer.model.converter.SurfaceTypeConverter
import com.lordeza.pioneer.model.converter.TrainingPlanNodeNodeTypeConverter
import com.lordeza.pioneer.model.converter.TrainingPlanWorkoutTypeConverter
import com.lordeza.pioneer.model.converter.ViewFilterTypeConverter
import com.lordeza.pioneer.model.converter.WeatherIconConverter
import com.lordeza.pioneer.model.converter.WorkoutSourceConverter
import com.lordeza.pioneer.model.filter.ViewFilterType
import com.lordeza.pioneer.model.getstarted.EstimationStatus
import com.lordeza.pioneer.model.trainingplan.ExerciseRecommendedTiming
import com.lordeza.pioneer.model.trainingplan.ExerciseType
import com.lordeza.pioneer.model.trainingplan.TrainingPlanNodeNodeType
import com.lordeza.pioneer.model.workout.RecommendedWorkoutLabel
import com.lordeza.pioneer.network.model.converter.LocalDateTimeNetworkConverter
import com.lordeza.pioneer.network.model.converter.RecommendationTypeConverter
import com.lordeza.pioneer.network.model.workout.RecommendationType
import com.lordeza.pioneer.room.BodyPart
import com.lordeza.pioneer.room.PainSideInfo
import com.lordeza.pioneer.training_plans.RaceChoice
import org.threeten.bp.LocalDateTime

/**
 * Nothing is cached between calls, so each call builds a new builder and new converter objects.
 * Two classes named Source are registered: one is imported and the other is fully qualified from
 * the workout package. Registration is keyed by type, so each keeps its own converter.
 */
object GsonProvider {
    /**
     * registerTypeAdapter matches the exact declared type only, so subclasses need their own
     * registration or registerTypeHierarchyAdapter. An adapter that is not a serializer,
     * deserializer, instance creator or TypeAdapter makes Gson throw IllegalArgumentException at
     * registration. Range<Double> is registered through RangeDoubleTypeToken().type, a
     * parameterized type. As a result, RangeConverter applies to fields declared as Range<Double>
     * and not to Range<Int> or a raw Range.
     */
    fun getGsonWithConverters(): Gson {
        // setPrettyPrinting makes toJson emit newlines and indentation, which affects every string
        // this instance produces. serializeSpecialFloatingPointValues lets toJson write NaN,
        // Infinity and -Infinity instead of throwing IllegalArgumentException. For example, a
        // Double field holding 0.0/0.0 comes out as NaN, which is not strict JSON. Null fields are
        // still left out, since serializeNulls is not set.
        return GsonBuilder()
            .registerTypeAdapter(ActivityType::class.java, ActivityTypeConverter())
            .registerTypeAdapter(
                TrainingPlanWorkoutType::class.java,
                TrainingPlanWorkoutTypeConverter()
            )
            .registerTypeAdapter(Feel::class.java, FeelConverter())
            .registerTypeAdapter(ExerciseType::class.java, ExerciseTypeConverter())
            .registerTypeAdapter(RecommendationType::class.java, RecommendationTypeConverter())
            .registerTypeAdapter(ExerciseRecommendedTiming::class.java, ExerciseOptionConverter())
            .registerTypeAdapter(PerceivedEffort::class.java, PerceivedEffortConverter())
            .registerTypeAdapter(RaceChoice::class.java, RaceChoiceConverter())
            .registerTypeAdapter(GetStartedFlowOption::class.java, GetStartedFlowConverter())
            .registerTypeAdapter(SurfaceType::class.java, SurfaceTypeConverter())
            .registerTypeAdapter(EstimationStatus::class.java, EstimationStatusConverter())
            .registerTypeAdapter(RecordingMode::class.java, RecordingModeConverter())
            .registerTypeAdapter(CPMode::class.java, CpModeConverter())
            .registerTypeAdapter(SubscriptionAccessLevel::class.java, SubscriptionAccessLevelConverter())
            .registerTypeAdapter(ViewFilterType::class.java, ViewFilterTypeConverter())
            .registerTypeAdapter(com.lordeza.pioneer.model.workout.Source::class.java, WorkoutSourceConverter())
            .registerTypeAdapter(
                TrainingPlanNodeNodeType::class.java,
                TrainingPlanNodeNodeTypeConverter()
            )
            .registerTypeAdapter(Workout.Segment.DistanceUnit::class.java, DistanceUnitConverter())
            .registerTypeAdapter(WeatherIcon::class.java, WeatherIconConverter())
            .registerTypeAdapter(RangeDoubleTypeToken().type, RangeConverter())
            .registerTypeAdapter(Source::class.java, LibrarySourceConverter())
            .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeNetworkConverter())
            .registerTypeAdapter(ConnectedAccount::class.java, ConnectedAccountConverter())
            .registerTypeAdapter(BodyPart::class.java, BodyPartConverter())
            .registerTypeAdapter(PainSideInfo::class.java, PainSideInfoConverter())
            .registerTypeAdapter(RecommendedWorkoutLabel::class.java, RecommendedWorkoutLabelConverter())
            .registerTypeAdapter(GetStartedCurrentStatus::class.java, GetStartedCurrentStatusConverter())
            .registerTypeAdapter(GetStartedFlowDone::class.java, GetStartedFlowDoneConverter())
            .registerTypeAdapter(LapTrigger::class.java, LapTriggerConverter())
            .setPrettyPrinting()
            .serializeSpecialFloatingPointValues()
            .create()
    }
}
