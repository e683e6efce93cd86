/*
 * Models a paired Lordeza pod, which Gson fills from snake_case JSON keys, and keeps the app's pod
 * state in App.prefs. The first pod is stored as four separate string keys, while the second is
 * stored as one Gson JSON blob under "paired_device_2". BleManager's desiredPodNumberToUse chooses
 * which stored pod counts as current. Firmware strings are compared through Version against fixed
 * thresholds to decide whether Footpath auto-sync is available. Analytic properties merge the
 * pod's String fields, its duo setup ids, its BLE address index and the last battery event.
 */
package com.lordeza.pioneer.model

import android.app.AlarmManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.google.gson.annotations.SerializedName
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.App
import com.lordeza.pioneer.FeatureFlag
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.setString
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.settings.autosync.PodAutoSyncPrefs
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.Version
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Equality and copy cover all eleven fields, so two pods with the same deviceId but different
 * firmware strings are not equal.
 */
data class LordezaPod(@SerializedName("device_id")
  val deviceId: String,
  @SerializedName("device_model")
  val deviceModel: String? = null,
  @SerializedName("device_sw_rev")
  val deviceSwRev: String? = null,
  @SerializedName("device_fw_rev")
  val deviceFwRev: String? = null,
  @SerializedName("communication_id")
  val communicationId: String = "",
  @SerializedName("device_uid")
  val deviceUid: String? = null,
  @SerializedName("device_er")
  val deviceEr: String? = null,
  @SerializedName("device_ir")
  val deviceIr: String? = null,
  @SerializedName("device_mac")
  val deviceMac: String? = null,
  @SerializedName("device_updated_time")
  val deviceUpdatedTime: String? = null,
  @SerializedName("latest_duo_setup")
  val latestDuoSetup: LatestDuoSetup? = null
) {

  /**
   * Nothing is cached here: every getter rereads App.prefs and builds a new LordezaPod, so a
   * change made through a setter shows up on the next read.
   */
  companion object {
    // Property forms of the getters below, as most callers read them.
    var firstLordeza: LordezaPod?
      @JvmName("firstLordezaRef") get() = getFirstLordeza()
      @JvmName("firstLordezaSet") set(value) = setFirstLordeza(value)
    var secondLordeza: LordezaPod?
      @JvmName("secondLordezaRef") get() = getSecondLordeza()
      @JvmName("secondLordezaSet") set(value) = setSecondLordeza(value)
    val firstPairedDeviceAddress: String?
      @JvmName("firstPairedDeviceAddressRef") get() = getFirstPairedDeviceAddress()
    val secondPairedDeviceAddress: String?
      @JvmName("secondPairedDeviceAddressRef") get() = getSecondPairedDeviceAddress()
    val currentDesiredLordezaPod: LordezaPod?
      @JvmName("currentDesiredLordezaPodRef") get() = getCurrentDesiredLordezaPod()
    val duoPodBothPodAnalyticDetails: List<Pair<String, Any>>
      @JvmName("duoPodBothPodAnalyticDetailsRef") get() = getDuoPodBothPodAnalyticDetails()

    /**
     * Compared against model numbers parsed from "model_name" or deviceModel; 26 and above counts
     * as next-gen.
     */
    val NEXT_GEN_MODEL_26 = 26

    /**
     * Returns null when deviceAddress is null. With "AA:BB:CC:DD:E1:3F", getDFUID gives "E140";
     * neither index 0 nor index 2 is '0', so the result is "DfuE140". With a last byte of "FF" the
     * id is "E100", index 2 is removed, and the result is "DfuE10". When deviceModel is below 14
     * the id becomes "Targ". deviceModel must be a decimal integer string, or toInt throws.
     */
    fun getDFUTargetName(deviceAddress: String?, deviceModel: String): String? {
      return (deviceAddress?.let { address ->
        address.getDFUID().let { dfuid ->
          (if (dfuid[0] == '0') dfuid.substring(1) else if (dfuid[2] == '0') dfuid.removeRange(
            2, 3
          ) else dfuid).toString().let { if (deviceModel.toInt() < 14) "Targ" else it }
        }
      })?.let { "Dfu$it" }
    }

    // Second to last address byte followed by the last byte incremented by one
    private fun String.getDFUID(): String {
      // The address needs at least two colon-separated parts, or parts[parts.size - 2] throws.
      val parts = split(":")
      return parts[parts.size - 2] + parts.last().let {
        // "FF" becomes "00" with no carry into the other byte. Other values are not zero-padded:
        // "3F" gives "40", but "0E" gives "F".
        if (it == "FF") "00" else {
          Integer.parseInt(it, 16).inc()
            .toString(16).uppercase()
        }
      }
    }

    fun isFirstPodNextGenOrGreaterSwVersion(): Boolean {
      return try {
        // A missing key returns "", and "" or any non-numeric model makes toInt throw, which the
        // catch turns into false.
        App.prefs.getString("model_name", "")?.toInt()
          ?.let { it >= NEXT_GEN_MODEL_26 } ?: false
      } catch (e: Exception) {
        false
      }
    }

    fun getFirstPairedDeviceAddress(): String? {
      // The first pod's deviceId is the value stored under this key.
      return App.prefs.getString("paired_device", null)
    }

    fun isFirstLordezaPaired(): Boolean {
      return getFirstPairedDeviceAddress().isNotNullOrBlank()
    }

    fun secondLordezaPaired(): Boolean {
      // Only checks that the stored string is non-empty; isSecondLordezaPaired also requires it to
      // parse.
      return App.prefs.getString("paired_device_2", "").orEmpty().isNotEmpty()
    }
    /**
     * Bands used by both colour methods: below 23 is low, 23 to 50 inclusive is medium, and above
     * 50 is good.
     */
    val LOW_BATTERY_PERCENTAGE_THRESHOLD = 23 // Less than this is a low battery level
    val HIGH_BATTERY_PERCENTAGE_THRESHOLD = 50 // Up to this is a medium battery level, anything above is good

    var footPathAvailable: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Set the second lordeza paired data, can be used to reset on disconnection if necessary.
     */
    fun setSecondLordeza(lordezaPod: LordezaPod?) {
      // Used only for the log line, so it holds the full JSON of the pod or a placeholder text.
      val serialize = lordezaPod?.let { App.instance.gson.toJson(it) } ?: "No Lordeza"
      logd("SetSecond Lordeza: $serialize")
      App.prefs.setString(
          "paired_device_2", lordezaPod?.let { App.instance.gson.toJson(lordezaPod) }
      )
      // If disconnect, remove from preferences
      if (lordezaPod == null) {
        // After this remove, getString("paired_device_2", null) returns null, so getSecondLordeza
        // and isSecondLordezaPaired report no second pod.
        App.prefs.edit().run {
          remove("paired_device_2")
          apply()
        }
      }
    }

    fun setFirstLordeza(lordezaPod: LordezaPod? = null) {
      // Every key is written or removed in one editor and one apply(). The uid and MAC are not
      // stored, and getFirstLordeza rebuilds them from other keys.
      App.prefs.edit().run {
        lordezaPod?.let {

          putString("paired_device", it.deviceId)
          putString("model_name", it.deviceModel)
          putString("software_revision", it.deviceSwRev)
          putString("firmware_version", it.deviceFwRev)
        } ?: run {
          remove("paired_device")
          remove("model_name")
          remove("software_revision")
          remove("firmware_version")
        }
      }.apply()
    }

    fun getSecondLordeza(): LordezaPod? {
      val json = App.prefs.getString("paired_device_2", null)
      try {
        // Malformed JSON is logged and yields null. In that case isSecondLordezaPaired is false
        // while secondLordezaPaired can still be true.
        return json?.let { App.instance.gson.fromJson(it, LordezaPod::class.java) }
      } catch (e: Exception) {
        logd("Secondary Pod Exception: ${e.message.orEmpty()}")
      }
      return null
    }

    fun isSecondLordezaPaired():Boolean{
      return getSecondLordeza() != null
    }

    fun getSecondPairedDeviceAddress():String?{
      return getSecondLordeza()?.deviceId
    }

    /**
     * Any index other than 0 falls through to the second pod. Unlike getFirstLordeza, the first pod
     * built here carries no uid or MAC.
     */
    fun getDesiredLordeza(): LordezaPod?{
      //assume first pod
      if (BleManager.getInstance().desiredPodNumberToUse == 0){
        // Index 0 rebuilds the first pod from its keys and returns null when no id is stored. Any
        // other index returns the parsed second pod.
        val firstPodId = App.prefs.getString("paired_device", "").orEmpty()
        if (firstPodId.isBlank()){
          return null
        }
        return LordezaPod(firstPodId,
            deviceModel = App.prefs.getString("model_name", ""),
            deviceSwRev = App.prefs.getString("software_revision", ""),
            deviceFwRev = App.prefs.getString("firmware_version", ""))


      }

      //assume second pod
      return getSecondLordeza()
      }


    /**
     * Returns a LordezaPod object from the preferences
     */
    fun getFirstLordeza(): LordezaPod? {
      // Blank counts as unpaired. deviceMac is filled from the same "paired_device" value as
      // deviceId, and deviceUid from the "user_id" key, which setFirstLordeza does not write.
      if (App.prefs.getString("paired_device", "").orEmpty().isBlank()){
        return null
      }
      return LordezaPod(App.prefs.getString("paired_device", "").orEmpty(),
          deviceModel = App.prefs.getString("model_name", ""),
          deviceSwRev = App.prefs.getString("software_revision", ""),
          deviceFwRev = App.prefs.getString("firmware_version", ""),
          deviceUid = App.prefs.getString("user_id", ""),
          deviceMac = App.prefs.getString("paired_device", ""))

    }

    /**
     * Helper method that, given the index of a pod, will return the saved pod matching that index.
     * Either the first (0) or second (1) pod. Will return null if no pod matching that index has
     * previously been saved.
     */
    fun getLordezaPodByIndex(index: Int?): LordezaPod? {
      // Unlike getDesiredLordeza, a null index or one other than 0 or 1 returns null instead of
      // the second pod.
      return when (index) {
        0 -> getFirstLordeza()
        1 -> getSecondLordeza()
        else -> null
      }
    }

    /**
     * Helper method that returns the "currently selected" pod from the user or app.
     * Will either be the active pod, or possible the only pod.
     * If no pods are available, will return null.
     */
    fun getCurrentDesiredLordezaPod(): LordezaPod? {
      val currentPodIndex = BleManager.getInstance().desiredPodNumberToUse
      return getLordezaPodByIndex(index = currentPodIndex)
    }

    fun isLordezaDuoPaired(): Boolean {
      // Duo means a non-blank first id plus any non-empty string under "paired_device_2", whether
      // or not that string parses.
      return getFirstPairedDeviceAddress().isNotNullOrBlank() && secondLordezaPaired()
    }

    /**
     * Returns the proper color for the battery level depending on the battery level
     */
    fun getBatteryLevelColor(batteryLevelPercentage: Int): Int {
      // Examples: 22 gives low, 23 and 50 give medium, and 51 gives good. Negative values fall in
      // low.
      return ColorUtil.getColor(when {
        batteryLevelPercentage < LOW_BATTERY_PERCENTAGE_THRESHOLD -> R.color.colorBatteryLow
        batteryLevelPercentage in LOW_BATTERY_PERCENTAGE_THRESHOLD..HIGH_BATTERY_PERCENTAGE_THRESHOLD -> R.color.colorBatteryMedium
        else -> R.color.colorBatteryGood
      })
    }

    /**
     * Returns the proper background color for the battery level depending on the battery level
     */
    fun getBatteryLevelBackgroundColor(batteryLevelPercentage: Int): Int {
      // Same bands as getBatteryLevelColor, mapped to the background colour resources.
      return ColorUtil.getColor(when {
        batteryLevelPercentage < LOW_BATTERY_PERCENTAGE_THRESHOLD -> R.color.colorBatteryLowBackground
        batteryLevelPercentage in LOW_BATTERY_PERCENTAGE_THRESHOLD..HIGH_BATTERY_PERCENTAGE_THRESHOLD -> R.color.colorBatteryMediumBackground
        else -> R.color.colorBatteryGoodBackground
      })
    }

    fun isFootpathAutoSyncAvailable(): Boolean {
      val firstLordeza = getFirstLordeza()
      val secondLordeza = getSecondLordeza()

      // A single first pod qualifies only when its firmware reaches
      // SINGLE_POD_FOOTPATH_SYNC_ENABLED_VERSION. A null deviceFwRev makes the version check
      // false.
      val firstLordezaAutoSyncAvailable = firstLordeza?.deviceId.isNotNullOrBlank() && firstLordeza?.versionIsGreaterOrEqualToSinglePodAutoSyncEnabled() == true
      // In a duo, it is enough for either pod to reach DUO_FOOTPATH_AUTOSYNC_ENEBLED_VERSION.
      val dualStrydsAutoSyncAvailable = isLordezaDuoPaired() && ((firstLordeza?.versionIsGreaterOrEqualToAutoSyncEnabled() == true) || (secondLordeza?.versionIsGreaterOrEqualToAutoSyncEnabled() == true))

      return firstLordezaAutoSyncAvailable || dualStrydsAutoSyncAvailable
    }

    fun isFootpathAutoSyncEnabled(): Boolean {
      // Availability is checked first, so the Footpath preference matters only for capable pods.
      return isFootpathAutoSyncAvailable() && PodAutoSyncPrefs.FOOTPATH.isPodAutoSyncPreferenceEnabled()
    }

    fun isBackgroundFootpathAutoSyncEnabled(): Boolean {
      return if (isFootpathAutoSyncEnabled() &&
          PodAutoSyncPrefs.FOOTPATH_SYNC_IN_BACKGROUND.isPodAutoSyncPreferenceEnabled()
        ) {
        // On Android 14 and above, background sync also needs the exact-alarm permission. The !!
        // throws if the AlarmManager service lookup returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
          return ContextCompat.getSystemService(App.instance, AlarmManager::class.java)!!.canScheduleExactAlarms()
        } else {
          true
        }
      } else {
        false
      }
    }

    fun shouldShowWarningOfDataErasureOnFwUpdate(firmwareToUpdateFrom: String): Boolean {
      // The feature flag is a comma-separated list of firmware versions whose update needs no
      // data-erasure warning.
      val listOfFirmwaresNotToShowTheMessage = App.instance.getFeatureFlagString(FeatureFlag.DO_NOT_SHOW_FIRMWARE_UPDATE_DATA_ERASURE_WARNING_VERSIONS).split(",")
      try {
        // With a flag of "2.0.1,2.0.2" and an update from "2.0.2", a match is found under
        // Version.isEqualThan, so the result is false and no warning is shown.
        val isFirmwareVersionNotInTheList = listOfFirmwaresNotToShowTheMessage.find { versionToCheckIfMatchingFirmwareToUpdateFrom ->
          Version.parseFirmwareFromStringToVersion(versionToCheckIfMatchingFirmwareToUpdateFrom).isEqualThan(Version.parseFirmwareFromStringToVersion(firmwareToUpdateFrom))
        } == null
        return isFirmwareVersionNotInTheList
      } catch (exception: Exception) {
        logd("Exception parsing or comparing fw versions: ${exception.stackTraceToString()}")
        // A version that fails to parse or compare falls back to showing the warning.
        return true;
      }
    }

    /**
     * Returns all the available pod's analytic properties from both lordeza pods
     * */
    fun getDuoPodBothPodAnalyticDetails(): List<Pair<String, Any>> {
      return try {
        val duoPodAnalyticDetails = mutableListOf<Pair<String, Any>>()
        // Each pod has its own try, so a failure on one pod still keeps the other pod's properties
        // in the list.
        try {
          val firstLordezaProps = getFirstLordeza()?.let { lordeza ->
            val lordezaAnalyticProps = lordeza.getPodAnalyticProps()
            lordezaAnalyticProps.map {
              // Keys are prefixed with the pod slot, for example "device_fw_rev" becomes
              // "pod_0_device_fw_rev".
              Pair("pod_0_${it.first}", it.second)
            }
          } ?: emptyList()
          duoPodAnalyticDetails.addAll(firstLordezaProps)
        } catch (exception: Exception) {
          logd("Exception getDuoPodBothPodAnalyticDetails on first lordeza: ${exception.message}")
        }

        try {
          val secondLordezaProps = getSecondLordeza()?.let { lordeza ->
            val lordezaAnalyticProps = lordeza.getPodAnalyticProps()
            lordezaAnalyticProps.map {
              Pair("pod_1_${it.first}", it.second)
            }
          } ?: emptyList()
          duoPodAnalyticDetails.addAll(secondLordezaProps)
        } catch (exception: Exception) {
          logd("Exception getDuoPodBothPodAnalyticDetails on second lordeza: ${exception.message}")
        }

        return duoPodAnalyticDetails
      } catch (exception: Exception) {
        logd("Exception getDuoPodBothPodAnalyticDetails: ${exception.message}")
        emptyList()
      }
    }

    /**
     * These thresholds are parsed by Version.parseFirmwareFromStringToVersion at each comparison.
     * The single-pod threshold has five dotted parts and the others have four.
     */
    val DUAL_POD_ENABLED_VERSION = "2.1.30.33"
    val SINGLE_POD_FOOTPATH_SYNC_ENABLED_VERSION = "2.1.31.19.10"
    val DUO_FOOTPATH_AUTOSYNC_ENEBLED_VERSION = "2.1.31.10"
  }

  fun versionIsGreaterOrEqualToDuoPodEnabled(): Boolean {
    return podVersionIsGreaterThanFeatureFlagRequiredVersion(DUAL_POD_ENABLED_VERSION)
  }

  fun versionIsGreaterOrEqualToAutoSyncEnabled(): Boolean {
    return podVersionIsGreaterThanFeatureFlagRequiredVersion(DUO_FOOTPATH_AUTOSYNC_ENEBLED_VERSION)
  }

  fun versionIsGreaterOrEqualToSinglePodAutoSyncEnabled(): Boolean {
    return podVersionIsGreaterThanFeatureFlagRequiredVersion(SINGLE_POD_FOOTPATH_SYNC_ENABLED_VERSION)
  }

  private fun podVersionIsGreaterThanFeatureFlagRequiredVersion(requiredFirmwareVersion: String): Boolean {
    // A pod with no firmware revision never passes. Despite the method's name, an equal version
    // passes because isGreaterOrEqualThan is used.
    return deviceFwRev?.let { podFwRev -> Version.parseFirmwareFromStringToVersion(podFwRev).isGreaterOrEqualThan(Version.parseFirmwareFromStringToVersion(requiredFirmwareVersion)) } ?: false
  }

  fun isGreaterThanNextGenModel26(): Boolean {
    return try {
      // A null model becomes "", which throws in toInt and is caught, giving false.
      this.deviceModel.orEmpty().toInt() >= NEXT_GEN_MODEL_26;
    } catch (exception: Exception) {
      false
    }
  }

  val podAnalyticProps: List<Pair<String, Any>>
    /**
     * Recomputed on every read, because it reads live BleManager state.
     */
    @JvmName("podAnalyticPropsRef") get() = getPodAnalyticProps()

  fun getPodAnalyticProps(): List<Pair<String, Any>> {
    try {
      val podAddressses = BleManager.getInstance().desiredAddresses
      // The match ignores case. podIndex is -1 when this deviceId is not among the desired
      // addresses.
      val podIndex = podAddressses.indexOfFirst { it.equalsIgnoreCase(deviceId) }

      val batteryLevelMapValue = BleManager.getInstance().batteryLifeEvents.value

      // -1 stands for no battery event recorded for this deviceId.
      val batteryLevel = batteryLevelMapValue[deviceId] ?: -1
      // Every String field, keyed by its serialized name when it has one
      val params = this::class.java.declaredFields.mapNotNull { field ->
        val value = field.get(this)
        // Only non-null String values are kept, so null fields and latestDuoSetup are skipped.
        // Each key is the SerializedName value, or the field name when the field has no
        // annotation.
        if (value is String) {
          val annotation = field.getAnnotation(SerializedName::class.java)
          val key =
              annotation?.value ?: field.name; Pair(key, value)
        } else null
      }

      val duoPodProps = try {
        this.latestDuoSetup?.let {
          // Missing duo device ids are sent as empty strings, not dropped.
          arrayListOf(
              Pair("device_a_id", it.deviceA ?: ""),
              Pair("device_b_id", it.deviceB ?: "")
          )
        } ?: emptyList()
      } catch (exception: Exception) {
        emptyList()
      }
      val allProps = params.plus(duoPodProps)
      // The final order is String fields, duo ids, pod_index, and then
      // battery_life_last_registered.
      val allPropsWithPodNumbers = allProps.plus("pod_index" to podIndex)

      val allPropsWithBatteryCondition = allPropsWithPodNumbers.plus(
          "battery_life_last_registered" to batteryLevel
      )
      return allPropsWithBatteryCondition
    } catch (exception: Exception) {
      // Any failure, such as a reflection or BleManager error, drops every property, not just the
      // one that failed.
      return emptyList()
    }
  }

}
