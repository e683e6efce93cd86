/*
 * Waits half a second, then updates the apply-and-save dialog from the edit text on the main
 * thread.
 */
package com.lordeza.pioneer.filter.create

import android.widget.EditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 显示应用和保存对话框的延迟函数
 */
suspend fun BaseCreateFilterFragment.showApplyAndSaveDialogDelay(edittext: EditText) {
    delay(500)
    withContext(Dispatchers.Main) {
        showApplyAndSaveDialogUpdate(edittext)
    }
}
