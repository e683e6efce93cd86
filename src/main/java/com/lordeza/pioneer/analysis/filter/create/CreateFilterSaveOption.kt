package com.lordeza.pioneer.analysis.filter.create

import com.lordeza.pioneer.R

/**
 * Represents the options user has of saving a 'CreateFilter'
 * These options correspond to popup menu options for saving the filter
 */
enum class CreateFilterSaveOption(val displayNameStringRes: Int) {
    /**
     * User is able to apply this filter for the current session; however, it will not be
     * in their saved filters
     */
    APPLY(R.string.action_apply),
    /**
     * User is able to apply & save this filter for the current session; it will be saved in
     * their Filters
     */
    APPLY_AND_SAVE(R.string.action_apply_and_save)

}
