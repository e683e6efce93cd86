/*
 * Lists extra filter actions, each tied to a string resource for its title.
 */
package com.lordeza.pioneer.analysis.filter

import com.lordeza.pioneer.R

enum class FilterExtraOption(val titleStringRes: Int) {

    CREATE_NEW_FILTER(R.string.action_create_new_filter);
}
