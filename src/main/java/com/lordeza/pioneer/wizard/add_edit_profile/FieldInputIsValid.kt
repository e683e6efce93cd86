/*
 * Initializes the field's validator and returns its verdict, or null when validatorsMap holds no
 * validator for that field.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

private fun CreateOrEditProfileFragment.fieldInputIsValid(fieldToValidate: FieldsToValidate): Boolean? {
    initializeValidator(fieldToValidate)
    return validatorsMap[fieldToValidate]?.inputIsValid()
}
