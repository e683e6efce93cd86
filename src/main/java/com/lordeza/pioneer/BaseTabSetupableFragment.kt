/*
 * Contract for a fragment that can be told to refresh its screen content.
 */
package com.lordeza.pioneer

interface BaseTabSetupableFragment {
    fun updateScreenContent()
}
