/*
 * Handles the login step of the onboarding wizard. It supports email and password sign-in through
 * FuelUtil, and Google or Facebook sign-in whose provider id is posted to the backend signin
 * endpoint. Every successful login writes the user name, id, tokens and client id into App.prefs,
 * then reports the outcome to the host wizard through generateEvent with a Result value. The
 * social flows share the provider field, which onActivityResult uses to choose a handler. The
 * Google client is built in onActivityCreated and released in onDestroyView. Validators and the
 * text watcher are attached in onResume and removed in onStop.
 */
package com.lordeza.pioneer.wizard.onboarding

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.edit
import androidx.lifecycle.ViewModelProvider
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.Profile
import com.facebook.ProfileTracker
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result as KResult
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.base.adapter.VerticalButtonStackAdapter
import com.lordeza.pioneer.databinding.FragmentLogInBinding
import com.lordeza.pioneer.enums.ErrorType
import com.lordeza.pioneer.enums.LanguageChoice
import com.lordeza.pioneer.extensions.dismissKeyboard
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.extensions.doneActionListener
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.invisible
import com.lordeza.pioneer.extensions.scrollToBottom
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.settings.SettingsViewModel
import com.lordeza.pioneer.util.AfterTextChangedWatcher
import com.lordeza.pioneer.util.AlertDialogUtil
import com.lordeza.pioneer.util.DebugUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.InputValidator
import com.lordeza.pioneer.util.ProfileImageDownloader
import com.lordeza.pioneer.util.SnackbarUtil
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.ValidatorInputType
import com.lordeza.pioneer.wizard.WizardFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class LogInFragment : WizardFragment() {
    /**
     * Events passed to generateEvent. LOGGED_IN_PARTIAL is used when the account has a zero height
     * or weight. CREATE_SOCIAL_ACCOUNT is used when the backend does not know the social id
     * (status 404) and the email check passes.
     */
    enum class Result {
        LOGGED_IN,
        LOGGED_IN_PARTIAL,
        FORGOT_PASSWORD,
        CREATE_SOCIAL_ACCOUNT,
        BACK
    }

    private lateinit var fragmentLogInBinding: FragmentLogInBinding
    private lateinit var emailValidator: InputValidator
    private lateinit var passwordValidator: InputValidator

    /**
     * Matches six two-digit hex groups joined by colons or dashes, or three four-digit hex groups
     * joined by dots. It is used with containsMatchIn, so "AA:BB:CC:DD:EE:FF" or a longer id
     * containing it is kept when restoring pods.
     */
    val macAddressRegex = "^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})|([0-9a-fA-F]{4}\\.[0-9a-fA-F]{4}\\.[0-9a-fA-F]{4})$".toRegex()

    private lateinit var settingsViewModel: SettingsViewModel

    /**
     * Stays null until GoogleAPIClientAsync builds it on the UI thread, and is set back to null in
     * onDestroyView. A Google button click made while it is null does nothing.
     */
    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Together with mShouldResolve, this gates the connection-failed listener. A resolution is
     * started only when none is running and resolving is wanted.
     */
    private var mIsResolving = false
    private var mShouldResolve = false
    override val backResult = Result.BACK

    /**
     * Lazy, so the same watcher instance is used every time. That lets onResume remove it before
     * adding it, so the inputs never hold it twice.
     */
    private val textWatcher: AfterTextChangedWatcher by lazy {
        AfterTextChangedWatcher {
            (fragmentLogInBinding.buttons.recycler.adapter as VerticalButtonStackAdapter).checkToEnablePrimaryButton { enableButtonWhen ->
                val allFieldsValids = emailValidator.inputIsValid() && passwordValidator.inputIsValid()
                // The primary Log In button is enabled only while both the email and the password
                // pass their validators.
                enableButtonWhen(allFieldsValids)
            }
        }
    }

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // Inflates straight into the wizard's container. The binding must exist before
        // onViewCreated, which reads it.
        fragmentLogInBinding = FragmentLogInBinding.inflate(layoutInflater, viewContainer, true)
    }

    companion object {
        /**
         * Request code checked by onGoogleSignInResult. The launcher callback passes it, and the
         * connection-failed listener passes it to startResolutionForResult.
         */
        const val RC_SIGN_IN: Int = 0
        /**
         * Pixel width and height of the square Facebook profile picture that is downloaded.
         */
        const val PROFILE_SIZE = 480
    }



    lateinit var registerGoogleSignInResult: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The launcher is registered in onCreate because activity-result launchers must be
        // registered before the fragment starts. Only RESULT_OK with non-null data is forwarded,
        // so a cancelled Google picker is dropped silently.
        registerGoogleSignInResult = this.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultCallback { result ->
            val data = result.data
            if (result.resultCode == Activity.RESULT_OK && data != null){
                onGoogleSignInResult(RC_SIGN_IN, result.resultCode, data)
            }
        })
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The SettingsViewModel is scoped to this fragment. loginSuccess later uses it to fetch
        // watch updates.
        settingsViewModel = ViewModelProvider(this).get(SettingsViewModel::class.java)
        (activity as LordezaActivity).hideToolbar()
        // Clears any social login data left from an earlier attempt, so account creation never
        // picks up stale values.
        GlobalVar.clearSocialPrefs()

        emailValidator = InputValidator(fragmentLogInBinding.emailWrapper.inputLayout, fragmentLogInBinding.emailWrapper.emailInput, ValidatorInputType.EMAIL)

        passwordValidator = InputValidator(fragmentLogInBinding.passwordInputLayout, fragmentLogInBinding.passwordInput, ValidatorInputType.PASSWORD)


        // The keyboard Done action on the password field runs the same logIn path as the primary
        // button.
        fragmentLogInBinding.passwordInput.doneActionListener {
            logIn()
        }
        // The primary button starts disabled (the false argument) until textWatcher sees two valid
        // inputs. The secondary button emits FORGOT_PASSWORD.
        fragmentLogInBinding.buttons.recycler.adapter = VerticalButtonStackAdapter(
            listOf(
                ButtonDef(
                    getNonNullContext().getString(R.string.title_log_in),
                    ButtonDefType.PRIMARY,
                    false,
                    View.OnClickListener { logIn() }
                ),
                ButtonDef(
                    text = getNonNullContext().getString(R.string.action_password_forget),
                    buttonDefType = ButtonDefType.SECONDARY,
                    clickListener = { generateEvent(Result.FORGOT_PASSWORD) }
                )
            )
        )


        fragmentLogInBinding.facebookButton.setOnClickListener {
            onFacebookSignInClicked()
        }
        fragmentLogInBinding.googleButton.setOnClickListener {
            onGoogleSignInClicked()
        }

        // The first callback hides the social buttons. The second shows them again and scrolls to
        // the bottom so they come back into view.
        addKeyboardListener(fragmentLogInBinding.logInLayout, {
            fragmentLogInBinding.socialButtons.gone()
        }, {
            fragmentLogInBinding?.socialButtons?.let { it.visible() }
            fragmentLogInBinding?.scrollView?.let { it.scrollToBottom() }
        })
    }

    override fun onResume() {
        super.onResume()
        // Auto-validation and the watcher are re-armed on every resume, and onStop undoes both.
        // Removing the watcher first keeps the listener from being added twice after stop–resume
        // cycles.
        listOf(emailValidator, passwordValidator).forEach { it.enableAutoValidation() }
        listOf(fragmentLogInBinding.emailWrapper.emailInput, fragmentLogInBinding.passwordInput).forEach {
            it.removeTextChangedListener(textWatcher)
            it.addTextChangedListener(textWatcher)
        }
    }

    override fun onStop() {
        super.onStop()
        listOf(emailValidator, passwordValidator).forEach { it.disableAutoValidation() }
        listOf(fragmentLogInBinding.emailWrapper.emailInput, fragmentLogInBinding.passwordInput).forEach { it.removeTextChangedListener(textWatcher) }
    }

    /**
     * Validates both inputs and calls the backend. It shows the loading bar during the request and
     * hands the outcome to loginSuccess or loginFailure.
     */
    private fun logIn() {
        activity?.let {
            it.dismissKeyboard()
        }
        val emailInput = emailValidator.getInputString()
        val passwordInput = passwordValidator.getInputString()

        // If either validator reports an error, login stops here without a request or loading
        // animation.
        emailValidator.getInputErrorIfExist(emailInput)?.let {
            return
        }
        passwordValidator.getInputErrorIfExist(passwordInput)?.let {
            return
        }

        startLoadingAnimation()
        // The loading bar is stopped before the result is inspected, so both branches start from
        // the normal button state.
        FuelUtil.logIn(
            email = emailInput!!,
            password = passwordInput!!
        ) { _, response, result ->
            stopLoadingAnimation()
            when (result) {
                is KResult.Success -> {
                    // On success, the response body is read as a JSON object and passed to
                    // loginSuccess.
                    result.value.obj().let {
                        loginSuccess(it)
                    }
                }
                is KResult.Failure -> {
                    // Only the HTTP response is used on failure, because loginFailure chooses its
                    // message from the status code.
                    result.error.let {
                        loginFailure(response)
                    }
                }
            }
        }
    }

    /**
     * Persists the session, starts entity and watch downloads, then branches on whether the
     * profile is complete. getString and getInt throw JSONException when a field is missing.
     */
    private fun loginSuccess(json: JSONObject) {
        App.prefs.edit {
                putString("user_name", json.getString("user_name"))
                putString("user_id", json.getString("id"))
                putString("user_token", json.getString("token"))
                putString("user_refresh_token", json.getString("refresh_token"))
                putString("PREF_CLIENT_ID", json.getString("client_id"))
            }
        Util.userIdentified()
        App.instance.downloadOrUpdateEntities()
        settingsViewModel.fetchUpdateWatches()

        // A height of 180 and weight of 75 take the full login path. A zero in either value, e.g.
        // height 0, sends the user to LOGGED_IN_PARTIAL to finish the profile.
        val userHeight = json.getInt("height")
        val userWeight = json.getInt("weight")

        if (userHeight != 0 && userWeight != 0) {
            startLoadingAnimation()
            OnboardingWizard.setNewUser(false)
            // The loading bar is shown again while user info is fetched. On success, a coroutine
            // on the IO dispatcher stores the language and restores pods before switching back to
            // Main.
            Util.fetchUserInfoAndSetPrefs(
                onSuccess = { user ->
                    launch(Dispatchers.IO) {
                        // Stores the locale code of the matching LanguageChoice. If the user
                        // locale maps to no choice or code, an empty string is stored instead.
                        LanguageChoice.getCorrectLanguageFromString(user.locale)?.localeCode?.let {
                            GlobalVar.storeLanguage(it)
                        } ?: GlobalVar.storeLanguage("")

                        // Restore the pods linked to the account as the first and second Lordeza
                        FuelUtil.getUserLordezaDevice()?.let { (devices, duoSetup) ->
                            if (!devices.isNullOrEmpty() && duoSetup == null){
                                // Keeps only devices whose id contains a hardware-address pattern,
                                // so entries with other ids are ignored.
                                val regexDevices: List<LordezaPod> = devices.filter { device ->
                                    macAddressRegex.containsMatchIn(device.deviceId)
                                }

                                // Only the first matching device is used as the starting point for
                                // restoring the pair.
                                regexDevices.firstOrNull()?.let {
                                    try {
                                        if (it.latestDuoSetup != null) {
                                            val deviceId = it.deviceId

                                            // The partner is whichever side of latestDuoSetup is
                                            // not this device. If deviceA is X, deviceB is Y and
                                            // this device is X, the partner is Y.
                                            val otherDeviceId =  if (it.latestDuoSetup.deviceA == deviceId){
                                                it.latestDuoSetup.deviceB
                                            } else {
                                                it.latestDuoSetup.deviceA
                                            }

                                            val duoDevice: LordezaPod? = regexDevices.find {  devices ->
                                                devices.deviceId == otherDeviceId
                                            }
                                            // If the partner is not among the filtered devices,
                                            // this one becomes the first pod alone. Otherwise the
                                            // order follows the duo setup: deviceA is assigned
                                            // first and deviceB second.
                                            if(duoDevice == null){
                                                LordezaPod.firstLordeza = it
                                            }else if(it.latestDuoSetup.deviceA == deviceId) {
                                                LordezaPod.firstLordeza = it
                                                LordezaPod.secondLordeza = duoDevice
                                            } else {
                                                LordezaPod.firstLordeza = duoDevice
                                                LordezaPod.secondLordeza = it
                                            }
                                        }else{
                                            LordezaPod.firstLordeza = it
                                        }
                                    }catch (exc: Exception){
                                        logd("Could not get correct last connected Pod data")
                                        FirebaseCrashlytics.getInstance().recordException(exc)
                                    }
                                }
                            }
                        }

                        // Stopping the animation and emitting the event touch the UI and the
                        // wizard, so they run on the main dispatcher.
                        withContext(Dispatchers.Main) {
                            stopLoadingAnimation()
                            generateEvent(Result.LOGGED_IN)
                        }
                    }

                },
                onFailure = {
                    generateEvent(Result.LOGGED_IN)
                }
            )
        } else {
            // Marks the account as new, fetches only feature access, and asks the wizard to
            // complete the profile.
            OnboardingWizard.setNewUser(true)
            Util.fetchUserFeatureAccessAndSetPrefs()
            generateEvent(Result.LOGGED_IN_PARTIAL)
        }
    }

    private fun loginFailure(response: Response) {
        // Maps the status code to a dialog message. 409 means the email belongs to a social
        // account, and the body says which one. Codes not listed, such as 401, become UNKNOWN.
        val errorType = when (response.statusCode) {
            400 -> ErrorType.PASSWORD_INVALID
            404 -> ErrorType.EMAIL_NOT_FOUND
            409 -> { getSocialAccountErrorStr(response) }
            500 -> ErrorType.SERVER_FAILURE
            else -> ErrorType.UNKNOWN
        }
        AlertDialogUtil.showError(
            error = errorType,
            context = getNonNullContext()
        )
    }

    /**
     * Reads the message field of the error body. "google" or "facebook" selects the matching
     * social-account error. Any other message, or a body that does not parse as JSON, yields
     * UNKNOWN.
     */
    private fun getSocialAccountErrorStr(response: Response): ErrorType {
        var result = ErrorType.UNKNOWN

        try {
            val jsonObject = JSONObject(response.body().asString("application/json"))
            jsonObject.getString("message")?.let {
                when (it) {
                    "google" -> {
                        result =  ErrorType.LOG_IN_USER_HAS_SOCIAL_GOOGLE
                    }
                    "facebook" -> {
                        result =  ErrorType.LOG_IN_USER_HAS_SOCIAL_FACEBOOK
                    }
                }
            }
        } catch (e: JSONException) {
            result =  ErrorType.UNKNOWN
        }
        return result
    }

    /**
     * Hides the button stack and shows the progress bar in its place. stopLoadingAnimation
     * reverses this.
     */
    private fun startLoadingAnimation() {
        fragmentLogInBinding.buttons.recycler.invisible()
        fragmentLogInBinding.buttons.loadingBar.visible()
    }

    fun stopLoadingAnimation() {
        fragmentLogInBinding.buttons?.loadingBar?.gone()
        fragmentLogInBinding.buttons?.recycler?.visible()
    }
    /**
     * Shows a long error snackbar anchored to the login layout. It is used for social login
     * failures and Google connection errors.
     */
    private fun snackbarError(message: CharSequence) {
            SnackbarUtil.makeError(
                view = fragmentLogInBinding.logInLayout,
                text = message,
                duration = Snackbar.LENGTH_LONG
            ).show()
        }

    // region SOCIAL
    private val mFBCallbackManager: CallbackManager by lazy {
        // Created once, registered with LoginManager in onActivityCreated, and fed Facebook
        // results from onActivityResult.
        CallbackManager.Factory.create()
    }

    /**
     * Receives the Facebook login outcome. Success leads to parseFacebookProfile once a Profile is
     * available.
     */
    private var facebookSignInCallback: FacebookCallback<LoginResult> = object : FacebookCallback<LoginResult> {
        var profileTracker: ProfileTracker? = null

        override fun onSuccess(loginResult: LoginResult) {
            showLoading()

            // If the SDK already has the current profile, it is parsed at once. Otherwise a
            // ProfileTracker waits for it.
            val fbProfile = Profile.getCurrentProfile()

            if (fbProfile != null)
                parseFacebookProfile(fbProfile, loginResult)
            else
            {
                profileTracker = object : ProfileTracker() {
                    override fun onCurrentProfileChanged(oldProfile: Profile?, newProfile: Profile?) {
                        // Tracking stops on the first change, so a tracker parses at most one
                        // profile.
                        profileTracker?.stopTracking()
                        newProfile?.let {
                            parseFacebookProfile(it, loginResult)
                        }
                    }
                }

                // no need to call startTracking() on profileTracker
                // because it is called by its constructor, internally.
            }
        }

        // Cancel and error only remove the loading indicator. The user stays on this screen
        // without a message.
        override fun onCancel() {
            hideLoading()
        }

        override fun onError(exception: FacebookException) {
            hideLoading()
        }
    }

    /**
     * Builds the Google sign-in options off the main thread, then posts client construction to the
     * UI thread through runOnUiThread.
     */
    private inner class GoogleAPIClientAsync : AsyncTask<GoogleApiClient.OnConnectionFailedListener, Void?, Void?>() {
        @SafeVarargs
        override fun doInBackground(vararg listeners: GoogleApiClient.OnConnectionFailedListener): Void? {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
            // If the fragment has lost its activity by now, no client is built.
            val hostActivity = activity ?: return null
            hostActivity.runOnUiThread {
                // Checked again because the posted block runs later, when the fragment may already
                // be detached.
                if (!isAdded) return@runOnUiThread
                // enableAutoManage ties the client to the activity's lifecycle. It uses the first
                // listener passed to execute, which is the connection-failed listener built in
                // onActivityCreated.
                mGoogleApiClient = GoogleApiClient.Builder(hostActivity)
                    .enableAutoManage(hostActivity, listeners[0])
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build()
                if (mGoogleApiClient?.isConnected == true) {
                    mGoogleApiClient?.disconnect()
                }
            }
            return null
        }
    }

    /**
     * Registers the Facebook callback and signs out of any earlier Facebook session on a separate
     * thread. It then starts building the Google client. None of this runs if the activity is
     * gone.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let { activity ->
            LoginManager.getInstance().registerCallback(mFBCallbackManager, facebookSignInCallback)
            Thread { LoginManager.getInstance().logOut() }.start()

            val googleApiClientListener = GoogleApiClient.OnConnectionFailedListener {
                DebugLogger.LOGD("onConnectionFailed:$it")
                if (!mIsResolving && mShouldResolve) {
                    if (it.hasResolution()) {
                        try {
                            // The flag is set only after the resolution intent starts, so later
                            // failures during the same resolution do not launch another one.
                            it.startResolutionForResult(activity, RC_SIGN_IN)
                            mIsResolving = true
                        } catch (e: IntentSender.SendIntentException) {
                            DebugLogger.LOGE("Could not resolve ConnectionResult. $e")
                            // If the resolution intent could not be sent, the flag is reset and
                            // the client tries to connect again.
                            mIsResolving = false
                            mGoogleApiClient?.connect()
                        }
                    } else {
                        // Failures that have no resolution only show the Google login error
                        // snackbar.
                        snackbarError(this@LogInFragment.getStringFromRes(R.string.login_google_error))
                    }
                }
            }

            // Build the Google sign-in options on a background thread, then the client on the main thread
            GoogleAPIClientAsync().execute(googleApiClientListener)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The client is released from the activity's auto-manage before it is disconnected, so a
        // later onActivityCreated can register a new one. Clearing the field makes Google clicks
        // no-ops until then.
        mGoogleApiClient?.let { client ->
            activity?.let {
                client.stopAutoManage(it)
            }
            client.disconnect()
        }
        mGoogleApiClient = null
    }

    /**
     * Uses the provider chosen by the last social click. Facebook results go to the
     * CallbackManager; Google results go to onGoogleSignInResult.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        DebugLogger.LOGD("In activity result, provider is $provider")

        if (provider == "google"){
            onGoogleSignInResult(requestCode, resultCode, data)
        } else if (provider == "facebook") {
            mFBCallbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * provider is set before the intent is launched. If the client has not been built yet, nothing
     * is launched.
     */
    private fun onGoogleSignInClicked() {
        provider = "google"

        mGoogleApiClient?.let {client ->
            val signInIntent = Auth.GoogleSignInApi.getSignInIntent(client)
            registerGoogleSignInResult.launch(signInIntent)
        }
    }

    /**
     * provider is set only when a login request actually starts. Without an activity, a warning
     * snackbar is shown instead.
     */
    private fun onFacebookSignInClicked() {
        activity?.let {
            LoginManager.getInstance().logInWithReadPermissions(it, listOf("email"))
            provider = "facebook"
        } ?: run {
            SnackbarUtil.makeWarning(
                view = fragmentLogInBinding.logInLayout,
                text = "Failed to login with Facebook, please re-open the app and try again.",
                duration = Snackbar.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Posts the provider name and provider id to the signin endpoint. A known account stores the
     * session and emits LOGGED_IN. A 404 leads toward social account creation, and other failures
     * show a server error snackbar.
     */
    private fun loginWithSocial(socialPrefs: SocialLoginData ) {
        val json = JSONObject()
        try {
            json.put("id", socialPrefs.providerId)
            json.put("provider", socialPrefs.provider)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        showLoading()

        Fuel.post(App.getLordezaApiUri()+"/b/user/signin")
            .jsonBody(json.toString())
            .responseJson { request, response, result ->
                when (result) {
                    is KResult.Success -> {
                        val resultJson = result.value.obj()
                        GlobalVar.clearSocialPrefs()
                        App.prefs.edit {
                            // In debug mode the stored session comes from DebugUtil instead of the
                            // response.
                            if (DebugUtil.DEBUG_MODE) {
                                putString("user_name", DebugUtil.username)
                                putString("user_id", DebugUtil.userID)
                                putString("user_token", DebugUtil.userToken)
                                putString("user_refresh_token", DebugUtil.refreshUserToken)
                                putString("PREF_CLIENT_ID", DebugUtil.clientId)
                            }else{
                                putString("user_name", resultJson.getString("user_name"))
                                putString("user_id", resultJson.getString("id"))
                                putString("user_token", resultJson.getString("token"))
                                putString("user_refresh_token", resultJson.getString("refresh_token"))
                                putString("PREF_CLIENT_ID", resultJson.getString("client_id"))
                            }

                        }
                        Util.userIdentified()
                        hideLoading()
                        // The event is emitted before entity download starts; both run on every
                        // successful social login.
                        generateEvent(Result.LOGGED_IN)
                        App.instance.downloadOrUpdateEntities()
                    }
                    is KResult.Failure -> {

                        // 404 means the backend has no account for this social id.
                        when (result.error.response.statusCode) {
                            404 -> {
                                launch {
                                    // With no email, the social data is saved and account creation
                                    // starts at once. Otherwise FuelUtil checks the email first.
                                    // Account creation proceeds only if no error string resource
                                    // comes back; if one does, that error is shown and the user
                                    // stays here.
                                    if (socialPrefs.email.isNullOrBlank()) {
                                        socialPrefs.saveToSocialPrefs()
                                        withContext(Dispatchers.Main) {
                                            hideLoading()
                                            startSocialAccountCreation()
                                        }
                                    } else {
                                        val checkForEmailError = FuelUtil.checkForEmailError(socialPrefs.email!!)
                                        withContext(Dispatchers.Main) {
                                            hideLoading()
                                            if (checkForEmailError?.errorStringRes == null) {
                                                socialPrefs.saveToSocialPrefs()
                                                startSocialAccountCreation()
                                            } else {
                                                showSnackBarError(getStringFromRes(checkForEmailError.errorStringRes))
                                            }
                                        }
                                    }
                                }
                            }
                            // Only a 500 also clears the saved social data. Other failure codes
                            // keep it.
                            500 -> {
                                hideLoading()
                                GlobalVar.clearSocialPrefs()
                                snackbarError(SupportUtil.getServerErrorLinkedText())
                            }
                            else-> {
                                hideLoading()
                                snackbarError(SupportUtil.getServerErrorLinkedText())

                            }
                        }



                    }
                }
            }
    }

    /**
     * Marks the user as new and asks the wizard to open social account creation.
     */
    fun startSocialAccountCreation(){
        hideLoading()
        OnboardingWizard.setNewUser(true)
        generateEvent(Result.CREATE_SOCIAL_ACCOUNT)
    }

    /**
     * Handles only RC_SIGN_IN results that decode to a successful sign-in with an account. It
     * builds Google SocialLoginData from the account and passes it to loginWithSocial.
     */
    private fun onGoogleSignInResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RC_SIGN_IN) {
            val result = if (data != null) {
                Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            } else {
                null
            }

            // User signed in successfully
            if (result != null && result.isSuccess) {
                val gmAccount = result.signInAccount
                if (gmAccount != null) {
                    // The Google account id is asserted non-null, because the backend lookup is
                    // keyed on it.
                    val UID = gmAccount.id!!
                    val socialLoginData = SocialLoginData("", "", null, null, null, "google", UID)

                    // Both image links get the same photo URL, or an empty string when the account
                    // has no photo.
                    socialLoginData.userImageLink = gmAccount.photoUrl?.toString() ?: ""
                    socialLoginData.userMediumImageLink = gmAccount.photoUrl?.toString() ?: ""

                    if (gmAccount.photoUrl != null) {
                        ProfileImageDownloader(requireContext(), gmAccount.photoUrl?.toString())
                    }

                    App.prefs.edit()

                    // First name falls back from given name to display name to an empty string.
                    // Last name falls back from family name to an empty string.
                    socialLoginData.firstName = (if (gmAccount.givenName != null) {
                        gmAccount.givenName!!
                    }else if(gmAccount.displayName != null) {
                        gmAccount.displayName!!
                    }else{
                        ""
                    })

                    socialLoginData.lastName = (if (gmAccount.familyName != null) {
                        gmAccount.familyName!!
                    }else{
                        ""
                    })

                    // Email may be null. In that case, a 404 from loginWithSocial goes straight to
                    // account creation without the email check.
                    socialLoginData.email = gmAccount.email

                    loginWithSocial(socialLoginData)
                }
            }
        }
    }

    /**
     * Takes the Facebook user id from the access token and downloads a PROFILE_SIZE square
     * picture. It then asks the Graph API for name and email fields and builds the data passed to
     * loginWithSocial.
     */
    fun parseFacebookProfile(fbProfile: Profile, loginResult: LoginResult) {
        val fbId = loginResult.accessToken.userId
        val profilePictureUri =
            fbProfile.getProfilePictureUri(PROFILE_SIZE, PROFILE_SIZE)
        ProfileImageDownloader(requireContext(), profilePictureUri.toString())
        val request: GraphRequest = GraphRequest.newMeRequest(
            loginResult.accessToken
        ) { _, response ->
            val jsonObject = response?.jsonObject
            // First name falls back from first_name to name to an empty string.
            val firstName = when {
                jsonObject != null && jsonObject.has("first_name") -> {
                    jsonObject.getString("first_name")
                }
                jsonObject != null && jsonObject.has("name") -> {
                    jsonObject.getString("name")
                }
                else -> {
                    ""
                }
            }

            val socialLoginData = SocialLoginData("", "", null, null, null, "facebook", fbId)
                .apply {
                    this.firstName = firstName

                    // Last name and email are assigned only when the Graph response contains those
                    // keys.
                    if (jsonObject != null && jsonObject.has("last_name"))
                        lastName = jsonObject.getString("last_name") ?: ""
                    if (jsonObject != null && jsonObject.has("email"))
                        email = jsonObject.getString("email") ?: ""

                    // Both links point at the Graph picture endpoint for this id, at 120 and 480
                    // pixel squares.
                    userImageLink = "https://graph.facebook.com/$fbId/picture?width=120&height=120"
                    userMediumImageLink = "https://graph.facebook.com/$fbId/picture?width=480&height=480"
                }

            loginWithSocial(socialLoginData)
        }
        val parameters = Bundle()
        // Limits the Graph response to the fields read in the callback above.
        parameters.putString("fields", "id,name,email,first_name,last_name")
        request.parameters = parameters
        request.executeAsync()
    }

    /**
     * "google" or "facebook", set by the social click handlers. While it is empty,
     * onActivityResult ignores every result.
     */
    var provider: String = ""
    // endregion
}
