/*
 * Shows the signed-in user's name, photo and membership level, and offers profile editing, a
 * membership purchase and account deletion. onCreate registers the fragment as the event handler
 * in the activity-scoped EventHandlerViewModel, so results from the IncludedFeaturesFragment
 * dialog opened here arrive in handleEvent. inflateLayoutTo creates the binding that every later
 * method reads. onViewCreated fills in the profile fields, wires the buttons, and subscribes
 * updateSubscriberUI to feature-access changes, so the subscription section is rebuilt whenever
 * access changes for the view's lifetime.
 */
package com.lordeza.pioneer.membership

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentMembershipStatusBinding
import com.lordeza.pioneer.extensions.dismissKeyboardClearFocusOnDoneTapped
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.getAlertDialogInputLayout
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showKeyboard
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.settings.SettingsActivity
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.LocaleUtil
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.SubscriptionSignUpSource
import com.lordeza.pioneer.wizard.EventHandler
import com.lordeza.pioneer.wizard.EventHandlerViewModel
import com.lordeza.pioneer.wizard.UnexpectedObjectException
import com.lordeza.pioneer.wizard.add_edit_profile.AddOrEditProfileWizard
import com.lordeza.pioneer.wizard.add_edit_profile.AddOrEditProfileWizardActivity
import com.lordeza.pioneer.wizard.membership_purchase.IncludedFeaturesFragment
import com.lordeza.pioneer.wizard.startNewWizardActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.format.FormatStyle

class MembershipStatusFragment : LordezaFragment(), EventHandler {

    companion object {
        /**
         * The exact phrase the user must type to unlock deletion. The comparison trims the input
         * but is case-sensitive, so "delete account" is rejected.
         */
        const val DELETE_ACCOUNT_TEXT = "DELETE ACCOUNT"
    }

    /**
     * Assigned in inflateLayoutTo. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragmentMembershipStatusBinding: FragmentMembershipStatusBinding

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentMembershipStatusBinding =
            FragmentMembershipStatusBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The ViewModel is scoped to the activity rather than the fragment, so the handler
        // reference is shared with anything else that reads this ViewModel from the same activity.
        requireActivity().also { activity ->
            ViewModelProvider(activity).get(EventHandlerViewModel::class.java)
                .eventHandler = this
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentMembershipStatusBinding.usernameTextView.text =
            App.prefs.getString("user_name", "")
        Util.setProfileImage(fragmentMembershipStatusBinding.profilePhoto, this.getNonNullContext())
        // Deletion takes two dialogs. The first asks for the typed phrase and the second confirms.
        // Only the second dialog's Delete button calls executeDeleteLogout.
        fragmentMembershipStatusBinding.deleteAccount.setOnClickListener {
            val activity = activity
            activity?.also { a ->
                val editText = EditText(a)
                editText.dismissKeyboardClearFocusOnDoneTapped()
                // The coroutine waits 500 ms so the dialog can appear before focus is requested,
                // then switches to the main thread because showing the keyboard touches views.
                launch {
                    delay(500) // Show the keyboard after a short delay
                    withContext(Dispatchers.Main) {
                        editText.showKeyboard()
                    }
                }
                AlertDialog.Builder(a)
                    .setTitle(R.string.title_delete_account)
                    .setMessage(R.string.msg_delete_account)
                    .setView(editText.getAlertDialogInputLayout(requireContext()))
                    .setPositiveButton(R.string.action_cancel) { _, _ -> }
                    .setNegativeButton(R.string.action_delete) { _, _ ->
                        if (editText.text?.toString()?.trim() == DELETE_ACCOUNT_TEXT) {
                            AlertDialog.Builder(a)
                                .setTitle(R.string.title_confirm_account_deletion)
                                .setMessage(R.string.msg_confirm_account_deletion)
                                .setPositiveButton(R.string.action_cancel) { _, _ -> }
                                .setNegativeButton(R.string.action_delete) { _, _ ->
                                    executeDeleteLogout()
                                }
                                .show()
                        } else {
                            showSnackBarError(getStringFromRes(R.string.message_text_didnt_match_delete_account))
                        }
                    }
                    .show()
            }
        }
        fragmentMembershipStatusBinding.editProfileButton.setOnClickListener { onEditProfileTapped() }
        // Tied to viewLifecycleOwner, so the callback stops with the view and cannot touch the
        // binding after the view is destroyed.
        MembershipUtil.onUserFeatureAccessChanged(viewLifecycleOwner) {
            updateSubscriberUI()
        }
    }

    private fun executeDeleteLogout() {
        // A non-null value from deleteUser is treated as the error to display, and the early
        // return skips logout. Only a null result leads to SettingsActivity.logout on the main
        // thread.
        showLoading()
        launch {
            FuelUtil.deleteUser()?.also {
                withContext(Dispatchers.Main) {
                    showSnackBarDefaultError(it)
                }
                return@launch
            }
            withContext(Dispatchers.Main) {
                SettingsActivity.logout(requireLordezaActivity())
            }
        }
    }

    private fun onEditProfileTapped() {
        val intent = Intent(context, AddOrEditProfileWizardActivity::class.java)
        // Opens the shared profile wizard in EDIT mode rather than creation mode.
        intent.putExtra("state_key", AddOrEditProfileWizard.State.EDIT)
        requireLordezaActivity().startNewWizardActivity(intent) {
            // The safe cast turns any result that is not an AddOrEditProfileWizard.Result into
            // null, which is ignored like BACK.
            when (it as? AddOrEditProfileWizard.Result) {
                null -> doNothing()
                AddOrEditProfileWizard.Result.BACK -> doNothing()
                AddOrEditProfileWizard.Result.SUCCESS -> {
                    // After a successful edit, the user info is fetched again so the displayed
                    // name matches the server. If the returned locale needs a language change,
                    // MainActivity restarts with CLEAR_TASK and NEW_TASK so the whole back stack
                    // is rebuilt in the new language.
                    Util.fetchUserInfoAndSetPrefs({
                        fragmentMembershipStatusBinding.usernameTextView.text = it.username
                        if (LocaleUtil.needsToChangeLanguageTo(it.locale)) {
                            val intent = Intent(context, MainActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        }
                    })
                }
            }
        }
    }

    internal fun updateSubscriberUI() {
        val userIsSubscriber = MembershipUtil.userIsSubscriber()
        // For non-subscribers the status row opens the feature list. For subscribers the listener
        // is removed and clickable is set to false, because setting a listener makes a view
        // clickable again.
        if (!userIsSubscriber) {
            fragmentMembershipStatusBinding.subscriptionStatusView.setOnClickListener {
                IncludedFeaturesFragment().show(parentFragmentManager, null)
            }
        } else {
            fragmentMembershipStatusBinding.subscriptionStatusView.setOnClickListener(null)
            fragmentMembershipStatusBinding.subscriptionStatusView.isClickable = false
        }
        // The arrow and the purchase section both appear only for non-subscribers, so they always
        // switch together.
        fragmentMembershipStatusBinding.arrow.visibleIf(!userIsSubscriber)
        fragmentMembershipStatusBinding.subscriptionTypeText.setText(
            when (MembershipUtil.userSubscriptionAccessLevel()) {
                SubscriptionAccessLevel.DATA_ONLY -> R.string.title_data_only
                SubscriptionAccessLevel.PIONEER -> R.string.title_lordeza_pioneer
                SubscriptionAccessLevel.PREVIEW -> R.string.title_preview
                SubscriptionAccessLevel.FULL -> R.string.title_membership
                SubscriptionAccessLevel.FULL_COACH -> R.string.full_coach
            }
        )
        fragmentMembershipStatusBinding.purchaseMembershipView.visibleIf(!userIsSubscriber)
        // The listener is attached on every call, even while the purchase section is hidden. It
        // records SETTINGS as the sign-up source.
        fragmentMembershipStatusBinding.purchaseMembershipButton.setOnClickListener {
            MembershipUtil.startMembershipPurchaseFlow(requireBaseActivity(), SubscriptionSignUpSource.SETTINGS)
        }
        fragmentMembershipStatusBinding.additionalInformation.text = when (MembershipUtil.userSubscriptionAccessLevel()) {
            SubscriptionAccessLevel.DATA_ONLY -> ""
            SubscriptionAccessLevel.PIONEER -> getStringFromRes(R.string.msg_lordeza_pioneer_description)
            // Only PREVIEW inserts a date: the expiration is formatted in the medium style and
            // passed as the string argument. DATA_ONLY shows empty text, while FULL and FULL_COACH
            // share one message.
            SubscriptionAccessLevel.PREVIEW -> getStringFromRes(
                R.string.msg_lordeza_pioneer_preview_description,
                MembershipUtil.userSubscriptionExpirationDateUtc(FormatStyle.MEDIUM)
            )
            SubscriptionAccessLevel.FULL -> getStringFromRes(R.string.msg_lordeza_membership_where_to_manage)
            SubscriptionAccessLevel.FULL_COACH ->
                getStringFromRes(R.string.msg_lordeza_membership_where_to_manage)
        }
    }

    override fun handleEvent(eventGenerator: Any, event: Enum<*>) {
        // Any event source other than IncludedFeaturesFragment throws. An event from that fragment
        // that is not its Result enum fails the cast with ClassCastException.
        if (eventGenerator !is IncludedFeaturesFragment) throw UnexpectedObjectException(this, eventGenerator)
        when (event as IncludedFeaturesFragment.Result) {
            IncludedFeaturesFragment.Result.BACK -> eventGenerator.dismiss()
        }
    }
}
