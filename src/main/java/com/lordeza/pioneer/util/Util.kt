/*
 * Collects helpers for unit conversion, number and duration formatting, screen density math,
 * sharing, dialogs and the clipboard, along with the code that loads the user's profile and
 * feature access from the server and copies them into App.prefs and GlobalVar. Unit-aware helpers
 * compare a unit string, usually the stored "user_unit" preference, against "meters" or "feet" to
 * choose metric or imperial output. The fetch methods are asynchronous: FuelUtil calls back with a
 * Result, and a success is parsed with the app's Gson, written to preferences in one editor batch
 * and then published to GlobalVar or App observers. Keys written here, such as "user_id" and
 * "user_access_types", are read back by isLoggedIn, userHasAccessType and userIdentified.
 */
package com.lordeza.pioneer.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Base64
import android.view.TouchDelegate
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.calendar.ChooseDayInfo
import com.lordeza.pioneer.enums.ScreenWidth
import com.lordeza.pioneer.extensions.displayMetrics
import com.lordeza.pioneer.extensions.isZero
import com.lordeza.pioneer.extensions.setString
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.logger.loge
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.membership.SubscriptionAccessLevel
import com.lordeza.pioneer.model.AccessType
import com.lordeza.pioneer.model.SubscriptionHistory
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.model.UserFeatureAccess
import com.lordeza.pioneer.settings.internal.InternalSetting
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import java.net.URLConnection
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt
import org.json.JSONObject
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate

object Util {

    /**
     * Packs a dotted version into one comparable Int, so that "1.2.3" becomes 1*1000000 + 2*1000 +
     * 3 = 1002003; ordering by this number holds only while the second and third parts stay below
     * 1000.
     */
    fun versionStrToNumber(version: String): Int {
        val arr = version.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // A four-part version returns 0 and any other part count returns -1, so callers can tell
        // both cases apart from a real version number.
        if (arr.size == 4) return 0
        if (arr.size != 3) return -1

        logd(this, Tag.FIRMWARE, arr[0] + " " + arr[1] + " " + arr[2])

        // A non-numeric part such as "1.x.3" makes toInt throw, and the result is then -1.
        try {
            return arr[0].toInt() * 1000000 + arr[1].toInt() * 1000 + arr[2].toInt()
        } catch (e: NumberFormatException) {
            return -1
        }

    }

    /**
     * getIdentifier returns 0 for an unknown name, getString(0) then throws, and the catch turns
     * that into null; a given context resolves the string with that context's resources, otherwise
     * the application's resources are used.
     */
    fun getStringResourceByName(aString: String, context: Context? = null): String? {
        val packageName = App.instance.packageName
        try {
            val resIdentifier = App.instance.resources
                    .getIdentifier(aString, "string", packageName)
            return context?.getString(resIdentifier) ?: App.instance.getString(resIdentifier)
        } catch (e: Exception) {
            return null
        }

    }


    /**
     * Multiplying by miles per meter gives miles per second, and the reciprocal is seconds per
     * mile: 4 m/s gives 1 / 0.0024855, about 402 s.
     */
    fun mpsToSecPerMi(mps: Double): Double {
        if (mps.isZero()) return 0.0
        return 1 / (mps * 0.0006213711922)
    }

    /**
     * Converts via minutes per km: 4 m/s gives 4.167 min/km, divided by 0.621371 gives about 6.71
     * min/mile.
     */
    fun mpsToMinPerMile(mps: Float): Float = mpsToMinPerKM(mps) / 0.621371f

    fun metersToMilesOrKm(meters: Double): Double {
        // The fallback here is "feet", so with no stored unit the result is in miles, while the
        // race display helpers below fall back to "meters".
        val userUnit = App.prefs.getString("user_unit", "feet") ?: "feet"
        return if (userUnit == "feet") metersToMiles(meters) else meters / 1000
    }

    fun kgToLbs(kg: Int): Int {
        // Rounds to the nearest whole pound: 70 kg is 154.32 lbs and becomes 154.
        return (kg * 2.20462f).roundToInt()
    }

    fun lbsToKg(lbs: Int): Int {
        return (lbs / 2.20462f).roundToInt()
    }

    fun inchToCm(inch: Int): Int {
        return (inch * 2.54).roundToInt()
    }

    fun cmToInch(cm: Int): Int {
        return (cm / 2.54).roundToInt()
    }

    /**
     * Only the unit "feet" marks the weight as pounds, so 150 becomes 68 kg; any other unit
     * returns the value unchanged as kg.
     */
    fun weightInKgByUnit(weight: Int, unit: String): Int {
        return if (unit == "feet") lbsToKg(weight) else weight
    }

    fun heightInCmByUnit(height: Int, unit: String): Int =
        if (unit == "feet") inchToCm(height) else height

    /**
     * distByUnit turns meters into km or miles first, so 5000 m with "meters" prints "5.00" under
     * the default pattern.
     */
    fun distanceToString(d: Float, unit: String, formatString: String = "%.2f"): String =
        String.format(Locale.getDefault(), formatString, distByUnit(d, unit))

    /**
     * Any stored unit other than "meters" gives miles with a " mi" suffix; 42195 m in meters reads
     * "42.2 km".
     */
    fun raceDistanceToDisplayString(distanceInMeters: Double) = run {
        val unit = App.prefs.getString("user_unit", "meters") ?: "meters"
        distanceToString(distanceInMeters.toFloat(), unit, "%.1f") +
        if (unit == "meters") " km" else " mi"
    }

    /**
     * Elevation uses meters or feet and rounds to a whole number: 100 m becomes "328 ft" for an
     * imperial user.
     */
    fun raceElevationToDisplayString(elevationInMeters: Double) = run {
        val unit = App.prefs.getString("user_unit", "meters") ?: "meters"
        (if (unit != "meters") metersToFeet(elevationInMeters) else elevationInMeters).roundToInt().toString() +
        if (unit == "meters") " m" else " ft"
    }

    /**
     * 20 °C is shown as "20˚C", or as 68 after conversion for any unit other than "meters", giving
     * "68˚F".
     */
    fun raceTemperatureToDisplayString(degreesCelsius: Double) = run {
        val unit = App.prefs.getString("user_unit", "meters") ?: "meters"
        (if (unit != "meters") celsiusToFahrenheit(degreesCelsius) else degreesCelsius).roundToInt().toString() +
        if (unit == "meters") "˚C" else "˚F"
    }

    /**
     * Expects humidity as a fraction: 0.654 becomes 65.4, rounded to "65%".
     */
    fun raceHumidityToDisplayString(humidity: Double): String {
        return (humidity * 100).roundToInt().toString() + "%"
    }

    /**
     * Zero distance would divide by zero, so it shows a dash instead.
     */
    fun paceToString(time: Long, dist: Float, unit: String): String {
        if (dist == 0f) return "—"

        // Gives seconds per km or per mile: 1500 s over 5000 m with "meters" is 1500 / 5.0 = 300
        // s, shown as "5:00".
        val paceInSec = (time / distByUnit(dist, unit)).roundToInt()
        // Paces of one hour or more per unit are shown as a dash rather than with an hours part.
        if (paceInSec / 60 < 60) {
            return (paceInSec / 60).toString() + ":" + String.format(Locale.getDefault(), "%02d", paceInSec % 60)
        }
        return "—"
    }

    /**
     * Hours appear only when non-zero: 3725 s gives "1:02:05" and 125 s gives "2:05"; hours are
     * not capped at 24.
     */
    fun durationToString(seconds: Long): String {
        val secondsPerMinute = 60
        val sec = seconds % secondsPerMinute
        val min = seconds / secondsPerMinute % secondsPerMinute
        val hours = seconds / (60 * 60)
        return when {
            hours > 0 ->
                hours.toString() + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec)
            else ->
                min.toString() + ":" + String.format("%02d", sec)
        }
    }

    /**
     * toHours is the total hour count, so 90000 s gives "25:00"; seconds are dropped.
     */
    fun durationToHHMM(seconds: Long): String =
        Duration.ofSeconds(seconds).let { String.format("%02d:%02d", it.toHours(), it.toMinutesPart()) }

    /**
     * Always writes an hours field even when it is zero: 125 s gives "0:02:05".
     */
    fun durationToHMMSS(seconds: Long): String {
        return with (seconds) {
            val secondsPerMinute = 60

            val sec = seconds % secondsPerMinute
            val min = seconds / secondsPerMinute % secondsPerMinute
            val hours = seconds / (60 * 60)

            hours.toString() + ":" + String.format("%02d:%02d", min, sec)
        }
    }

    /**
     * toMinutesPart drops whole hours, so 3725 s gives "02:05"; callers must keep the value under
     * one hour.
     */
    fun durationToMMSS(seconds: Long): String =
            Duration.ofSeconds(seconds).let { String.format("%02d:%02d", it.toMinutesPart(), it.toSecondsPart()) }

    /**
     * "meters" yields kilometers; every other unit yields miles.
     */
    fun distByUnit(disInMeter: Float, unit: String): Float {
        val disInKm = disInMeter / 1000f
        if (unit == "meters") return disInKm
        return kmToMile(disInKm)
    }

    /**
     * For any unit other than "meters" the pace is multiplied by 1.60934 through the Float
     * overload of milesToKm.
     */
    fun paceByUnit(pace: Float, unit: String): Float {
        if (unit == "meters") return pace
        return milesToKm(pace)
    }

    /**
     * Minutes wrap at 60 and hours are dropped, so 3725 gives "02:05".
     */
    fun paceToString(paceInSec: Int): String =
            String.format(Locale.getDefault(), "%02d:%02d", paceInSec / 60 % 60, paceInSec % 60)


    /**
     * Parses the duration to seconds and returns speedCoeff * 1000 / seconds as text; a zero
     * duration returns "0" instead of dividing by zero.
     */
    fun timeFormatToSpeed(timeFormat: String, speedCoeff: Double): String {
        val time = durationStringToInt(timeFormat)
        return when (time) {
            0 -> "0"
            else -> "" + (speedCoeff * 1000 / time)
        }
    }

    /**
     * Empty, non-numeric and out-of-range input all map to 0, so callers cannot tell a real 0 from
     * a failed parse.
     */
    fun safeStringToInt(input: String): Int {
        if (input == "") return 0
        return try {
            input.toInt()
        } catch (e: Exception) {
            0
        }

    }

    /**
     * Reads the last field as seconds, the one before as minutes and, for three fields, the first
     * as hours: "1:02:05" gives 5 + 120 + 3600 = 3725.
     */
    fun durationStringToInt(duration: String): Int {
        var result = 0
        // The input needs at least one colon, since the minutes field is read from the
        // second-to-last slot; a non-numeric field makes toInt throw.
        val arr = duration.split(":").toTypedArray()
        result += arr[arr.size - 1].toInt()
        result += arr[arr.size - 2].toInt() * 60
        // With four or more fields only the last two count.
        if (arr.size == 3) {
            result += arr[0].toInt() * 3600
        }

        return result
    }

    fun base64StringToBitmap(imageString: String): Bitmap? {
        // Invalid Base64 makes decode throw; bytes that are not a known image format make
        // decodeByteArray return null.
        val imageBytes = Base64.decode(imageString, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    }

    fun jsonToBase64String(json: JSONObject): String {
        val jsonInString = json.toString().toByteArray(Charsets.UTF_8)
        // Base64.DEFAULT adds line breaks into the output, so receivers must accept wrapped
        // Base64.
        return Base64.encodeToString(jsonInString, Base64.DEFAULT)
    }

    // Convert Density-independent Pixel to pixel
    fun dpToPixel(dp: Int): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 is
        // 26.25 + 0.5, which becomes 26.
        val scale = App.instance.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    fun pxToDp(context: Context, px: Int): Int {
        val scale = context.resources.displayMetrics.density
        // Same rounding as dpToPixel but dividing by density, and it uses the given context's
        // metrics instead of the application's.
        return (px / scale + 0.5f).toInt()
    }

    fun spToPx(sp: Int): Int {
        // Uses scaledDensity, which includes the user's font scale, and truncates without
        // rounding, unlike dpToPixel.
        val scale = displayMetrics.scaledDensity
        return (sp * scale).toInt()
    }

    fun pxToSp(sp: Int): Int = (sp / displayMetrics.scaledDensity).toInt()

    /**
     * A user counts as logged in only when both the stored "user_id" and the in-memory
     * GlobalVar.userToken are non-empty.
     */
    fun isLoggedIn(): Boolean {
        val userId = App.prefs.getString("user_id", "") ?: ""
        val userKey = GlobalVar.userToken ?: ""
        return userId.isNotEmpty() && userKey.isNotEmpty()
    }

    /**
     * Only the exact string "1" counts as the old generation.
     */
    fun isOldGeneration(version: String) = version == "1"

    fun isEmulator(): Boolean = Build.FINGERPRINT.contains("generic")

    fun increaseTouchArea(parentView: View, targetView: View, increaseByDP: Int) {
        // The padding is scaled by DrawUtil.scaleFactor, so the dp amount is turned into pixels
        // through that factor rather than through dpToPixel.
        val increaseBy = (increaseByDP * DrawUtil.scaleFactor).roundToInt()
        val targetRect = Rect()
        // getHitRect gives the target's bounds in its parent's coordinates, so parentView must be
        // the direct parent for the enlarged rect to line up.
        targetView.getHitRect(targetRect)
        targetRect.top -= increaseBy
        targetRect.left -= increaseBy
        targetRect.bottom += increaseBy
        targetRect.right += increaseBy
        // A view holds a single TouchDelegate, so a second call on the same parent replaces the
        // first enlarged area.
        parentView.touchDelegate = TouchDelegate(targetRect, targetView)
    }

    fun clearLastUpdatedPref() {
        App.prefs.edit {
            remove("last_run_update_timestamp")
        }
    }

    fun hideKeyboard(view: View, context: Context) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The view supplies the window token that identifies which window's keyboard to close.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun stringListToCommaSeparatedString(list: List<String>): String = list.joinToString(",")

    /**
     * An empty string splits into one empty element, so it is special-cased to return an empty
     * list; values must not contain commas or they split apart.
     */
    inline fun commaSeparatedStringToStringList(string: String): List<String> = if(string.isNotEmpty()) {
        string.split(",")
    } else listOf()

    fun longListToCommaSeparatedString(list: List<Long>): String = joinCommaSeparated(list)

    fun joinCommaSeparated(list: List<Any>): String = list.joinToString(",")

    /**
     * Empty input gives an empty list, and any field that is not a whole number makes toLong
     * throw.
     */
    inline fun commaSeparatedStringToLongList(string: String): List<Long> = if(string.isNotEmpty()) {
        string.split(",").map{ it.toLong() }
    } else listOf()

    // Only shows the dialog when no fragment with the same tag is present yet
    fun displayDialogFragment(fragmentManager: FragmentManager, fragment: DialogFragment, tag: String? = null) {
        if(fragmentManager.findFragmentByTag(tag) == null) {
            fragment.show(fragmentManager, tag)
        }
    }

    /**
     * Opens the day picker on the given date with a range of monthsPlusMinus months before and
     * after it, 12 months in total by default; the fixed tag stops a second picker from stacking
     * on the first.
     */
    fun displayChooseDayFragment(activity: FragmentActivity, dateForRescheduling: LocalDate, monthsPlusMinus: Long = 6, mode: Int = 1) {
        displayDialogFragment(
            activity.supportFragmentManager,
            ChooseDayFragment.newInstance(ChooseDayInfo(
                startDate = dateForRescheduling.minusMonths(monthsPlusMinus),
                endDate = dateForRescheduling.plusMonths(monthsPlusMinus),
                currentVisibleDate = dateForRescheduling,
                mode = mode))
            , "choose_day_fragment"
        )
    }

    /**
     * Reads the comma list stored under "user_access_types" by updateUserDataWith and leaves the
     * membership test to AccessType.isContainedIn; an empty preference gives an empty list.
     */
    fun userHasAccessType(accesType: AccessType): Boolean =
        accesType.isContainedIn(this.commaSeparatedStringToStringList(App.prefs.getString("user_access_types", "") ?: ""))

    /**
     * With no activity nothing happens; without image URIs it shares plain text, otherwise it
     * sends all URIs in one multiple-item intent.
     */
    fun share(activity: FragmentActivity?, shareTitle: String? = null, text: String? = null, imageUris: ArrayList<Uri>? = null) {
        activity?.let {
            try {
                val share = Intent()
                if (imageUris == null) {
                    share.action = Intent.ACTION_SEND
                    share.type = "text/plain"
                } else {
                    share.action = Intent.ACTION_SEND_MULTIPLE
                    share.type = URLConnection.guessContentTypeFromName(imageUris.first().path) ?: "image/*"
                    share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
                }
                // Lets the receiving app read the content URIs passed in EXTRA_STREAM.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                if (text != null) {
                    share.putExtra(Intent.EXTRA_TEXT, text)
                }
                // On Android 14 and later the intent is started without a chooser, and a failure
                // there shows a toast instead of reaching Crashlytics.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    try {
                        activity.startActivity(share)
                    } catch (e: Exception) {
                        Toast.makeText(activity, R.string.message_could_not_load_content, Toast.LENGTH_LONG).show()
                    }
                } else {
                    // Below Android 14 the intent is wrapped in a chooser, using an empty title
                    // when none is given.
                    activity.startActivity(Intent.createChooser(share, shareTitle ?: ""))
                }
            } catch (e: Exception) {
                // Any other failure is logged and sent to Crashlytics as a non-fatal exception
                // instead of crashing the caller.
                logd(this, e.message ?: "")
                FirebaseCrashlytics.getInstance().recordException(Exception("Sharing error: ${e.message}", e))
            }
        }
    }

    fun shareFileIntent(activity: FragmentActivity?, contentUri: Uri, shareTitle: String = App.instance.getString(R.string.sharing_title)) {
        activity?.let {
            val sharingIntent = Intent().apply {
                action = Intent.ACTION_SEND_MULTIPLE
                type = URLConnection.guessContentTypeFromName(contentUri.path) ?: "text/*"
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(contentUri))
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) activity.startActivity(sharingIntent)
            else activity.startActivity(Intent.createChooser(sharingIntent, shareTitle))
        }
    }
    /**
     * Tags analytics and Crashlytics with the stored user id and logs a session start; with no
     * stored id an empty string is passed.
     */
    fun userIdentified() {
        val userId = App.prefs.getString("user_id", "") ?: ""

        App.analytics.logIn(userId)

        App.analytics.logEvent(AnalyticsUtil.Event.SessionStarted)

        FirebaseCrashlytics.getInstance().setUserId(userId)
    }

    /**
     * Calls updateUserDataWith only when a user came back, then returns the pair as received so
     * callers still see any FuelError.
     */
    suspend fun suspendFetchUserInfoAndSetPrefs(): Pair<User?, FuelError?> = FuelUtil.getUserInfo().apply { first?.run { updateUserDataWith(this) } }

    /**
     * Exits without calling either callback when the token or the user id is missing, so callers
     * must not wait on one in that case.
     */
    fun fetchUserInfoAndSetPrefs(onSuccess: ((User) -> Unit)? = null, onFailure: (() -> Unit)? = null) {
        val id = GlobalVar.userId
        val key = GlobalVar.userToken ?: ""

        if (key.isEmpty()) return

        if (id.isNullOrBlank()) return

        logd(this, "getting user info with id $id")

        FuelUtil.getUserInfo { _, _, result ->

            when(result) {
                is Result.Success -> {
                    val json = result.value
                    // The JSON body is turned back into text and parsed with the app's Gson into
                    // User before it is stored.
                    val user = App.instance.gson.fromJson(json.obj().toString(), User::class.java)
                    updateUserDataWith(user)
                    onSuccess?.invoke(user)
                }
                is Result.Failure -> {
                    val ex = result.error
                    logd(this, "fetch user info error is: $ex\nmessage: ${ex.message}")
                    onFailure?.invoke()
                }
            }
        }
    }

    /**
     * Mirrors the server's user profile into preferences and GlobalVar, then updates analytics,
     * the default time zone and the observed training baseline.
     */
    fun updateUserDataWith(user: User) {
        // Read before any write so the old time zone can be compared with the new one at the end.
        val oldUserTimeZone = GlobalVar.usersTimeZone

        // All puts go into one editor and land together at apply(), which updates the in-memory
        // preferences at once and writes to disk in the background.
        with (App.prefs.edit()) {
            putString("user_id", user.id)
            putString("user_name", user.username)
            putString("user_first_name", user.firstName)
            putString("user_last_name", user.lastName)
            putString("user_email", user.email)
            putString("user_unit", user.distanceUnits)
            putString("user_unit_temperature",user.temperatureUnits)
            putInt("user_weight", user.weight)
            putInt("user_height", user.height)
            putString("user_gender", user.gender)
            putInt("user_birth_day", user.birth.day)
            putInt("user_birth_month", user.birth.month)
            putInt("user_birth_year", user.birth.year)

            user.prefs?.notifications?.let {
                // Notification settings are stored as JSON through App.prefs.setString instead of
                // this editor, and only when the user has them.
                App.prefs.setString( "NOTIFICATION_PREFS", App.instance.gson.toJson( it ) )
            }

            val trainingBaseline = user.trainingBaseline
            // Stores true when cpAuto is above 1.
            putBoolean("AUTO_CP_NOT_SET_YET", trainingBaseline.cpAuto > 1)
            putFloat("PREF_AUTO_CP_VALUE", trainingBaseline.cpAuto)

            // True once onboardingInfo has a firstCpSource.
            putBoolean("PREF_NOTIFICATION_GET_STARTED_WITH_LORDEZA_CARD_CLOSED", trainingBaseline.onboardingInfo?.firstCpSource != null)

            with(trainingBaseline.envInfo) {
                // Without environment info the old humidity and temperature keys are removed so
                // earlier values do not linger.
                if (this == null) {
                    remove("PREF_USER_HUMIDITY")
                    remove("PREF_USER_TEMPERATURE")
                } else {
                    putFloat("PREF_USER_HUMIDITY", humidity.toFloat())
                    putFloat("PREF_USER_TEMPERATURE", temperature.toFloat())
                }
            }

            putBoolean("user_cp_auto", user.autoCP)
            putString("user_training_baseline", App.instance.gson.toJson(trainingBaseline))

            // Keep the local GetStartedWorkouts when the server estimation covers the same workout ids
            GlobalVar.startedFlowDoneState.let { currentEstimation ->
                val currentWorkouts = currentEstimation?.workouts
                val currentIds = currentWorkouts?.map { it.workoutId }?.toSet()

                GlobalVar.setGetStartedFlowDoneState(
                    trainingBaseline.cpEstimation.let { newEstimationFromServer ->
                        if (currentIds != null && newEstimationFromServer?.workoutIds?.toSet() == currentIds) {
                            newEstimationFromServer.copy(workouts = currentWorkouts)
                        } else {
                            newEstimationFromServer
                        }
                    }
                )
            }

            // A null access-type list is stored as "", which commaSeparatedStringToStringList
            // reads back as an empty list.
            putString("user_access_types", user.accessTypes?.let { stringListToCommaSeparatedString(it) } ?: "")

            putString("user_created_time", user.createdTime)
            putString("user_time_zone", user.timeZone)
            putString("user_profile_link", user.profileURL)

            putBoolean("user_not_new", true)

            apply()
        }

        GlobalVar.emailVerification = user.emailVerification

        GlobalVar.saveTrainingGoal(user.race)

        // Update user on Analytics
        App.analytics.updateUser()
        // If the time zone has changed, apply the user's time zone as the default
        if (oldUserTimeZone?.id != user.timeZone) TimeZone.setDefault(GlobalVar.usersTimeZone)

        // The baseline goes first: the new pair rebuilds the CP card, which reads its update time.
        GlobalVar.trainingBaseline.value = user.trainingBaseline

        GlobalVar.updateCpWeightState()
    }

     /**
      * Loads the user's subscription and feature access, stores it in preferences and publishes it
      * to App's LiveData and StateFlow; without a user id it returns with no callback.
      */
     fun fetchUserFeatureAccessAndSetPrefs(
        onSuccessCallback: ((userFeatureAccess: UserFeatureAccess) -> Unit)? = null,
        onFailure: (() -> Unit)? = null
    ) {
        val id = GlobalVar.userId
        if(id.isNullOrBlank()) return

        FuelUtil.getUserFeatureAccess { _, _, result ->
            when(result) {
                is Result.Success -> {
                    val json = result.value
                    logd(this, Tag.MEMBERSHIP, "json is: ${json.obj()}")
                    var userFeatureAccess = App.instance.gson.fromJson(json.obj().toString(), UserFeatureAccess::class.java)

                    with(App.prefs.edit()) {
                        putBoolean("user_is_pioneer", userFeatureAccess.isPioneer)
                        putBoolean("user_is_subscriber", userFeatureAccess.isSubscriber)
                        putString("user_subscription_access_level", userFeatureAccess.subscriptionAccessLevel)
                        putString("user_accessible_features", userFeatureAccess.accessibleFeatures?.let { stringListToCommaSeparatedString(it) })
                        putString("user_subscription_expiration_date_utc", userFeatureAccess.expireDateUtc)
                        // Set only for users who are not subscribed now but were before.
                        putBoolean("user_was_previously_subscriber", !userFeatureAccess.isSubscriber && userFeatureAccess.wasPreviouslyASubscriber())
                        apply()
                    }

                    App.analytics.updateUser()

                    // The callback receives the server's answer, before the internal override
                    // below can replace it.
                    onSuccessCallback?.invoke(userFeatureAccess)

                    // When the internal setting is on, a full-access object listing every
                    // PaidFeature replaces the server's answer for the observers only; the
                    // preferences and the callback keep the real values.
                    if(App.prefs.getBoolean(InternalSetting.ENABLE_ALL_SUBSCRIPTION_FEATURES.obj.preferenceKey, false)) {
                        userFeatureAccess = UserFeatureAccess(
                            GlobalVar.userId ?: "",
                            true,
                            true,
                            SubscriptionAccessLevel.FULL.backendStr,
                            null,
                            PaidFeature.entries.map { it.key },
                            null,
                            SubscriptionHistory()
                        )
                    }

                    // postValue delivers to LiveData observers later on the main thread, while the
                    // StateFlow sees the new value at once.
                    App.userFeatureAccess.postValue(userFeatureAccess)
                    App.userFeatureAccessStateFlow.value = userFeatureAccess
                }
                is Result.Failure -> {
                    val ex = result.error
                    onFailure?.invoke()
                    logd(this, Tag.MEMBERSHIP, "fetch user feature access error is: $ex\nmessage: ${ex.message}")
                }
            }
        }

    }

    /**
     * Loads the profile picture cached as "profile_" plus the stored user name in the app's
     * external Documents folder; a blank user name does nothing.
     */
    fun setProfileImage(profilePhoto: ImageView, context: Context) {
        val filename = App.prefs.getString("user_name", "") ?: ""
        if(filename.isNotBlank()) {
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
            try {
                var bitmap: Bitmap? = BitmapFactory.decodeFile("$dir/profile_$filename")

                // decodeFile returns null for a missing or unreadable file, so a null width means
                // no cached image and the downloader is started.
                if (bitmap?.width == null) {
                    ProfileImageDownloader(context) {

                        // Runs in the downloader's callback, so the file is read again after the
                        // download and shown only if it now decodes.
                        bitmap = BitmapFactory.decodeFile("$dir/profile_$filename")

                        if (bitmap?.width != null)

                            // Glide crops the bitmap to a circle and binds the request to the
                            // ImageView's lifecycle.
                            Glide.with(profilePhoto)
                                .load(bitmap)
                                .circleCrop()
                                .into(profilePhoto)
                    }
                } else
                    Glide.with(profilePhoto)
                        .load(bitmap)
                        .circleCrop()
                        .into(profilePhoto)


            } catch (e: Exception) {
                loge(this, e.message ?: "")
            }
        }
    }

    fun copyToClipboard(textToCopyToClipboard: String, plainTextKey: String = "Copied Text"  ) {
        val clipboard = App.instance.getSystemService(ClipboardManager::class.java)
        val clip = ClipData.newPlainText( plainTextKey, textToCopyToClipboard )
        clipboard?.setPrimaryClip(clip)

        // Only show a toast for Android 12L and lower.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2)
            // Android 13 and later show their own confirmation when content is copied, so a toast
            // there would duplicate it.
            Toast.makeText(App.instance, R.string.alert_copied_to_clipboard, Toast.LENGTH_SHORT).show()
    }

    inline fun getNormalizedYFor(yValue: Float, currentMinMax: Pair<Float, Float>, baseMinMax: Pair<Float, Float>): Float {
        // Maps yValue linearly from the current range to the base range: 5 in [0, 10] mapped to
        // [100, 200] gives 150; equal current min and max divide by zero and give NaN or Infinity.
        return ((yValue - currentMinMax.first) / (currentMinMax.second - currentMinMax.first) ) * (baseMinMax.second - baseMinMax.first) + baseMinMax.first
    }

    /**
     * Compares the screen width in pixels with the dp threshold turned into pixels by dpToPixel.
     */
    inline fun screenWidthLargerThanOrEqualTo(dpWidth: Int) = App.instance.resources.displayMetrics.widthPixels >= dpToPixel(dpWidth)

    inline fun screenWidthLargerThanOrEqualTo(screenWidth: ScreenWidth) = screenWidthLargerThanOrEqualTo(screenWidth.dp)

    /**
     * Uses binary megabytes: 1048576 bytes gives 1.0.
     */
    fun bytesToMb(bytes: Long) = bytes / 1024f / 1024f

    /**
     * 100 °C gives 212 °F; fahrenheitToCelsius below reverses it.
     */
    fun celsiusToFahrenheit(degreesCelsius: Double): Double = degreesCelsius * 1.8 + 32.0

    fun fahrenheitToCelsius(degreesFahrenheit: Double): Double = (degreesFahrenheit - 32.0) * (5.0/9.0)

    fun feetToMeters(f: Double) = f / 3.280839895

    fun metersToFeet(m: Double) = m * 3.280839895

    fun metersToMiles(meters: Double) = meters / 1609.344

    fun metersToKm(meters: Double) = meters / 1000

    fun milesToFeet(miles: Double) = miles * 5280

    fun milesToMeters(miles: Double) = miles * 1609.344

    /**
     * Divides seconds per mile by km per mile: 480 s/mi gives about 298 s/km.
     */
    fun secPerMileToSecPerKm(km: Double) = km / 1.609344

    fun secPerKmToSecPerMile(secPerKm: Double) = secPerKm * 1.60934

    fun mphToMps(mph: Float) = mph / 2.23694f

    fun mpsToMph(mps: Float): Float {
        return mps * 2.23694f
    }

    fun kmphToMps(kmph: Float) = kmph / 3.6f

    fun mpsToKmph(mps: Float) = mps * 3.6f


    /**
     * 96.5606 is 60 seconds times 1.60934 km per mile, so 5 min/km gives about 482.8 s/mi.
     */
    fun minPerKmToSecPerMile(minPerKm: Float) = minPerKm * 96.5606f

    //convert meter per second to minute per km
    fun mpsToMinPerKM(mps: Float): Float {
        // A zero speed returns 0 instead of an infinite pace; otherwise 4 m/s gives 1000 / 240,
        // about 4.17 min/km.
        return if (mps == 0f) 0f
        else 1000f /  (60f * mps)
    }

    /**
     * The Float constant is widened to Double, and unlike the Int overload the result is not
     * rounded.
     */
    fun kgToLbs(kg: Double) = kg * 2.20462f

    fun lbsToKg(lbs: Float) = lbs / 2.20462f


    fun kmToMile(km: Double) = km / 1.60934

    fun milesToKm(miles: Double): Double {
        // Multiplies by the Float constant widened to Double; the Float overload below does the
        // same in Float.
        return miles * 1.60934f
    }
    fun milesToKm(miles: Float): Float {
        return miles * 1.60934f
    }

    inline fun kmToMile(km: Float) = km / 1.60934f


}
