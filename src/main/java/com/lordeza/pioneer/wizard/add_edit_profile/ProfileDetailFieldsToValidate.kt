/*
 * Lists the profile-detail fields the wizard validates, each optionally limited to certain wizard
 * states, with a companion filter that picks the fields for one state; a null list means the field
 * shows in every state.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

enum class ProfileDetailFieldsToValidate(
    val displayedOnlyForStates: List<AddOrEditProfileWizard.State>? = null
) {
    TIME_ZONE,
    TEMPERATURE,
    GENDER,
    DATE_OF_BIRTH,
    DISTANCE_UNIT,
    HEIGHT(
        arrayListOf(
            AddOrEditProfileWizard.State.CREATE,
            AddOrEditProfileWizard.State.CREATE_PARTIAL,
            AddOrEditProfileWizard.State.CREATE_SOCIAL
        )
    ),
    WEIGHT(
        arrayListOf(
            AddOrEditProfileWizard.State.CREATE,
            AddOrEditProfileWizard.State.CREATE_PARTIAL,
            AddOrEditProfileWizard.State.CREATE_SOCIAL
        )
    ),
    /**
     * LANGUAGE shows only when editing, while HEIGHT and WEIGHT show in the three creation states
     * but never in EDIT.
     */
    LANGUAGE(arrayListOf(AddOrEditProfileWizard.State.EDIT)),
    RACE_GOAL,
    ;
    companion object {
        /**
         * Return fields filtered for exact wizard state
         */
        fun getFilterByState(state: AddOrEditProfileWizard.State): List<ProfileDetailFieldsToValidate> {
            // For EDIT this keeps every field except HEIGHT and WEIGHT.
            return entries.filter { it.displayedOnlyForStates?.contains(state) ?: true }
        }
    }
}
