/*
 * Declares an empty abstract base type for profile input data.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

abstract class ProfileInputData
