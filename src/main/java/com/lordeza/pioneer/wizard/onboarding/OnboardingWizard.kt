/*
 * Routes a user through onboarding screens and child wizards, choosing where to resume from
 * boolean flags kept in App.prefs. The companion's getStartState reads those flags in a fixed
 * order to pick a StartState. initialWizardFragment and onCreate each call it, first to choose the
 * opening fragment and then to jump ahead or launch a child wizard. After that, handleEvent takes
 * each fragment's result enum and either moves to another fragment, starts a child wizard whose
 * completion lambda feeds a private handler, or ends the wizard with SUCCESS or BACK. Steps record
 * progress through the setNewUserCompleted helpers, so a later getStartState call resumes past
 * them.
 */
package com.lordeza.pioneer.wizard.onboarding

import android.content.Intent
import androidx.fragment.app.FragmentManager
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.model.ConnectedAccount
import com.lordeza.pioneer.training_plans.library.LordezaSuggestedTrainingPlanLibraryActivity
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.SubscriptionSignUpSource
import com.lordeza.pioneer.wizard.UnexpectedObjectException
import com.lordeza.pioneer.wizard.Wizard
import com.lordeza.pioneer.wizard.WizardActivity
import com.lordeza.pioneer.wizard.WizardFragment
import com.lordeza.pioneer.wizard.add_edit_profile.AddOrEditProfileWizard
import com.lordeza.pioneer.wizard.add_edit_profile.AddOrEditProfileWizardActivity
import com.lordeza.pioneer.wizard.membership_purchase.MembershipPurchaseWizard
import com.lordeza.pioneer.wizard.pair_lordeza.PairLordezaWizard
import com.lordeza.pioneer.wizard.pair_lordeza.PairLordezaWizardActivity
import com.lordeza.pioneer.wizard.watch_setup.ConnectAccountFragment
import com.lordeza.pioneer.wizard.watch_setup.WatchSetupWizard
import com.lordeza.pioneer.wizard.watch_setup.WatchSetupWizardActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OnboardingWizard(fragmentManager: FragmentManager, activity: WizardActivity) : Wizard(fragmentManager, activity) {

    /**
     * Outcome this wizard reports through wizardCompleteWithResult; each exit path below ends with
     * one of these two values.
     */
    enum class Result {
        SUCCESS,
        BACK,
    }

    /**
     * Kept as one lazily created instance, so moveBackToFragment from ForgotPasswordFragment
     * returns to the same LogInFragment object that was shown before. The other screens are built
     * fresh on each transition.
     */
    val logInFragment: LogInFragment by lazy { LogInFragment() }

    /**
     * Evaluated once at construction. Every state except TRAINING_PLAN opens on the intro screen.
     * For CREATE_ACCOUNT, PAIR, FW_CHECK and WATCH_SETUP, onCreate then acts on the state it reads
     * again from prefs.
     */
    override val initialWizardFragment: WizardFragment = when (getStartState()) {
        StartState.CREATE_ACCOUNT, StartState.PAIR, StartState.FW_CHECK, StartState.WATCH_SETUP, StartState.INTRO, null -> {
            introFragment()
        }
        // A user who has finished every step except training resumes directly at the
        // subscriber-dependent screen from membershipOrTrainingFragment.
        StartState.TRAINING_PLAN -> {
            membershipOrTrainingFragment()
        }
    }

    /**
     * Given to the base Wizard as this wizard's back outcome, matching the BACK used in the
     * explicit back branches below.
     */
    override val backResult = Result.BACK

    /**
     * Reads the start state from prefs again rather than reusing the value computed for
     * initialWizardFragment.
     */
    override fun onCreate() {
        when (getStartState()) {
            null, StartState.INTRO, StartState.TRAINING_PLAN -> {
                doNothing()
            }
            // An account exists but its profile is incomplete, so the partial profile flow starts;
            // its result arrives in onAddProfileWizardComplete.
            StartState.CREATE_ACCOUNT -> {
                startAddProfileWizard(AddOrEditProfileWizard.State.CREATE_PARTIAL)
            }
            // Both pairing and watch setup are marked done first, so the next getStartState call
            // passes the PAIR and WATCH_SETUP checks. If the training flag is already set, the
            // user goes straight to the start-running screen. Otherwise the user goes to the
            // membership offer whether or not they subscribe, unlike membershipOrTrainingFragment.
            // Example: training flag false → MembershipAvailableFragment.
            StartState.PAIR, StartState.FW_CHECK -> {
                setNewUserCompletedPairing()
                setNewUserCompletedWatchSetup()
                moveForwardToFragment(if (App.prefs.getBoolean("new_user_completed_training", false)) startRunningFragment() else membershipAvailableFragment())
            }
            // Makes the same choice as the PAIR branch, but only the watch-setup flag is written,
            // because pairing must already be recorded for getStartState to return this state.
            StartState.WATCH_SETUP -> {
                setNewUserCompletedWatchSetup()
                moveForwardToFragment(if (App.prefs.getBoolean("new_user_completed_training", false)) startRunningFragment() else membershipAvailableFragment())
            }
        }.exhaustive()
    }

    /**
     * Dispatches on the concrete type of the fragment that raised the event, then casts the event
     * to that fragment's enum. An event of another enum type throws ClassCastException, and an
     * unknown generator throws UnexpectedObjectException. Calling exhaustive() makes each when an
     * expression, so the compiler rejects any enum constant left unrouted.
     */
    override fun handleEvent(eventGenerator: Any, event: Enum<*>) {
        when (eventGenerator) {
            is IntroFragment -> {
                when (event as IntroFragment.Result) {
                    IntroFragment.Result.CREATE_ACCOUNT -> {
                        // Starts full account creation, as opposed to CREATE_PARTIAL, which is
                        // used when an account already exists.
                        startAddProfileWizard(AddOrEditProfileWizard.State.CREATE)
                    }
                    IntroFragment.Result.LOG_IN -> {
                        moveForwardToFragment(logInFragment)
                    }
                    IntroFragment.Result.BACK -> {
                        wizardCompleteWithResult(Result.BACK)
                    }
                }.exhaustive()
            }
            is LogInFragment -> {
                when (event as LogInFragment.Result) {
                    LogInFragment.Result.LOGGED_IN -> {
                        wizardCompleteWithResult(Result.SUCCESS)
                    }
                    // Login succeeded but the profile is incomplete, so the partial profile flow
                    // finishes it before onboarding continues.
                    LogInFragment.Result.LOGGED_IN_PARTIAL -> {
                        startAddProfileWizard(AddOrEditProfileWizard.State.CREATE_PARTIAL)
                    }
                    LogInFragment.Result.FORGOT_PASSWORD -> {
                        moveForwardToFragment(forgotPasswordFragment())
                    }
                    LogInFragment.Result.CREATE_SOCIAL_ACCOUNT -> {
                        startAddProfileWizard(AddOrEditProfileWizard.State.CREATE_SOCIAL)
                    }
                    LogInFragment.Result.BACK -> {
                        moveBackToFragment(introFragment())
                    }
                }.exhaustive()
            }
            is ForgotPasswordFragment -> {
                when (event as ForgotPasswordFragment.Result) {
                    // Both outcomes return to the reused logInFragment.
                    ForgotPasswordFragment.Result.CONTINUE, ForgotPasswordFragment.Result.BACK -> {
                        moveBackToFragment(logInFragment)
                    }
                }.exhaustive()
            }
            is MembershipAvailableFragment -> {
                when (event as MembershipAvailableFragment.Result) {
                    // The analytics event is logged before the purchase flow opens. A successful
                    // or failed purchase both mark training done and move on, so a failed payment
                    // does not block onboarding. BACK makes no navigation call.
                    MembershipAvailableFragment.Result.BUY_MEMBERSHIP -> {
                        App.analytics.logEvent(AnalyticsUtil.Event.SubscriptionOnboardPromptShown)
                        MembershipUtil.startMembershipPurchaseFlow(activity as BaseActivity, SubscriptionSignUpSource.ONBOARDING) { membershipEvent ->
                            when (membershipEvent as MembershipPurchaseWizard.Result) {
                                MembershipPurchaseWizard.Result.SUCCESS, MembershipPurchaseWizard.Result.FAILURE -> {
                                    setNewUserCompletedTrainingPlan()
                                    moveForwardToFragment(startRunningFragment())
                                }
                                MembershipPurchaseWizard.Result.BACK -> {
                                    doNothing()
                                }
                            }.exhaustive()
                        }
                    }
                    // Declining membership marks the training step done, so getStartState no
                    // longer returns TRAINING_PLAN.
                    MembershipAvailableFragment.Result.DATA_ONLY -> {
                        setNewUserCompletedTrainingPlan()
                        moveForwardToFragment(startRunningFragment())
                    }
                    MembershipAvailableFragment.Result.BACK -> {
                        wizardCompleteWithResult(Result.BACK)
                    }
                }.exhaustive()
            }
            is ConnectAccountFragment -> {
                when (event as ConnectAccountFragment.Event) {
                    // Every outcome that ends the account link, skipping included, marks training
                    // done and moves on.
                    ConnectAccountFragment.Event.CONNECTED, ConnectAccountFragment.Event.ALREADY_CONNECTED, ConnectAccountFragment.Event.SKIP -> {
                        setNewUserCompletedTrainingPlan()
                        moveForwardToFragment(startRunningFragment())
                    }
                    ConnectAccountFragment.Event.CANCEL -> {
                        moveBackToFragment(ConnectStravaFragment())
                    }
                    // Only logs; no navigation call is made here, so the flow moves only on a
                    // later event.
                    ConnectAccountFragment.Event.FAILED -> {
                        App.analytics.logEvent(AnalyticsUtil.Event.StravaImportFailed)
                    }
                }.exhaustive()
            }
            is ConnectStravaFragment -> {
                when (event as ConnectStravaFragment.Result) {
                    // Opens the generic account-connect screen for Strava; its events come back
                    // through the ConnectAccountFragment branch above.
                    ConnectStravaFragment.Result.CONNECT_STRAVA -> {
                        App.analytics.logEvent(AnalyticsUtil.Event.StravaImportFlowStarted)
                        moveForwardToFragment(ConnectAccountFragment.newInstance(ConnectedAccount.Strava))
                    }
                    ConnectStravaFragment.Result.SKIP_FOR_NOW -> {
                        setNewUserCompletedTrainingPlan()
                        moveForwardToFragment(startRunningFragment())
                    }
                    ConnectStravaFragment.Result.BACK -> {
                        wizardCompleteWithResult(Result.BACK)
                    }
                }.exhaustive()
            }
            is ImportingStravaActivitiesFragment -> {
                when (event as ImportingStravaActivitiesFragment.Result) {
                    ImportingStravaActivitiesFragment.Result.OK -> {
                        setNewUserCompletedTrainingPlan()
                        moveForwardToFragment(startRunningFragment())
                    }
                    ImportingStravaActivitiesFragment.Result.BACK -> {
                        moveBackToFragment(ConnectStravaFragment())
                    }
                }.exhaustive()
            }
            is AddTrainingPlanFragment -> {
                when (event as AddTrainingPlanFragment.Result) {
                    AddTrainingPlanFragment.Result.ADD_PLAN -> {
                        // Opens the plan library as a separate activity from the fragment's host,
                        // then advances this wizard 2000 ms later without waiting for any result
                        // from that activity. The wait runs on IO in the fragment's coroutine
                        // scope. The prefs write and navigation switch back to Main, because
                        // fragment transactions must run on the main thread.
                        LordezaSuggestedTrainingPlanLibraryActivity.gotoLordezaSuggestedTrainingPlanLibraryActivity(eventGenerator.requireActivity())
                        // move on to the next step after a short delay
                        eventGenerator.launch(Dispatchers.IO) {
                            delay(2000)
                            withContext(Dispatchers.Main) {
                                setNewUserCompletedTrainingPlan()
                                moveForwardToFragment(startRunningFragment())
                            }
                        }
                        doNothing()
                    }
                    AddTrainingPlanFragment.Result.SKIP -> {
                        setNewUserCompletedTrainingPlan()
                        moveForwardToFragment(startRunningFragment())
                    }
                    AddTrainingPlanFragment.Result.BACK -> {
                        // Subscribers end the wizard with BACK; everyone else goes back to the
                        // Strava screen.
                        if (MembershipUtil.userIsSubscriber()) {
                            wizardCompleteWithResult(Result.BACK)
                        } else {
                            moveBackToFragment(ConnectStravaFragment())
                        }
                    }
                }.exhaustive()
            }
            is StartRunningFragment -> {
                when (event as StartRunningFragment.Result) {
                    // Both outcomes finish with SUCCESS and write no flag here. In this class,
                    // every move to StartRunningFragment either follows
                    // setNewUserCompletedTrainingPlan or requires the training flag to be true
                    // already.
                    StartRunningFragment.Result.CONTINUE, StartRunningFragment.Result.BACK -> {
                        wizardCompleteWithResult(Result.SUCCESS)
                    }
                }.exhaustive()
            }
            else -> throw UnexpectedObjectException(this, eventGenerator)
        }.exhaustive()

    }

    /**
     * Uses a hard cast, so a result of another enum type throws ClassCastException. On success
     * both device steps are marked done, so a newly created account skips pairing and watch setup
     * and goes to the subscriber-dependent screen.
     */
    private fun onAddProfileWizardComplete(result: Enum<*>) {
        when (result as AddOrEditProfileWizard.Result) {
            AddOrEditProfileWizard.Result.SUCCESS -> {
                setNewUserCompletedWatchSetup()
                setNewUserCompletedPairing()
                moveForwardToFragment(membershipOrTrainingFragment())
            }
            AddOrEditProfileWizard.Result.BACK -> {
                moveBackToFragment(introFragment())
            }
        }.exhaustive()
    }

    private fun onPairLordezaWizardComplete(result: Enum<*>) {
        when (result as? PairLordezaWizard.Result) {
            null -> {
                // unexpected result type
                wizardCompleteWithResult(Result.BACK)
            }
            PairLordezaWizard.Result.SUCCESS -> {
                // if the user brand new, start the setup wizard
                // otherwise wizard is complete and this isn't needed
                if (App.prefs.getBoolean("new_user", false)) {
                    startWatchSetupWizard()
                } else {
                    wizardCompleteWithResult(Result.SUCCESS)
                }
            }
            PairLordezaWizard.Result.SKIP -> {
                // if the skip happens for a brand new user, we need to proceed with sign up
                // otherwise wizard is complete and this isn't needed
                if (App.prefs.getBoolean("new_user", false)) {
                    setNewUserCompletedWatchSetup()
                    moveForwardToFragment(membershipOrTrainingFragment())
                } else {
                    wizardCompleteWithResult(Result.SUCCESS)
                }
            }
            PairLordezaWizard.Result.BACK -> {
                wizardCompleteWithResult(Result.BACK)
            }
        }.exhaustive()
    }

    private fun onWatchSetupWizardComplete(result: Enum<*>) {
        when (result as? WatchSetupWizard.Result) {
            null -> {
                // unexpected result type
                wizardCompleteWithResult(Result.BACK)
            }
            WatchSetupWizard.Result.SUCCESS -> {
                setNewUserCompletedWatchSetup()
                moveForwardToFragment(membershipOrTrainingFragment())
            }
            WatchSetupWizard.Result.BACK -> {
                wizardCompleteWithResult(Result.BACK)
            }
        }.exhaustive()
    }

    /**
     * Subscribers skip the membership offer and go to the Strava import screen; others see the
     * offer first. Example: userIsSubscriber() false → MembershipAvailableFragment.
     */
    private fun membershipOrTrainingFragment(): WizardFragment {
        return if (MembershipUtil.userIsSubscriber()) {
            ConnectStravaFragment()
        } else {
            membershipAvailableFragment()
        }
    }

    /**
     * Launches the profile wizard as a child; its completion result is routed to
     * onAddProfileWizardComplete.
     */
    private fun startAddProfileWizard(state: AddOrEditProfileWizard.State) {
        startNewWizard(addProfileWizard(state)) {
            onAddProfileWizardComplete(it)
        }
    }

    /**
     * The enum state goes in as a Serializable extra under "state_key", and the receiving activity
     * has to read that same key.
     */
    private fun addProfileWizard(state: AddOrEditProfileWizard.State): Intent {
        return Intent(activity, AddOrEditProfileWizardActivity::class.java)
            .putExtra("state_key", state)
    }

    private fun pairLordezaWizard(): Intent {
        return Intent(activity, PairLordezaWizardActivity::class.java)
    }

    private fun startWatchSetupWizard() {
        startNewWizard(watchSetupWizard()) {
            onWatchSetupWizardComplete(it)
        }
    }

    private fun watchSetupWizard(): Intent {
        return Intent(activity, WatchSetupWizardActivity::class.java)
    }

    /**
     * Each factory builds a new fragment per call, so each transition gets a fresh instance with
     * no carried-over state.
     */
    private fun introFragment() = IntroFragment()

    private fun forgotPasswordFragment() = ForgotPasswordFragment()

    private fun membershipAvailableFragment() = MembershipAvailableFragment()

    private fun startRunningFragment() = StartRunningFragment()

    companion object {
        // True whenever any step remains, including INTRO for a logged-out user. False only for
        // logged-in users who are not marked new, or who have every new-user flag set.
        fun didNotFinishOnboarding(): Boolean {
            return getStartState() != null
        }

        // Checks run in step order and the first unset flag wins, so later flags count only once
        // earlier ones are set. Example: logged in, new_user true, create_account true, pairing
        // false → PAIR, even if watch_setup is true. Missing keys read as false, so a logged-in
        // user without new_user gets null.
        fun getStartState(): StartState? {
            if (!Util.isLoggedIn()) {
                return StartState.INTRO
            }
            if (App.prefs.getBoolean("new_user", false)) {
                if (!App.prefs.getBoolean("new_user_completed_create_account", false)) {
                    return StartState.CREATE_ACCOUNT
                }
                if (!App.prefs.getBoolean("new_user_completed_pairing", false)) {
                    return StartState.PAIR
                }
                if (!App.prefs.getBoolean("new_user_completed_fw_check", false)) {
                    return StartState.FW_CHECK
                }
                if (!App.prefs.getBoolean("new_user_completed_watch_setup", false)) {
                    return StartState.WATCH_SETUP
                }
                if (!App.prefs.getBoolean("new_user_completed_training", false)) {
                    return StartState.TRAINING_PLAN
                }
            }
            return null
        }

        // The only setter here that can write false; every step setter writes true, and nothing in
        // this class clears the step flags.
        fun setNewUser(value: Boolean) {
            setBooleanPref("new_user", value)
        }

        fun setNewUserCompletedCreateAccount() {
            setNewUserCompleted("new_user_completed_create_account")
        }

        fun setNewUserCompletedPairing() {
            setNewUserCompleted("new_user_completed_pairing")
        }

        // Sets pairing, watch setup and firmware check together. Once account creation is also
        // set, getStartState goes from CREATE_ACCOUNT straight to TRAINING_PLAN.
        fun setNewUserSkippedPairing() {
            setNewUserCompletedPairing()
            setNewUserCompletedWatchSetup()
            setNewUserCompletedFWCheck()
        }

        fun setNewUserCompletedFWCheck() {
            setNewUserCompleted("new_user_completed_fw_check")
        }

        fun setNewUserCompletedWatchSetup() {
            setNewUserCompleted("new_user_completed_watch_setup")
        }

        fun setNewUserCompletedTrainingPlan() {
            setNewUserCompleted("new_user_completed_training")
        }

        private fun setNewUserCompleted(globalVarStep: String) {
            setBooleanPref(globalVarStep, true)
        }

        // apply() updates the in-memory SharedPreferences at once and writes to disk in the
        // background. A getStartState call right after therefore sees the new value before the
        // disk write finishes.
        private fun setBooleanPref(globalVarStep: String, value: Boolean) {
            App.prefs.edit().let {
                it.putBoolean(globalVarStep, value)
                it.apply()
            }
        }
    }

    /**
     * Declared in the same order getStartState checks its flags; getStartState returns INTRO only
     * for logged-out users.
     */
    enum class StartState {
        INTRO,
        CREATE_ACCOUNT,
        PAIR,
        FW_CHECK,
        WATCH_SETUP,
        TRAINING_PLAN,
    }
}
