package com.lordeza.pioneer.podsync

import android.content.Context
import androidx.work.WorkInfo
import com.lordeza.pioneer.R

internal fun WorkInfo.getFailureCodeWithTextFromWorkInfo(context: Context): Pair<Int?, String?> {
    // The "error" output must be an Int. Any other type, or no value, gives (null, null).
    val errorCode = (this.outputData.keyValueMap["error"] as? Int)
    val errorMessage = when(errorCode){
        // Code 499 gets the timeout text. Any other code is shown as its number, for example 500
        // gives "500".
        499 -> context.getString(R.string.request_time_out_reached)
        null -> null
        else -> errorCode.toString()
    }
    return Pair(errorCode, errorMessage)
}
