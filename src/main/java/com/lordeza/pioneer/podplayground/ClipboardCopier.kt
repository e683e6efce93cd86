/*
 * Hides the fragment's loading indicator, then copies the held text to the clipboard under a fixed
 * label.
 */
package com.lordeza.pioneer.podplayground

import com.lordeza.pioneer.util.Util

class ClipboardCopier(private val fragment: PodPlaygroundFragment, private val textToCopyToClipboard: String) {
    fun run() {
        fragment.hideLoading()
        Util.copyToClipboard(textToCopyToClipboard, "Playground Logger Copy")
    }
}
