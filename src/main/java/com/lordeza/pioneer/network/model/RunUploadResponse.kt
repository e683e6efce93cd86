/*
 * Wraps a list of Long ids, empty unless filled during parsing.
 */
package com.lordeza.pioneer.network.model

import java.util.ArrayList

class RunUploadResponse {
    val ids: List<Long> = ArrayList()
}
