/*
 * Lists the body parts a pain entry can point to. Each one pairs a lowercase serviceId string with
 * a string resource used for display.
 */
package com.lordeza.pioneer.room

import android.content.Context
import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.lordeza.pioneer.R

@Keep
enum class BodyPart(val serviceId: String, @StringRes val displayTextRes: Int) {
    KNEE("knee", R.string.body_part_knee),
    ANKLE("ankle", R.string.body_part_ankle),
    HIP("hip", R.string.body_part_hip),
    FOOT("foot", R.string.body_part_foot),
    PLANTAR("plantar", R.string.body_part_plantar),
    CALF("calf", R.string.body_part_calf),
    ACHILLES("achilles", R.string.body_part_achilles),
    SHINS("shins", R.string.body_part_shins),
    HAMSTRING("hamstring", R.string.body_part_hamstring),
    QUADRICEPS("quadriceps", R.string.body_part_quadriceps),
    OTHER("other", R.string.title_other),
    ;

    /**
     * Resolves the label in the given context's locale. OTHER uses the shared title_other string.
     */
    fun getDisplayText(nonNullContext: Context): String {
        return nonNullContext.getString(displayTextRes)
    }
}
