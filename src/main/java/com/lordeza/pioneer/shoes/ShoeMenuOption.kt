package com.lordeza.pioneer.shoes

import com.lordeza.pioneer.R

enum class ShoeMenuOption(val titleStringRes: Int, val colorRes: Int? = null) {

    MAKE_DEFAULT(R.string.action_make_default),
    RETIRE(R.string.action_retire, R.color.colorRed);

    companion object {
        fun getCorrectOptions(isDefaultShoe: Boolean): List<ShoeMenuOption> {
            // The default shoe is already the default, so MAKE_DEFAULT is dropped for it. The remaining
            // options keep their declared order.
            return values().filterNot { isDefaultShoe && it == MAKE_DEFAULT }
        }
    }
}
