/*
 * Holds private default birth year, month and day values, and a helper that scrolls
 * AddOrEditProfileDetailsFragment's details scroll view to its bottom.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

import com.lordeza.pioneer.extensions.scrollToBottom

private const val DEFAULT_BIRTH_YEAR: Int = 1980
private const val DEFAULT_BIRTH_MONTH: Int = 1
private const val DEFAULT_BIRTH_DAY: Int = 4

//region Scrolling
private fun AddOrEditProfileDetailsFragment.scrollDetailsToBottom() =
    addOrEditProfileDetailsBinding.scrollView.scrollToBottom()
//endregion
