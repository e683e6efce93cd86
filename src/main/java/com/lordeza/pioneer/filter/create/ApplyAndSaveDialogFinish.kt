/*
 * Finishes the fragment with an OK result once the dialog is done.
 */
package com.lordeza.pioneer.filter.create

/**
 * 应用和保存对话框的完成函数
 */
fun BaseCreateFilterFragment.finishApplyAndSaveDialog() {
    finishWithOkResult()
}
