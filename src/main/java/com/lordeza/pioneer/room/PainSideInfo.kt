/*
 * Names which side a pain is on: left, right or both. Each value has a service id string and a
 * display string resource that getDisplayText resolves.
 */
package com.lordeza.pioneer.room

import android.content.Context
import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.lordeza.pioneer.R

@Keep
enum class PainSideInfo(val serviceId: String, @StringRes val displayTextRes: Int) {
    LEFT("left", R.string.left),
    RIGHT("right", R.string.right),
    BOTH("both", R.string.left_and_right);

    fun getDisplayText(nonNullContext: Context): String {
        return nonNullContext.getString(displayTextRes)
    }
}
