/*
 * Removes stored files either by path or by folder. Cached maps, shoes and runs are cleared
 * through FileStorageUtil.deleteFolder, and run files are also found by extension under the
 * documents directory and the internal files directory.
 */
package com.lordeza.pioneer.util

import android.os.Environment
import com.lordeza.pioneer.App
import java.io.File

/**
 * Util that deals with files directly
 */
object FileUtil {

    fun deleteFile(fileName: String) = File(fileName).delete()

    fun hasFile(fileFullPath: String): Boolean {
        val file = File(fileFullPath)
        // A path counts only if it exists and its name contains a dot, so an extensionless file or
        // a plain folder returns false.
        return file.exists() && file.name.contains(".")
    }

    fun deleteCachedMaps(){
        FileStorageUtil.deleteFolder("Maps", MemoryType.CACHE)
    }

    fun deleteCachedRuns(){
        // These literals match FileStorageUtil's ACTIVITY_FOLDER and ACTIVITY_CHART_ENTRIES_FOLDER
        // and the memory types used for them there.
        FileStorageUtil.deleteFolder("Activity", MemoryType.EXTERNAL)
        FileStorageUtil.deleteFolder("ActivityChart", MemoryType.CACHE)

        val folderActivity = "${App.instance.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)}/"
        File(folderActivity).walkTopDown().forEach {
            // contains also matches longer extensions, so both run.offline and run.online2 are
            // deleted.
            if(it.extension.contains("offline") || it.extension.contains("online")) {
                it.delete()
            }
        }

        val internalFilesDir = App.instance.filesDir
        internalFilesDir?.apply {
            walkTopDown().forEach {
                if(it.extension.contains("offline") || it.extension.contains("online")) {
                    it.delete()
                }
            }
        }
    }

    fun deleteCachedShoes(){
        FileStorageUtil.deleteFolder("Shoes", MemoryType.CACHE)
    }

}
