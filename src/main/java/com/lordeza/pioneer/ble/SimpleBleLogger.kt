/*
 * Writes BLE and app events for users with STRYDER access to one AES-encrypted text file per day
 * in a cache log directory, and shares or prunes the last seven days of those files. The BleLogger
 * overrides echo each message to the app log and pass it to writeSimpleBleToLogger, which keeps
 * only certain LogType values and builds a key/value map. writeLoggerFile moves the work to an IO
 * coroutine and checks access and user id, then writeToLogFile joins the values, encrypts the line
 * and appends it as a single Base64 line. shareLogs and deleteDeprecatedLogs match the same
 * date-named files: today and the six days before.
 */
package com.lordeza.pioneer.ble

import android.net.Uri
import android.util.Base64
import android.widget.Toast
import androidx.annotation.VisibleForTesting
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.lordeza.ble.BleLogger
import com.lordeza.ble.BleManager
import com.lordeza.ble.LogType
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.logger.loge
import com.lordeza.pioneer.model.AccessType
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MemoryType
import com.lordeza.pioneer.util.Util
import java.io.BufferedWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileWriter
import java.io.IOException
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * deviceId, when given, prefixes app-log messages and is used as the pod id in file entries.
 */
class SimpleBleLogger(val deviceId: String? = null) : BleLogger {
    companion object {
        private const val SECRET_KEY = "<SECRET_KEY>"
        private const val ALGORITHM = "AES"
        private const val IV_STRING = "805928D9E7BB4483C6C501578AF0ACEE"

        fun writeSimpleBleToLogger(
            logType: LogType?,
            deviceId: String?,
            stringToLog: String?,
            loggerEvent: LogFileEvent? = null,
        ) {
            // Only connection, command, scanner, queue and device-info types reach the file; any
            // other LogType, or null, is dropped.
            when (logType) {
                LogType.ACK,
                LogType.NAK,
                LogType.SENT_COMMAND, LogType.CONNECTION_STATE_CHANGE, LogType.SCANNER, LogType.CLEAR_COMMAND_QUEUE,
                LogType.FIRMWARE_VERSION, LogType.MODEL_NUMBER, LogType.SOFTWARE_REVISION, LogType.BATTERY_LEVEL -> {
                    val desiredId = BleManager.getInstance().desiredAddress
                    // Chooses between deviceId and the BleManager's desiredAddress; if the result
                    // is blank, no entry is written.
                    val podId = deviceId.orIfNullOrEmpty(desiredId.orEmpty())
                    if (podId.isNotNullOrBlank()) {
                        // The map's insertion order sets the column order in the file line: type,
                        // pod id, then text, e.g. ACK|<pod>|<text>.
                        val logText = mapOf(
                            "BleLogType" to logType.name,
                            "LordezaPodId" to podId,
                            "Log" to stringToLog.orEmpty()
                        )
                        val event = loggerEvent ?: LogFileEvent.INFO
                        writeLoggerFile(event, loggerTextMap = logText)
                    }
                }
                else -> doNothing()
            }
        }

        private fun encrypt(plaintext: String): String? {
            return try {
                // Arrays.copyOf truncates or zero-pads the key bytes to 32, an AES-256 key length,
                // and the IV bytes to 16, the AES block size.
                val keyBytes = Arrays.copyOf(SECRET_KEY.toByteArray(), 32)
                val secretKey = SecretKeySpec(keyBytes, ALGORITHM)
                val cipher = Cipher.getInstance("$ALGORITHM/CBC/PKCS5PADDING")
                val ivParameterSpec = IvParameterSpec(Arrays.copyOf(IV_STRING.encodeToByteArray(), 16))
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec)
                val encryptedBytes = cipher.doFinal(plaintext.toByteArray())
                // Base64.DEFAULT breaks its output into lines, so writeToLogFile strips the
                // newlines to keep each entry on one line.
                Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
            } catch (e: Exception) {
                logd(this, "Logger Encryption exception: ${e.stackTraceToString()}")
                // A null result makes writeToLogFile skip this entry.
                null
            }
        }

        fun writeLoggerFile(
            loggerEvent: LogFileEvent? = null,
            loggerText: String? = null,
            loggerList: List<Any>? = null,
            loggerTextMap: Map<String, Any>? = null
        ) {
            // Returns at once; the access check and file write run later on the IO dispatcher, off
            // the main thread.
            MainScope().launch(Dispatchers.IO) {
                // Nothing is written unless the user has STRYDER access and a user id is set.
                if (!Util.userHasAccessType(AccessType.STRYDER) || GlobalVar.getUserId() == null) return@launch

                val event = loggerEvent ?: LogFileEvent.INFO
                // loggerList wins over loggerText, and a lone text becomes a one-item list; when
                // loggerTextMap is present, writeToLogFile uses it instead of both.
                val loggerText = loggerList ?: loggerText?.let { listOf(it) }

                SimpleBleLogger.writeToLogFile(event.name, loggerList = loggerText, loggerTextMap = loggerTextMap)
            }
        }


        fun shareLogs(activity: FragmentActivity) {
            try {
                val logPath = getLogFilesDir() ?: return
                if (!logPath.exists()) {
                    Toast.makeText(App.getInstance(), "No log files found", Toast.LENGTH_LONG).show()
                    return
                }

                val today = LocalDate.now()

                // Builds names for today and the six previous days in LocalDate.toString form
                // (yyyy-MM-dd), keeping only files that exist.
                val filesUri = (0..6).map { daysAgo ->
                    today.minusDays(daysAgo.toLong()).toString()
                }.mapNotNull { formattedDate ->
                    val file = File(logPath, "$formattedDate.txt")
                    if (file.exists()) {
                        try {
                            FileProvider.getUriForFile(
                                App.getInstance(),
                                App.getInstance().getString(R.string.file_provider),
                                file
                            )
                        } catch (e: Exception) {
                            logd(this, "Exceptuon occurred: ${e.stackTraceToString()}")
                            Toast.makeText(App.getInstance(), "Could not generate sharable file", Toast.LENGTH_LONG).show()
                            // Because map is inline, this return exits shareLogs itself, so one
                            // failing file cancels the whole share after the toast.
                            return
                        }
                    } else null
                }

                if (filesUri.isNullOrEmpty()) {
                    Toast.makeText(App.getInstance(), "No log files found", Toast.LENGTH_LONG).show()
                } else {
                    // Passes the FileProvider content URIs, ordered from today backwards.
                    Util.share(
                        activity,
                        "Share Logs",
                        "Logs for user: ${GlobalVar.getUserId().orEmpty()}",
                        ArrayList<Uri>().apply { addAll(filesUri) }
                    )
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        @VisibleForTesting
        internal fun writeToLogFile(loggerEvent: String, loggerList: List<Any>? = null, loggerTextMap: Map<String, Any>? = null) {
            val logTime = LocalDateTime.now()

            val logPath = getLogFilesDir()
            if (logPath == null) return

            if (!logPath.exists()) {
                // Creates only the last directory level; if that fails, the FileWriter below
                // throws FileNotFoundException, which is logged.
                logPath.mkdir()
            }

            // One file per calendar day; the date part of the name is what shareLogs and
            // deleteDeprecatedLogs match on.
            val file = File(logPath.toString(), "${logTime.toLocalDate()}.txt")

            try {
                val buffer = BufferedWriter(FileWriter(file, true)) // true parameter enables append mode
                // Map values take precedence over the list; with neither, the joined text is
                // empty.
                val text = loggerTextMap?.values ?: loggerList
                val formattedText = text.orEmpty().joinToString("|")
                // Plaintext looks like '<time>-INFO: ACK|<pod>|<text>', with the time from
                // LocalTime.toString.
                val textToWrite = "${logTime.toLocalTime()}-$loggerEvent: $formattedText"
                val encryptedText = encrypt(textToWrite)

                encryptedText?.let {
                    buffer.append(encryptedText.replace("\n", ""))
                    buffer.newLine()
                    buffer.close()
                }
            } catch (e: IOException) {
                if (e is FileNotFoundException) {
                    logd(this, "Write permission? File not found exception")
                } else {
                    e.printStackTrace()
                }
            }
        }

        /**
         * May return null; each caller here then writes, shares or deletes nothing.
         */
        fun getLogFilesDir(): File? = MemoryType.CACHE.getFilesDir("log_files")

       fun deleteDeprecatedLogs() {
            // Pruning runs only for STRYDER users; for others, existing files stay.
            if (Util.userHasAccessType(AccessType.STRYDER)) {
                val today = LocalDate.now()
                val filesNameList = (0..6).map { daysAgo ->
                    today.minusDays(daysAgo.toLong()).toString()
                }.toSet()

                val logPath = getLogFilesDir()
                if (logPath == null || !logPath.exists()) return

                val listOfFiles = File(logPath.path).listFiles()

                if (!listOfFiles.isNullOrEmpty()) {
                    for (i in listOfFiles) {
                        try {
                            if (i.exists()) {
                                // Compares the text before the first dot, so '<date>.txt' is kept
                                // for any of the last seven days and every other file in the
                                // folder is deleted.
                                val fileName = i.name.split(".").firstOrNull()
                                if (filesNameList.contains(fileName)) {
                                    val status = "Deleted file: NO deletion to do for file ${i.name}"
                                    logd(this, status)
                                } else {
                                    val isDeleted = i.delete()
                                    val status = "Deleted file: ${i.name} - $isDeleted"
                                    logd(this, status)
                                }
                            }
                        } catch (e: Exception) {
                            if (e is FileNotFoundException) {
                                logd(this, "Deleted file: Write permission? File not found exception")
                            } else {
                                logd(this, "Deleted file: ExceptionDeleting file: ${e.stackTraceToString()}")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The three overrides mirror the message to the app log, then writeSimpleBleToLogger decides
     * from logType whether it also goes to the file.
     */
    override fun logd(stringToLog: String?, logType: LogType?) {
        App.getInstance().logd(getTextToLog(deviceId, stringToLog))
        writeSimpleBleToLogger(logType, deviceId, stringToLog)
    }

    /**
     * Info messages go to the app's debug-level log, the same as logd.
     */
    override fun logi(stringToLog: String?, logType: LogType?) {
        App.getInstance().logd(getTextToLog(deviceId, stringToLog))
        writeSimpleBleToLogger(logType, deviceId, stringToLog)
    }

    override fun loge(stringToLog: String?, logType: LogType?) {
        App.getInstance().loge(getTextToLog(deviceId, stringToLog))
        writeSimpleBleToLogger(logType, deviceId, stringToLog)
    }

    private fun getTextToLog(deviceId: String?, stringToLog: String?): String {
        // Prefixes the device id when it is not blank, then adds a fixed marker, e.g. 'pod1: text'
        // becomes '<marker>:pod1: text'.
        val textToLog = if (deviceId.isNullOrBlank()) stringToLog else "$deviceId: $stringToLog"
        return "\uD83D\uDD35\uD83E\uDDB7:$textToLog"
    }
}
