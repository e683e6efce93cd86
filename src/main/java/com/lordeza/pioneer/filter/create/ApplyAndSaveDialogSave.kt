package com.lordeza.pioneer.filter.create

import android.widget.EditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 应用和保存对话框的保存函数
 */
suspend fun BaseCreateFilterFragment.applyAndSaveDialogSave(edittext: EditText) {
    // Save the filter under the entered name, then finish on the main thread
    viewModel.applyAndSaveFilter(edittext.text.toString())

    // Runs only after the insert returns, and on the main thread because finishing touches the
    // fragment.
    withContext(Dispatchers.Main) {
        finishApplyAndSaveDialog()
    }
}
