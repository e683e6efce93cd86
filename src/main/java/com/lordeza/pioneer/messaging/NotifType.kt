/*
 * Pairs each string key with a title and body string resource, and finds the entry for a given
 * key.
 */
package com.lordeza.pioneer.messaging

import com.lordeza.pioneer.R

enum class NotifType (val stringKey: String, val titleStringRes: Int, val descriptionStringRes: Int){
    SUBSCRIPTION_UPDATE("push_notification_subscription_updated_title", R.string.push_notification_subscription_updated_title, R.string.push_notification_subscription_updated_body);

    companion object {
        /**
         * A null or unknown key matches no entry and returns null.
         */
        fun getNotifByType(stringType: String?): NotifType? {
            return NotifType.values().find {
                stringType == it.stringKey
            }
        }
    }
}
