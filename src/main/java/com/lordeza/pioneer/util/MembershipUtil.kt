package com.lordeza.pioneer.util

import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.membership.MembershipFeatureValueOption
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.membership.SubscriptionAccessLevel
import com.lordeza.pioneer.settings.internal.InternalSetting
import com.lordeza.pioneer.settings.internal.isSwitchOn
import com.lordeza.pioneer.util.analytics.SubscriptionSignUpSource
import com.lordeza.pioneer.wizard.membership_purchase.MembershipPurchaseWizardActivity
import com.lordeza.pioneer.wizard.startNewWizardActivity
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException
import org.threeten.bp.format.FormatStyle

/**
 * Reads membership state from App.prefs. The internal ENABLE_ALL_SUBSCRIPTION_FEATURES switch
 * overrides the access level, subscriber flag and paid features, but never userIsPioneer or the
 * expiration date.
 */
object MembershipUtil {
    fun userSubscriptionAccessLevel(): SubscriptionAccessLevel {
        return if (InternalSetting.ENABLE_ALL_SUBSCRIPTION_FEATURES.isSwitchOn()) {
            // if the switch is ON, override the real value for whatever reason (testing new features, etc)
            SubscriptionAccessLevel.FULL_COACH
        } else {
            // orEmpty makes sure getFromBackendStr always gets a non-null string, even when the
            // preference is unset.
            App.prefs.getString("user_subscription_access_level", "").orEmpty()
                .let { SubscriptionAccessLevel.getFromBackendStr(it) }
        }
    }

    fun userIsSubscriber(): Boolean {
        return if (InternalSetting.ENABLE_ALL_SUBSCRIPTION_FEATURES.isSwitchOn()) {
            // if the switch is ON, override the real value for whatever reason (testing new features, etc)
            true
        } else {
            App.prefs.getBoolean("user_is_subscriber", false)
        }
    }

    fun userIsPioneer(): Boolean {
        return App.prefs.getBoolean("user_is_pioneer", false)
    }

    private fun userAccessibleFeatures(): List<String> {
        // An unset preference gives an empty list, so every paid feature check returns false.
        return App.prefs.getString("user_accessible_features", null)
            ?.let { Util.commaSeparatedStringToStringList(it) }.orEmpty()
    }

    fun getAllUserPaidFeatures(): Set<PaidFeature> {
        return if (InternalSetting.ENABLE_ALL_SUBSCRIPTION_FEATURES.isSwitchOn()) {
            PaidFeature.values().toSet()
        } else {
            // Keys with no matching PaidFeature are dropped instead of failing. Duplicate keys
            // collapse in the set.
            userAccessibleFeatures().mapNotNull { PaidFeature.getPaidFeatureByKey(it) }.toSet()
        }
    }

    private fun userSubscriptionExpirationDateUtc(): LocalDate? {
        return App.prefs.getString("user_subscription_expiration_date_utc", null)
            ?.let { strDate ->
                try {
                    // The stored value is first parsed as an ISO-8601 instant. Only
                    // DateTimeParseException falls back to the timezoned parser, and any exception
                    // from that parser propagates to the caller.
                    LocalDateTime.ofInstant(Instant.parse(strDate), ZoneOffset.UTC).toLocalDate()
                } catch (e: DateTimeParseException) {
                    // fall back to parsing a date string with a timezone
                    LocalDateTime.ofInstant(
                        DateUtil.getEpochMilliFromTimezonedString(strDate),
                        ZoneOffset.UTC
                    ).toLocalDate()
                }
            }
    }

    fun userSubscriptionExpirationDateUtc(formatStyle: FormatStyle): String {
        // Returns "???" when no expiration date is stored.
        return userSubscriptionExpirationDateUtc()?.format(DateTimeFormatter.ofLocalizedDate(formatStyle)) ?: "???"
    }

    fun userHasAccessToPaidFeature(paidFeature: PaidFeature): Boolean {
        return if (InternalSetting.ENABLE_ALL_SUBSCRIPTION_FEATURES.isSwitchOn()) {
            // if the switch is ON, override the real value for whatever reason (testing new features, etc)
            true
        } else {
            // Compares raw stored keys with paidFeature.key, so a key that getPaidFeatureByKey
            // would not resolve still grants access here.
            userAccessibleFeatures().contains(paidFeature.key)
        }
    }

    /**
     * Sets up the provided [doFunction] as a callback for this [LifecycleOwner] that will be called
     * each time [paidFeature] access status changes and is checked, and calls the function immediately.
     * The callback uses [userHasAccessToPaidFeature] as its flag to determine if the user has access.
     */
    fun onAccessToPaidFeatureChanged(paidFeature: PaidFeature, lifecycleOwner: LifecycleOwner,
                                     doFunction: (userHasAccess: Boolean) -> Unit) {
        onUserFeatureAccessChanged(lifecycleOwner) {
            userHasAccessToPaidFeature(paidFeature).let {
                logd(Tag.MEMBERSHIP, lifecycleOwner, "$paidFeature access is now $it")
                doFunction(it)
            }
        }
    }

    /**
     * Sets up the provided [doFunction] as a callback for this [LifecycleOwner] that will be called
     * each time the [App.userFeatureAccess] object is observed and calls the function immediately.
     */
    fun onUserFeatureAccessChanged(lifecycleOwner: LifecycleOwner, doFunction: () -> Unit) {
        // Runs once right away, then again on every observed change while the owner's lifecycle
        // allows it. doFunction must tolerate being called repeatedly.
        doFunction()
        App.userFeatureAccess.observe(lifecycleOwner) {
            logd(Tag.MEMBERSHIP, lifecycleOwner, "observed user feature access object changed")
            doFunction()
        }
    }

    /**
     * Starts the Membership Purchase Wizard ([MembershipPurchaseWizardActivity]) with the given signUpSource.
     * Passes the given [Enum] [callback] to the [startNewWizardActivity] function to hook into
     * when the wizard is completed and returns.
     */
    fun startMembershipPurchaseFlow(activity: BaseActivity, source: SubscriptionSignUpSource,
                                    summaryBannerSelectedOption: MembershipFeatureValueOption? = null,
                                    callback: (result: Enum<*>) -> Unit = { doNothing() })
    {
        // The wizard launch is wrapped in a lambda so that both fetch callbacks can run it.
        val function = {
            // start the Membership Purchase Wizard
            val wizardStartIntent = Intent(activity, MembershipPurchaseWizardActivity::class.java).apply {
                // These extra keys must match the ones the wizard reads.
                // summaryBannerSelectedOption may be null.
                putExtra("source_bundle_key", source)
                putExtra("SUMMARY_BANNER_MEMBERSHIP_OPTION", summaryBannerSelectedOption)
            }
            activity.startNewWizardActivity(wizardStartIntent, callback = callback)
        }

        // always fetch the user's feature access to make sure it has been updated to the latest
        activity.showLoading()
        // On success, the wizard opens only if the refreshed prefs still show a non-subscriber. On
        // failure, it opens anyway because the status can't be confirmed. Loading is hidden on
        // both paths.
        Util.fetchUserFeatureAccessAndSetPrefs(
            onSuccessCallback = {
                if (!userIsSubscriber()) {
                    function()
                }
                activity.hideLoading()
            },
            onFailure = {
                function()
                activity.hideLoading()
            })
    }

}
