/*
 * Lists the stages of the two-pod pairing process in the order they run, each with a string
 * resource. It turns a stage into display text and tells whether pairing has ended.
 */
package com.lordeza.pioneer.settings.duopairing

import android.content.Context

import com.lordeza.pioneer.R

enum class DuoPodPairStep(val descriptionStringRes: Int) {
    STARTING_PROCESS(R.string.starting_process),
    CONNECTING_TO_FIRST_POD_TO_CHECK_FIRMWARE(R.string.connecting_to_first_pod_to_check_firmware),
    CHECKING_FIRMWARE_1(R.string.checking_firmware_1),
    SEARCHING_SECOND_POD(R.string.searching_second_pod),
    CHECKING_FIRMWARE_2(R.string.checking_firmware_2),
    SENDING_MAC_1_TO_POD_2(R.string.sending_mac_1_to_pod_2),
    CONNECTING_TO_FIRST_POD_TO_SEND_MAC_2(R.string.connecting_to_first_pod_to_send_mac_2),
    SENDING_MAC_2_TO_POD_1(R.string.sending_mac_2_to_pod_1),
    SUCCESS(R.string.title_success),
    FAILURE(R.string.failure);

    /**
     * Steps still in progress get "..." appended, while SUCCESS and FAILURE show their text
     * unchanged. For example, SEARCHING_SECOND_POD shows its resource text followed by "...".
     */
    fun getDescriptionText(nonNullContext: Context): String {
        val description = nonNullContext.getString(descriptionStringRes)
        return when (this) {
            SUCCESS -> description
            FAILURE -> description
            else -> "$description..."
        }
    }

    /**
     * True only for SUCCESS and FAILURE, the two steps that have no step after them.
     */
    fun isFinalState(): Boolean = this == SUCCESS || this == FAILURE
}
