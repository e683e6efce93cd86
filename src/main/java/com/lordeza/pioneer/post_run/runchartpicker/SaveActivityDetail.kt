/*
 * Writes an activity detail to file storage; a null detail is skipped and nothing is written.
 */
package com.lordeza.pioneer.post_run.runchartpicker

import com.lordeza.pioneer.model.activity.ActivityDetail
import com.lordeza.pioneer.util.FileStorageUtil

internal suspend fun saveActivityDetail(detail: ActivityDetail?) {
    detail ?: return
    FileStorageUtil.saveActivityDetail(detail)
}
