package com.lordeza.pioneer.settings

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.format.Formatter
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ActivityFilesBinding
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.util.MemoryType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Debug file browser, opened from the debug options: lists the files the app keeps in its
 * Documents folder (recorded runs, synced pod data), newest first. Tapping one shares a copy of it.
 */
class FilesActivity : BaseActivity() {

    private lateinit var activityFilesBinding: ActivityFilesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityFilesBinding = ActivityFilesBinding.inflate(layoutInflater)
        setContentView(activityFilesBinding.root)

        setSupportActionBar(activityFilesBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activityFilesBinding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        activityFilesBinding.filesRecyclerView.layoutManager = LinearLayoutManager(this)
        loadFiles()
    }

    private fun loadFiles() {
        activityFilesBinding.progressBar.visible()
        launch(Dispatchers.IO) {
            val files = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.listFiles()
                ?.filter { it.isFile }
                ?.sortedByDescending { it.lastModified() }
                ?: listOf()
            val rows = files.map {
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.File,
                    SettingsRowAdapter.SettingsRowType.Normal,
                    true, true, SettingsRowAdapter.SettingsRowColor.Default, SettingsRowAdapter.SettingsRowTitleColor.White,
                    it.name,
                    detailText = Formatter.formatShortFileSize(this@FilesActivity, it.length()),
                    data = it
                )
            }
            withContext(Dispatchers.Main) {
                activityFilesBinding.progressBar.gone()
                activityFilesBinding.filesRecyclerView.adapter = SettingsRowAdapter({ _, _, _, row ->
                    (row.data as? File)?.let { shareFile(it) }
                }).apply { submitList(rows) }
            }
        }
    }

    /**
     * The provider serves the cache folder only, so the file is copied there first.
     */
    private fun shareFile(file: File) {
        launch(Dispatchers.IO) {
            val shareFolder = MemoryType.CACHE.getFilesDir(SHARE_FOLDER) ?: return@launch
            shareFolder.mkdirs()
            val copy = file.copyTo(File(shareFolder, file.name), overwrite = true)
            val uri = FileProvider.getUriForFile(this@FilesActivity, getString(R.string.file_provider), copy)
            val intent = Intent(Intent.ACTION_SEND)
                .setType("*/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            withContext(Dispatchers.Main) {
                startActivity(Intent.createChooser(intent, file.name))
            }
        }
    }

    companion object {
        private const val SHARE_FOLDER = "files"
    }
}
