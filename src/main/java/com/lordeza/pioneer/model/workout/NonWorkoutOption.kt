/*
 * Enumerates the non-workout day choices: Gson maps each entry to its serialized name, and
 * getDisplayName resolves its string resource.
 */
package com.lordeza.pioneer.model.workout

import android.content.Context
import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.R

enum class NonWorkoutOption(@field:StringRes val stringRes: Int) {
    /**
     * Gson reads and writes this name, not the constant name, so renaming a constant leaves the
     * JSON unchanged.
     */
    @SerializedName("rest")
    REST(R.string.rest),

    @SerializedName("cross_train")
    CROSS_TRAIN(R.string.cross_training),

    @SerializedName("supplemental")
    SUPPLEMENTAL(R.string.title_supplement);

    fun getDisplayName(nonNullContext: Context) = nonNullContext.getString(stringRes)
}
