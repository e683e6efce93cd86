/*
 * Maps the user profile JSON onto a data class through Gson key names, while the companion object
 * serves the current user's derived values from App.prefs and GlobalVar instead of from any
 * instance. Each companion property reads its preference key again on every access, so results
 * follow whatever was last stored. Weight and height use -1 to mark a missing value and return
 * null for it; other lookups fall back to zero, ten years ago, or null.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.App
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import org.threeten.bp.LocalDate

/**
 * Model of the user's info
 */
data class User(
        @SerializedName("id") val id: String,
        @SerializedName("training_info") val trainingBaseline: TrainingBaseline,
        @SerializedName("birth") val birth: BirthDate,
        @SerializedName("user_name") val username: String,
        @SerializedName("first_name") val firstName: String,
        @SerializedName("last_name") val lastName: String,
        @SerializedName("email") val email: String,
        @SerializedName("auto_cp") val autoCP: Boolean,
        @SerializedName("units") val distanceUnits: String,
        @SerializedName("unit_env") val temperatureUnits: String,
        @SerializedName("weight") val weight: Int,
        @SerializedName("height") val height: Int,
        @SerializedName("gender") val gender: String,
        @SerializedName("profile_medium") val profileURL: String,
        @SerializedName("access_types") val accessTypes: List<String>?,
        @SerializedName("race") val race: String,
        @SerializedName("created_time") val createdTime: String,
        @SerializedName("locale") val locale: String,
        @SerializedName("time_zone") val timeZone: String,
        @SerializedName("email_verification") val emailVerification: EmailVerification,
        val prefs: UserPrefs? = null

) {

    /**
     * Explicit get functions here would clash on the JVM with the properties' generated getters,
     * which is why each property getter below carries a JvmName ending in Ref.
     */
    companion object {
        // Getter forms of the values below, as some callers read them.
        fun getWeightInKg() = weightInKg
        fun getHeightInCm() = heightInCm
        fun getCreatedUnixSeconds() = createdUnixSeconds
        fun getCreatedLocalDate() = createdLocalDate
        fun getCpPerWeightInKg() = cpPerWeightInKg
        fun getTrainingBaseline() = trainingBaseline

        /**
         * Returns an empty string, not null, when GlobalVar holds no user id.
         */
        val userId: String
            get() = GlobalVar.getUserId().orEmpty()

        val weightInKg : Float?
            @JvmName("weightInKgRef") get() = getWeightValueInUserUnit(App.prefs.getInt("user_weight", -1).toFloat())
        /**
         * A stored -1 means unknown and yields null; otherwise the value goes through Util.lbsToKg
         * only when the global unit is UNIT_IMPERIAL, and is returned unchanged for other units.
         */
        fun getWeightValueInUserUnit(weight: Float): Float? {
            var outWeight = weight
            if (outWeight != -1F && MeasurementUnit.globalVarUnit == MeasurementUnit.UNIT_IMPERIAL) {
                outWeight = Util.lbsToKg(outWeight)
            }
            return if (outWeight == -1F) null else outWeight
        }

        val heightInCm : Float?
            @JvmName("heightInCmRef") get() = getHeightValueInUserUnit(App.prefs.getInt("user_height", -1))
        /**
         * Same rule as for weight, but on an Int: -1 gives null, UNIT_IMPERIAL routes the value
         * through Util.inchToCm, and the result is widened to Float.
         */
        fun getHeightValueInUserUnit(height: Int): Float? {
            var outHeight = height
            if (outHeight != -1 && MeasurementUnit.globalVarUnit == MeasurementUnit.UNIT_IMPERIAL) {
                outHeight = Util.inchToCm(outHeight)
            }
            return if (outHeight == -1) null else outHeight.toFloat()
        }

        // return the user's account creation time as unix seconds
        val createdUnixSeconds : Long?
            @JvmName("createdUnixSecondsRef") get() {
                val createdTimeStr = App.prefs.getString("user_created_time", "")
                // A null or blank stored time falls back to the timestamp of today minus ten
                // years, so a missing creation time never yields null from this branch.
                return if (createdTimeStr != null && !createdTimeStr.isBlank()) DateUtil.instantStringToTimestamp(createdTimeStr) else {
                    // user created time is unknown, setting to ten years ago
                    DateUtil.localDateToTimestamp(LocalDate.now().minusYears(10))
                }
            }

        /**
         * Reads the same key as createdUnixSeconds and applies the same ten-year fallback, but
         * returns a date instead of a timestamp.
         */
        val createdLocalDate : LocalDate
            @JvmName("createdLocalDateRef") get() {
                val createdTimeStr = App.prefs.getString("user_created_time", "")
                return if (createdTimeStr != null && !createdTimeStr.isBlank()) DateUtil.instantStringToLocalDate(createdTimeStr) else {
                    LocalDate.now().minusYears(10)
                }
            }

        // get cp / weight in kg
        val cpPerWeightInKg : Float
            /**
             * Example: cp 250 and 70 kg give about 3.57, while an unknown weight, a zero weight or
             * a null GlobalVar.cp all give 0 instead of null or a division by zero.
             */
            @JvmName("cpPerWeightInKgRef") get() = weightInKg?.let {
                if (it == 0F) 0F else GlobalVar.cp?.div(it)
            } ?: 0F

        // Get user's training baseline
        val trainingBaseline : TrainingBaseline?
            @JvmName("trainingBaselineRef") get() {
                val trainingBaselineJson = App.prefs.getString("user_training_baseline", "")
                // The default is an empty string, so a missing key reaches Gson as empty text,
                // which Gson turns into null, leaving the baseline null.
                return if (trainingBaselineJson != null) {
                    App.instance.gson.fromJson(trainingBaselineJson, TrainingBaseline::class.java)
                } else null
            }

        // Get user's cp mode
        val cpMode : CPMode?
            get() {
                // Parses the whole stored baseline again on every read and returns only its
                // cpMode, or null when nothing is stored.
                val trainingBaselineJson = App.prefs.getString("user_training_baseline", "")
                return if (trainingBaselineJson != null) {
                    App.instance.gson.fromJson(trainingBaselineJson, TrainingBaseline::class.java)?.let {
                        it.cpMode
                    }
                } else null
            }
    }
}
