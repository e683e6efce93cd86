/*
 * Checks whether the server offers newer firmware for the pod in use. The one-argument overload
 * picks model and revisions for the desired pod number, then hands them to the full overload. The
 * full overload clears shared state, rejects unusable models, queries FuelUtil and compares
 * versions. Callers read the outcome after the callback: error holds the failure reason, and
 * newFirmware is set only when an update was found.
 */
package com.lordeza.pioneer.dfu

import com.github.kittinunf.result.Result
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.App
import com.lordeza.pioneer.enums.ErrorType
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.Version

class FirmwareChecker {
    /**
     * Each check clears this first, so read it only after that check's callback.
     */
    var error : ErrorType? = null
    /**
     * Non-null only when the latest check found an update.
     */
    var newFirmware : NewFirmware? = null

    /**
     * Pod 0 reads model and revisions from prefs, otherwise from the second Lordeza; nulls become
     * empty strings.
     */
    fun checkForNewFirmware(callback: (newFirmwareFound : Boolean) -> Unit) {
        val secondLordeza = LordezaPod.getSecondLordeza()
        this.checkForNewFirmware(callback,
                // Hardware model
                when(BleManager.getInstance().getDesiredPodNumberToUse()) {
                    // The default "0" sends a missing model to HARDWARE_MODEL_UNKNOWN rather than
                    // DEVICE_NOT_PAIRED.
                    0 -> App.prefs.getString("model_name", "0")
                    else -> secondLordeza?.deviceModel
                } ?: "",

                // software revision
                when(BleManager.getInstance().getDesiredPodNumberToUse()) {
                    0 -> App.prefs.getString("software_revision", "") ?: ""
                    else -> secondLordeza?.deviceSwRev
                } ?: "",

                when(BleManager.getInstance().getDesiredPodNumberToUse()) {
                    0 -> App.prefs.getString("firmware_version", "")
                    else -> LordezaPod.getSecondLordeza()?.deviceFwRev
                } ?: "",

                LordezaPod.isLordezaDuoPaired()        // isLordezaDuo
        )
    }

    fun checkForNewFirmware(callback: (newFirmwareFound : Boolean) -> Unit, model:String="", swRev: String = "", firmwareToCheck: String = "", isDuo: Boolean = false){
        // Cleared first so results from an earlier check never survive into this one, even on an
        // early return.
        error = null
        newFirmware = null

        if(model.isEmpty()) {
            error = ErrorType.DEVICE_NOT_PAIRED
            callback.invoke(false)
            return
        }

        if(model == "0") {
            error = ErrorType.HARDWARE_MODEL_UNKNOWN
            callback.invoke(false)
            return
        }

        FuelUtil.getLatestFirmware(model, swRev, isDuo) { _, _, result ->
            val isNewFWAvailable = when (result) {
                is Result.Success -> {
                    var isNewFWAvailable = false
                    val respJsonStr = result.value
                    // An empty body counts as no update and records no error.
                    if (respJsonStr.content.isNotEmpty()) {
                        val respJsonObj = respJsonStr.obj()
                        // Both keys must be present; otherwise the reply is treated as
                        // SERVER_FAILURE and no update is reported.
                        if (respJsonObj.has("version") && respJsonObj.has("url")) {
                            val latestFWVersionStr = respJsonObj.getString("version")
                            isNewFWAvailable = checkCurrentFWVersionNeedsUpdate(latestFWVersionStr, model, firmwareToCheck)
                            if (isNewFWAvailable) {
                                val fwURL = respJsonObj.getString("url")
                                val releaseNoteStr = respJsonObj.getString("release_note")
                                newFirmware = NewFirmware(latestFWVersionStr, fwURL, releaseNoteStr, respJsonObj.toString())
                            }
                        } else {
                            error = ErrorType.SERVER_FAILURE
                        }
                    }
                    isNewFWAvailable
                }
                is Result.Failure -> {
                    val ex = result.error
                    // 401 and 403 both map to USER_NOT_AUTHORIZED, -1 maps to TIME_OUT and any
                    // unlisted code maps to UNKNOWN.
                    error = when (ex.response.statusCode) {
                        500 -> ErrorType.SERVER_FAILURE
                        400 -> ErrorType.BAD_REQUEST
                        401 -> ErrorType.USER_NOT_AUTHORIZED
                        403 -> ErrorType.USER_NOT_AUTHORIZED
                        404 -> ErrorType.NOT_FOUND
                        -1 -> ErrorType.TIME_OUT
                        else -> ErrorType.UNKNOWN
                    }
                    false
                }
            }

            // Called for every server outcome, after error and newFirmware have been set.
            callback.invoke(isNewFWAvailable)
        }
    }

    private fun checkCurrentFWVersionNeedsUpdate(latestFWVersionStr: String, model:String, firmwareToCheck:String): Boolean {
        // Old-generation pods only accept server versions starting with "0".
        if(Util.isOldGeneration(model) && !latestFWVersionStr.startsWith("0")) {
            return false
        }

        // Identical strings return before parsing: "1.2.3" against "1.2.3" gives false.
        if(latestFWVersionStr == firmwareToCheck) return false

        val serverVersion = Version.parseFirmwareFromStringToVersion(latestFWVersionStr)
        val localVersion = Version.parseFirmwareFromStringToVersion(firmwareToCheck)

        // For a beta server build, any difference in versionList offers the update, even toward a
        // lower version. Otherwise only a server version above the local one does.
        if(serverVersion.isBetaVersion && localVersion.versionList != serverVersion.versionList) {
            return true
        }

        return !localVersion.isGreaterOrEqualThan(serverVersion)
    }

}
