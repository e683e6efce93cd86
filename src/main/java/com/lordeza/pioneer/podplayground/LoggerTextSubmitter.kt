/*
 * Hands the already filtered and formatted rows to the fragment's log list adapter.
 */
package com.lordeza.pioneer.podplayground

class LoggerTextSubmitter(private val fragment: PodPlaygroundFragment, private val loggerText: List<TextViewItem>) {
    fun run() {
        fragment.loggerViewAdapter.submitList(loggerText)
    }
}
