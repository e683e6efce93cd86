/*
 * Lists the summary-tab cards a user can close, each tied to a preference key whose boolean value
 * records whether that card was closed.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.App

enum class SummaryTabClosableCard(val identifier: String) {
    TRAINING_PLANS("notification_card_closed_training_plans"),
    NEW_METRICS("PREF_NOTIFICATION_CARD_CLOSED_NEW_METRICS"),
    PDC_CORRECTOR_UPDATE_CARD("PREF_NOTIFICATION_CARD_UPDATE_PDC_CLOSED"),
    MEMBERSHIP("notification_card_closed_membership"),
    MEMBERSHIP_FREE_MONTH("notification_card_closed_membership_free_month"),
    NEXT_GEN("next_gen_card_closed_training_plans"),
    GET_STARTED_WITH_LORDEZA("PREF_NOTIFICATION_GET_STARTED_WITH_LORDEZA_CARD_CLOSED"),
    ;

    companion object {
        /**
         * Rebuilt from App.prefs on every read, so it reflects the current values; a key that was
         * never written reads as false, meaning the card is still open.
         */
        val cardClosedMap: Map<SummaryTabClosableCard, Boolean>
        get() = SummaryTabClosableCard.entries.associateWith { App.prefs.getBoolean(it.identifier, false) }
    }
}
