/*
 * Enumerates the actions of the post-run more-options sheet, each with a sort position, a title
 * string and a text color defaulting to white.
 */
package com.lordeza.pioneer.post_run.moreoptions

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.lordeza.pioneer.R

enum class PostRunMoreOption(val sortOrder: Int, @StringRes val titleStringRes: Int, @ColorRes val colorRes: Int = R.color.colorWhite) {

    EDIT(0, R.string.action_edit_run_report),
    FAVORITE(1, R.string.calendar_action_favorite),
    UN_FAVORITE(2, R.string.calendar_action_unfavorite),
    PAIR_WORKOUT(3, R.string.action_pair_to_workout),
    UN_PAIR_WORKOUT(4, R.string.action_un_pair_workout),
    /**
     * SHARE and OPEN_IN_POWER_CENTER share sortOrder 5; a stable sort such as sortedBy keeps them
     * in declaration order.
     */
    SHARE(5, R.string.action_share),
    OPEN_IN_POWER_CENTER(5, R.string.action_open_in_powercenter),
    DOWNLOAD(6, R.string.calendar_action_download),
    VIEW_DETAILS(7, R.string.title_view_details),
    DELETE(8, R.string.action_delete, R.color.colorRed),
}
