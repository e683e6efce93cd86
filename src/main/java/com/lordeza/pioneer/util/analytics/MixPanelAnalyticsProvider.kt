/*
 * Sends app analytics to Mixpanel, and initialize must run first because every other method uses
 * the client it stores in mixpanel. updateUser identifies the user, merges a profile built from
 * stored preferences with the caller's values, and sends the result two ways: as super properties
 * attached to later events, and as people properties on the profile. logEvent tracks one event
 * with optional properties and a workout save source. logOut resets the identity, and flush pushes
 * queued data.
 */
package com.lordeza.pioneer.util.analytics

import android.os.Build
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.TrainingBaseline
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.Util
import org.json.JSONObject
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit

class MixPanelAnalyticsProvider : AnalyticsProvider {

    /**
     * Reading this before initialize throws UninitializedPropertyAccessException.
     */
    lateinit var mixpanel: MixpanelAPI

    override fun initialize() {
        val mixPanelId = App.instance.getString(R.string.mixpanel_token)
        mixpanel = MixpanelAPI.getInstance(App.instance, mixPanelId)
    }

    override fun logIn(userID: String) {
        // The same id goes to both the event identity and the people profile, so events and
        // profile updates land on one user.
        mixpanel.identify(userID)
        mixpanel.people.identify(userID)
        logd(this@MixPanelAnalyticsProvider, Tag.MIXPANEL, "Log in $userID")
    }

    override fun updateUser(userID: String, properties: Map<String, String?>) {
        try {
            // Identifying first makes the people.set below apply to this user's profile.
            logIn(userID)
            val userProperties: JSONObject = getUserProperties(userID)
            // Caller values overwrite computed ones with the same key, so passing "email" replaces
            // the stored email. A null value makes JSONObject.put remove that key.
            for ((key, value) in properties) {
                userProperties.put(key, value)
            }
            mixpanel.registerSuperProperties(userProperties)
            mixpanel.people.set(userProperties)
            logd(this@MixPanelAnalyticsProvider, Tag.MIXPANEL, "Updating user $userID")
        } catch (e: Exception) {
            logd(
                this@MixPanelAnalyticsProvider,
                Tag.MIXPANEL,
                "Could not update user ${e.message ?: ""}"
            )
        }
    }

    override fun logEvent(
        event: AnalyticsUtil.Event,
        properties: List<Pair<String, Any?>>?,
        saveSource: WorkoutSaveSource?
    ) {
        val props = JSONObject()
        logd(
            this@MixPanelAnalyticsProvider,
            Tag.MIXPANEL,
            "Logging event: ${event.id} with properties $properties"
        )
        // The bare track is used only when both inputs are null. An empty list still takes the
        // else branch and sends an empty object.
        if (properties == null && saveSource == null) {
            mixpanel.track(event.id)
        } else {
            properties?.forEach { props.put(it.first, it.second) }
            // The save source is added after the properties, so it overrides a property with the
            // same key.
            saveSource?.let {
                props.put(
                    AnalyticsUtil.EventProperty.WorkoutSaveSource.id,
                    it.analyticId
                )
            }
            mixpanel.track(event.id, props)
        }
    }

    override fun logOut() {
        // Clears the stored identity and super properties, so the next user does not inherit them.
        mixpanel.reset()
        logd(this@MixPanelAnalyticsProvider, Tag.MIXPANEL, "Logging out")
    }


    override fun flush() {
        mixpanel.flush()
    }

    private fun getUserProperties(userID: String): JSONObject {
        val props = JSONObject()
        val userName = App.prefs.getString("user_name", "") ?: ""
        val email = App.prefs.getString("user_email", "") ?: ""
        val cpAuto = App.prefs.getBoolean("user_cp_auto", false)

        val autocp = App.prefs.getFloat("PREF_AUTO_CP_VALUE", 0f)
        val gender = App.prefs.getString("user_gender", "") ?: ""
        val race = App.prefs.getString("user_race", "") ?: ""
        val unit = App.prefs.getString("user_unit", "meters") ?: "meters"

        var height = App.prefs.getInt("user_height", GlobalVar.DEFAULT_HEIGHT)
        var weight = App.prefs.getInt("user_weight", GlobalVar.DEFAULT_WEIGHT)

        // Stored in imperial units; convert to metric
        if (unit == "feet") {
            height = Util.inchToCm(height)
            weight = Util.lbsToKg(weight)
        }

        val firstName = App.prefs.getString("user_first_name", "") ?: ""
        val lastName = App.prefs.getString("user_last_name", "") ?: ""
        // With no names stored this is a single space.
        val fullName = "$firstName $lastName"
        val day = App.prefs.getInt("user_birth_day", 1)
        val month = App.prefs.getInt("user_birth_month", 1)
        val year = App.prefs.getInt("user_birth_year", 1984)

        // Clamping keeps bad stored values from making LocalDate.of throw: month 14 becomes 12,
        // and day 31 in a February becomes 28 or 29.
        val clampedMonth = month.coerceIn(1..12)
        val maxDaysInMonth = YearMonth.of(year, clampedMonth).lengthOfMonth()
        val dayOfMonth = day.coerceIn(1..maxDaysInMonth)

        // Counts only whole years, so one day short of a birthday still gives the lower age.
        val age =
            ChronoUnit.YEARS.between(
                LocalDate.of(year, clampedMonth, dayOfMonth),
                LocalDate.now()
            )
        val trainingBaselineString = App.prefs.getString("user_training_baseline", "") ?: ""
        // The critical power value comes from the stored TrainingBaseline JSON, and an empty
        // string gives 0.
        val cpvalue =
            if (trainingBaselineString.isNotEmpty()) {
                App.instance.gson.fromJson(
                    trainingBaselineString,
                    TrainingBaseline::class.java
                ).cp
            } else {
                0f
            }

        // Float divided by Int gives a Float, so cp 280 and weight 70 give 4.0. A zero weight
        // would give NaN or Infinity, so 0.0 is used instead.
        val cpPerKg: Number = if (weight == 0) 0.0 else cpvalue / weight
        val createdTime = App.prefs.getString("user_created_time", null)
        val createdLocalDate: LocalDate? = createdTime?.let { DateUtil.instantStringToLocalDate(it) }
        // Counts whole months since account creation. A missing time or a null parse result gives
        // 0.
        val monthsAsUser = createdLocalDate?.let {
            ChronoUnit.MONTHS.between(
                it,
                LocalDate.now()
            )
        }
            ?: 0L

        val locale = GlobalVar.getStoredLanguage()

        val pioneer = MembershipUtil.userIsPioneer()

        val accessLevel = MembershipUtil.userSubscriptionAccessLevel().backendStr

        props.put("user_id", userID)
        props.put("name", fullName)
        props.put("user_name", userName)
        props.put("email", email)
        props.put("age", age)
        props.put("months_as_user", monthsAsUser)
        props.put("auto_cp", cpAuto)
        props.put("auto_cp_value", autocp)
        props.put("cp_wkg", cpPerKg)
        props.put("gender", gender)
        props.put("height", height)
        props.put("weight", weight)
        props.put("race", race)
        props.put("locale", locale)
        props.put("android_sdk_version", Build.VERSION.SDK_INT)
        props.put("pioneer", pioneer)
        props.put("access_level", accessLevel)

        return props
    }


}
