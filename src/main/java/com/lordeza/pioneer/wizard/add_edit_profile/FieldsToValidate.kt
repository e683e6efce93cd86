/*
 * Lists the form fields the profile wizard validates, each optionally limited to certain wizard
 * states; a null state list means the field shows in every state.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

enum class FieldsToValidate(
    val displayedOnlyForStates: List<AddOrEditProfileWizard.State>? = null
) {
    USERNAME,
    FIRST_NAME,
    LAST_NAME,
    EMAIL(
        arrayListOf(
            AddOrEditProfileWizard.State.CREATE,
            AddOrEditProfileWizard.State.EDIT,
            AddOrEditProfileWizard.State.CREATE_SOCIAL
        )
    ),
    PASSWORD(arrayListOf(AddOrEditProfileWizard.State.CREATE)),
    ;

    companion object {
        /**
         * Return fields filtered for exact wizard state
         */
        fun getFiltersByState(state: AddOrEditProfileWizard.State): List<FieldsToValidate> {
            // Keeps a field when its list holds the state or is null; EDIT yields USERNAME,
            // FIRST_NAME, LAST_NAME and EMAIL but not PASSWORD.
            return entries.filter { it.displayedOnlyForStates?.contains(state) ?: true }
        }
    }
}
