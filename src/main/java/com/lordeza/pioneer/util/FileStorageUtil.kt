/*
 * Stores app data as files in folders resolved through MemoryType. Activity details and chart
 * entries are turned into JSON with the app's Gson instance, written by saveStringToFile and read
 * back by getStringFromFile, using the activity id as the file name. Images and CSV exports are
 * written to the cache images folder and returned as FileProvider content URIs. The delete helpers
 * remove either single files or whole folder trees. Each read or write creates its folder if it is
 * missing, so callers need no setup step.
 */
package com.lordeza.pioneer.util

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import com.github.mikephil.charting.data.Entry
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.reflect.TypeToken
import com.opencsv.CSVWriter
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.activity.ActivityDetail
import com.lordeza.pioneer.model.activity.ActivityMetric
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.lang.reflect.Type
import okio.Path.Companion.toPath

/**
 * Utility class for reading/writing files in external storages
 */
class FileStorageUtil {

    companion object {

        /**
         * These folder names are passed to MemoryType.getFilesDir. FileUtil repeats several of
         * them as literals, so renaming one here needs the same change there.
         */
        const val ACTIVITY_FOLDER = "Activity"
        const val ACTIVITY_CHART_ENTRIES_FOLDER = "ActivityChart"
        const val SHOES_FOLDER = "Shoes"
        const val MAP_FOLDER = "Maps"
        const val IMAGES_FOLDER = "images"

        /**
         * Serialises the whole detail to JSON and overwrites the file named after its id in the
         * EXTERNAL Activity folder. Memory and IO failures are only logged, so the caller is never
         * told that a save failed.
         */
        fun saveActivityDetail(activityDetail: ActivityDetail){
            try{
                val jsonActivity = App.instance.gson.toJson(activityDetail)
                saveStringToFile(ACTIVITY_FOLDER, activityDetail.id.toString(), jsonActivity)
            }catch (outOfMemoryError: OutOfMemoryError) {
                Log.d(this::class.java.simpleName, outOfMemoryError.message ?: "")
            }catch (exception: IOException) {
                Log.d(this::class.java.simpleName, exception.message ?: "")
            }
        }

        /**
         * Returns null when the folder can't be resolved or no file exists for this id. A file
         * that exists but holds malformed JSON makes Gson throw, and an IO error during the read
         * is not caught on this path.
         */
        fun getActivityDetail(activityId: Long):ActivityDetail?{
            val jsonActivityDetail = FileStorageUtil.getStringFromFile(ACTIVITY_FOLDER, activityId.toString())
            return jsonActivityDetail?.let{ App.instance.gson.fromJson(it, ActivityDetail::class.java) }
        }

        /**
         * Removes both the EXTERNAL detail file and the CACHE chart file for one id. A missing
         * file or folder is skipped silently.
         */
        fun deleteAllActivityDetailIfPossible(activityId: Long) {
            deleteFileFromFolder(ACTIVITY_FOLDER, activityId.toString())
            deleteFileFromFolder(ACTIVITY_CHART_ENTRIES_FOLDER, activityId.toString(), MemoryType.CACHE)
        }

        /**
         * Chart entries are stored under CACHE while details use EXTERNAL, and the matching get
         * and delete calls expect that split.
         */
        fun saveActivityChartEntries(activityId: Long, chartEntries: Map<ActivityMetric, List<Entry>>){
            try{
                val jsonActivityChartEntries = App.instance.gson.toJson(chartEntries)
                saveStringToFile(ACTIVITY_CHART_ENTRIES_FOLDER, activityId.toString(), jsonActivityChartEntries, MemoryType.CACHE)
            }catch (outOfMemoryError: OutOfMemoryError) {
                Log.d(this::class.java.simpleName, outOfMemoryError.message ?: "")
            }catch (exception: IOException) {
                Log.d(this::class.java.simpleName, exception.message ?: "")
            }
        }

        fun getActivityChartEntries(activityId: Long): Map<ActivityMetric, List<Entry>>?{
            val jsonActivityChartEntries = FileStorageUtil.getStringFromFile(ACTIVITY_CHART_ENTRIES_FOLDER, activityId.toString(), MemoryType.CACHE)
            val activityChartEntries : Map<ActivityMetric, List<Entry>>? = jsonActivityChartEntries?.let {
                // The TypeToken keeps the generic map and list types at runtime. With a raw Map
                // class, Gson would build untyped maps instead of ActivityMetric keys and Entry
                // lists.
                val type: Type = object : TypeToken<Map<ActivityMetric, List<Entry>>>() {}.type
                App.instance.gson.fromJson(it, type)
            }
            return activityChartEntries
        }


        /**
         * Returns the content of the file (or null) for the received folder and file path
         */
        fun getStringFromFile(baseFolder: String, filePath: String, memoryType: MemoryType = MemoryType.EXTERNAL): String?{
            // Stays null unless the whole read succeeds, so an out-of-memory error or an index
            // overflow makes the method return null.
            var value: String? = null

            val downloadFolder: File = memoryType.getFilesDir(baseFolder) ?: return null

            // mkdir creates only the last path level and its result is ignored. If it fails, the
            // read simply finds no file.
            if (!downloadFolder.exists()) {
                downloadFolder.mkdir()
            }

            var fis: FileInputStream? = null
            var bis: BufferedInputStream? = null

            try {
                val targetFile = File(downloadFolder, filePath)

                if (!targetFile.exists()) {
                    return null
                }

                // The array is sized from the length taken here. For example, a 70,000-byte file
                // gives a 70,000-byte array, filled over three reads of 32,768, 32,768 and 4,464
                // bytes.
                val fileSize = targetFile.length()

                fis = FileInputStream(targetFile)
                bis = BufferedInputStream(fis)

                val fileBytes = ByteArray(fileSize.toInt())
                val buffer = ByteArray(32 * 1024) // 32k buffer
                var i = 0
                var tempIndex: Int
                var len: Int
                do {
                    len = bis.read(buffer)
                    // read returns -1 at the end of the stream, which ends the loop, and zero is
                    // handled the same way.
                    if (len <= 0) break
                    tempIndex = 0
                    while (tempIndex < len) {
                        // i is the running write position. If the file grew after its length was
                        // taken, i passes the end of the array and the catch below leads to a null
                        // result.
                        fileBytes[i++] = buffer[tempIndex]
                        tempIndex++
                    }
                } while (true)

                // Decodes as UTF-8, the same encoding saveStringToFile writes.
                value = String(fileBytes, Charsets.UTF_8)

            } catch (outOfMemoryError: OutOfMemoryError) {
                // An out-of-memory error is sent to Crashlytics both as a log line and as a
                // non-fatal exception, and then null is returned.
                FirebaseCrashlytics.getInstance().log(
                    "Out of memory error: " + (outOfMemoryError.message
                        ?: ""))
                FirebaseCrashlytics.getInstance().recordException(
                    Exception("Out of memory error: " + (outOfMemoryError.message
                        ?: "")))
            }catch (arrayOutOfBounds: ArrayIndexOutOfBoundsException) {
                logd(this,"Will not be able to cache shoes")
            } finally {
                // Closing the buffered stream also closes fis, so the second close has nothing
                // left to do.
                bis?.close()
                fis?.close()
            }

            return value
        }

        /**
         * Writes the string to the file with the received name in the given folder
         */
        @Throws(IOException::class)
        fun saveStringToFile(baseFolder: String, fileName: String, stringToSave: String, memoryType: MemoryType = MemoryType.EXTERNAL){

            // Returns without writing when the folder can't be resolved, so callers get no error
            // in that case.
            val downloadFolder: File = memoryType.getFilesDir(baseFolder) ?: return

            if (!downloadFolder.exists()) {
                downloadFolder.mkdir()
            }

            var bais: ByteArrayInputStream? = null
            var bis: BufferedInputStream? = null
            var fos: FileOutputStream? = null
            var bos: BufferedOutputStream? = null

            try {
                val targetFile = File(downloadFolder, fileName)

                // Encodes the string as UTF-8. FileOutputStream truncates any existing file, so
                // each save replaces the old content entirely.
                val bytes = stringToSave.toByteArray(Charsets.UTF_8)
                bais = ByteArrayInputStream(bytes)
                bis = BufferedInputStream(bais)

                fos = FileOutputStream(targetFile)
                bos = BufferedOutputStream(fos)

                val buffer = ByteArray(32 * 1024) // 32k buffer
                var i: Int
                // Copies until read returns -1. A 70,000-byte string is written as 32,768, 32,768
                // and 4,464 bytes.
                while (bis.read(buffer).also { i = it } > 0) {
                    bos.write(buffer, 0, i)
                }

            } catch (outOfMemoryError: OutOfMemoryError) {
                // IOException is not caught here and reaches the caller, while an out-of-memory
                // error is only reported.
                FirebaseCrashlytics.getInstance().log("Out of memory error saveStringToFileEncoded: " + (outOfMemoryError.message ?: ""))
                FirebaseCrashlytics.getInstance().recordException(Exception("Out of memory error saveStringToFileEncoded: " + (outOfMemoryError.message ?: "")))
            } finally {
                // bos must be closed before fos, because closing it flushes its buffer into fos.
                // Closing fos first would make that final flush fail.
                bis?.close()
                bos?.close()
                bais?.close()
                fos?.close()
            }
        }

        /**
         * Writes the bitmap as a PNG into the cache images folder and returns a content URI for
         * it. A null bitmap, an unresolved folder or an IOException all give null, and an existing
         * file with the same name is overwritten.
         */
        @Suppress("DEPRECATION")
        fun saveImageToCacheGetUri(bitmap: Bitmap?, imageName: String) : Uri? {

            if(bitmap == null){
                return null
            }

            try {
                val downloadFolder: File = MemoryType.CACHE.getFilesDir(IMAGES_FOLDER) ?: return null

                if(!downloadFolder.exists()){
                    downloadFolder.mkdirs()
                }

                val file = File(downloadFolder, imageName)

                // Android ignores the quality value for PNG because the format is lossless. The
                // use block closes the stream even if compress throws.
                FileOutputStream(file.toString()).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                }

                // The authority is read from the file_provider string resource. It must match the
                // provider declared for the app, or getUriForFile throws IllegalArgumentException.
                return FileProvider.getUriForFile(App.instance, App.instance.getString(R.string.file_provider), file)

            } catch (e: IOException) {
                e.printStackTrace()
            }

            return null
        }

        /**
         * Writes each array as one CSV row into the same cache images folder that images use, so
         * the URI comes from the same FileProvider call. An IOException gives null.
         */
        fun saveCsvToExportGetUri(itemsToExport: List<Array<String>>, fileName: String) : Uri? {

            val downloadFolder: File = MemoryType.CACHE.getFilesDir(IMAGES_FOLDER) ?: return null

            if(!downloadFolder.exists()){
                downloadFolder.mkdirs()
            }

            val file = File(downloadFolder, fileName)

            try {
                val writer = CSVWriter(FileWriter(file))
                writer.writeAll(itemsToExport)
                writer.close()

                return FileProvider.getUriForFile(App.instance, App.instance.getString(R.string.file_provider), file)

            } catch (e: IOException) {
                e.printStackTrace()
            }

            return null
        }

        /**
         * walkTopDown visits the folder itself first and then its entries, deleting each in that
         * order. The delete results are ignored.
         */
        fun deleteFolder(mapFolder: String, memoryType: MemoryType) {
            memoryType.getFilesDir(mapFolder)?.apply {
                walkTopDown().forEach { it.delete() }
            }
        }

        /**
         * Deletes one file only if its folder exists. A missing file makes delete return false,
         * which is ignored, and any exception is only logged.
         */
        fun deleteFileFromFolder(mapFolder: String, fileName: String, memoryType: MemoryType = MemoryType.EXTERNAL) {
            try {
                memoryType.getFilesDir(mapFolder)?.apply {
                    if(exists()) {
                        val file = File(this, fileName)
                        file.delete()
                    }
                }
            } catch (e: Exception){
                logd(this,"File could not get deleted ${"$mapFolder".toPath()}/${fileName}. Reason: ${e.message}")
            }
        }
    }
}
