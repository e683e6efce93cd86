/*
 * One step of the profile wizard, shared by plain sign-up, partial sign-up, social sign-up and
 * profile editing. The wizard state chooses the title, which fields are shown, how they are
 * prefilled and which action the single Continue button runs. Each validated field gets an
 * InputValidator whose callback writes the value into the activity-scoped UserProfileViewModel.
 * The same callback records pass or fail in the view model's validation map. The button is enabled
 * only while every map entry is true and both consent boxes are ticked (always counted as ticked
 * in EDIT). Continue re-runs every local and availability check, builds the input data, stores it
 * in the view model and emits a Result event.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

import android.os.Bundle
import android.text.InputType
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.base.adapter.VerticalButtonStackAdapter
import com.lordeza.pioneer.databinding.FragmentCreateOrEditProfileBinding
import com.lordeza.pioneer.extensions.addArguments
import com.lordeza.pioneer.extensions.dismissKeyboard
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.doneActionListener
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getDrawable
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.InputValidator
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.ValidatorInputType
import com.lordeza.pioneer.wizard.MissingArgumentException
import com.lordeza.pioneer.wizard.WizardFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDateTime

/**
 * The state comes from the fragment arguments, and field values are kept in the shared view model
 * rather than in this fragment. A recreated fragment therefore refills its fields from the view
 * model and does not lose what was typed.
 */
class CreateOrEditProfileFragment : WizardFragment() {

    companion object {
        /**
         * Bundle key under which newInstance stores the wizard state and the lazy `state` property
         * reads it back.
         */
        private const val STATE_KEY = "state_bundle_key"

        /**
         * The only way shown to create this fragment with a state; a fragment built without it
         * fails on first access to `state`.
         */
        fun newInstance(state: AddOrEditProfileWizard.State): CreateOrEditProfileFragment {
            return CreateOrEditProfileFragment().addArguments {
                putSerializable(STATE_KEY, state)
            }
        }
    }

    /**
     * Outcomes this step reports to the wizard through generateEvent.
     */
    enum class Result {

        /**
         * Emitted by both plain and social sign-up; generateEvent requires createProfileInputData
         * to be set first.
         */
        CONTINUE_CREATE,

        /**
         * Emitted for EDIT and also for CREATE_PARTIAL, since both run editProfile; requires
         * editProfileInputData to be set first.
         */
        CONTINUE_EDIT,

        BACK
    }

    /**
     * Selects which data object getAndValidateProfileInputData builds. CREATE_PARTIAL has no entry
     * of its own and is built as EDIT.
     */
    enum class ProfileInputDataType {
        CREATE,

        CREATE_SOCIAL,

        EDIT
    }

    /**
     * Assigned in inflateLayoutTo; every other method reads it, so none of them may run before the
     * layout is inflated.
     */
    internal lateinit var fragmentCreateOrEditProfileBinding: FragmentCreateOrEditProfileBinding
    /**
     * Token of the newest availability check started for each field. A finished check only counts
     * if its token still matches, and null means the last local validation failed.
     */
    internal var lastEmailCheck : LocalDateTime? = null
    internal var lastUsernameCheck : LocalDateTime? = null

    override val backResult: Result = Result.BACK

    /**
     * Read on first use and then cached; missing arguments throw MissingArgumentException instead
     * of falling back to a default state.
     */
    private val state: AddOrEditProfileWizard.State by lazy {
        arguments?.let {
            it.getSerializableWithSupport(STATE_KEY, AddOrEditProfileWizard.State::class.java)
        } ?: throw MissingArgumentException(this, STATE_KEY)
    }

    /**
     * Scoped to the activity, so all wizard steps and any recreated copy of this fragment share
     * one instance and its field values.
     */
    internal val sharedViewModel: UserProfileViewModel by lazy {
        ViewModelProvider(requireActivity()).get(UserProfileViewModel::class.java)
    }

    /**
     * Holds one validator per field that initializeValidator has set up.
     * recheckAllValidationsFromInputs, onStop and onStart iterate it, so a field skipped at setup
     * is also skipped by those.
     */
    internal val validatorsMap: HashMap<FieldsToValidate, InputValidator> = HashMap()

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // The final `true` attaches the inflated views straight into the wizard's container.
        fragmentCreateOrEditProfileBinding =
            FragmentCreateOrEditProfileBinding.inflate(
                layoutInflater,
                viewContainer,
                true
            )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as LordezaActivity).hideToolbar()

        fragmentCreateOrEditProfileBinding.titleTextView.apply {
            when (state) {
                AddOrEditProfileWizard.State.CREATE -> this.setText(R.string.title_create_profile)
                AddOrEditProfileWizard.State.CREATE_PARTIAL -> this.setText(R.string.title_create_profile)
                AddOrEditProfileWizard.State.EDIT -> this.setText(R.string.title_edit_profile)
                AddOrEditProfileWizard.State.CREATE_SOCIAL -> this.setText(R.string.title_create_profile)
            }
        }

        // The profile photo is shown, but its caption is hidden for every state.
        Util.setProfileImage(fragmentCreateOrEditProfileBinding.profilePhoto, nonNullContext)

        fragmentCreateOrEditProfileBinding.photoTextView.gone()

        // Buttons are set up before any validator exists, so enablePrimaryButtonIfChecksAreValid
        // can already find the adapter when the first validation result arrives.
        setupInputTypesHints()
        handleDoneActionListeners()
        setupBottomButtons()

        // Set only in CREATE_PARTIAL when a stored username exists. It keeps the launched
        // validation pass below from creating a validator or map entry for the hidden username
        // field.
        var usernameAlreadySet = false
        // depending on the current state, what to show in the fields, and what to do with them
        when (state) {
            AddOrEditProfileWizard.State.CREATE -> doNothing()
            AddOrEditProfileWizard.State.CREATE_PARTIAL -> {
                // A stored non-blank username is copied into the view model and its field hidden.
                // A blank one leaves the field visible and editable.
                App.prefs.getString("user_name", "").apply {
                    if (this.isNotNullOrBlank()) {
                        fragmentCreateOrEditProfileBinding.usernameWrapper.root.gone()

                        sharedViewModel.username = this

                        // prevent validation flow to run username check after it was pre verified
                        usernameAlreadySet = true
                    }
                }
                // Partial sign-up asks for neither password nor email, so no validator is needed
                // for them.
                fragmentCreateOrEditProfileBinding.passwordLayout.gone()
                fragmentCreateOrEditProfileBinding.emailWrapper.root.gone()
            }

            AddOrEditProfileWizard.State.CREATE_SOCIAL -> {
                // Each value is taken from preferences only when the view model has none yet.
                // Values the user already changed earlier in the wizard therefore win over the
                // stored social data.
                if (sharedViewModel.initialEmail.isNullOrBlank()) {
                    sharedViewModel.initialEmail = App.prefs.getString("user_email", "")

                }
                if (sharedViewModel.email.isNullOrBlank()) {
                    sharedViewModel.email = App.prefs.getString("user_email", "")
                }

                if (sharedViewModel.firstName.isNullOrBlank()) {
                    sharedViewModel.firstName = App.prefs.getString("user_first_name", "")
                }
                if (sharedViewModel.lastName.isNullOrBlank()) {
                    sharedViewModel.lastName = App.prefs.getString("user_last_name", "")
                }

                if (sharedViewModel.provider.isNullOrBlank()) {
                    sharedViewModel.provider = App.prefs.getString("SOCIAL_PROVIDER", "")
                }
                if (sharedViewModel.providerId.isNullOrBlank()) {
                    sharedViewModel.providerId = App.prefs.getString("PROVIDER_ID", "")
                }
                if (sharedViewModel.profileUrl.isNullOrBlank()) {
                    val imageLink = App.prefs.getString("PREF_USER_IMAGE_LINK", "")
                    sharedViewModel.profileUrl = imageLink
                }
                if (sharedViewModel.profileMediumUrl.isNullOrBlank()) {
                    val mediumImageLink = App.prefs.getString("PREF_USER_MEDIUM_LINK", "")
                    sharedViewModel.profileMediumUrl = mediumImageLink
                }

                // clear saved social prefs after they've been extracted in state
                GlobalVar.clearSocialPrefs()

                fragmentCreateOrEditProfileBinding.passwordLayout.gone()
                // The email field is shown only when the social provider gave no email; otherwise
                // the stored email is used unchanged.
                fragmentCreateOrEditProfileBinding.emailWrapper.root.visibleIf(
                    sharedViewModel.email.isNullOrBlank()
                )
            }

            AddOrEditProfileWizard.State.EDIT -> {
                // The consent boxes are hidden in EDIT, and hasValidPolicyState and
                // hasValidTermsOfUSeState count EDIT as accepted, so they never block the button.
                fragmentCreateOrEditProfileBinding.privacyPolicyCheckbox.gone()
                fragmentCreateOrEditProfileBinding.termsOfUseCheckbox.gone()
                fragmentCreateOrEditProfileBinding.passwordLayout.gone()
            }
        }.exhaustive()

        // Runs after the state-specific prefill above, because it copies those view-model values
        // into the fields.
        fillTextFields()

        // Listeners are attached after fillTextFields, so restoring isChecked in
        // setupTextsForCreate does not fire them.
        fragmentCreateOrEditProfileBinding.apply {
            privacyPolicyCheckbox.apply {
                // Lets links embedded in the checkbox text be tapped.
                this.movementMethod = LinkMovementMethod.getInstance()
                this.setOnCheckedChangeListener { _, isChecked ->
                    sharedViewModel.privacyPolicyChecked = isChecked
                    activity?.dismissKeyboard()
                    enablePrimaryButtonIfChecksAreValid()
                }
            }
            termsOfUseCheckbox.apply {
                this.movementMethod = LinkMovementMethod.getInstance()
                this.setOnCheckedChangeListener { _, isChecked ->
                    sharedViewModel.termsOfUseChecked = isChecked
                    activity?.dismissKeyboard()
                    enablePrimaryButtonIfChecksAreValid()
                }
            }
        }

        // Initial validation pass, run once per view creation for the fields FieldsToValidate
        // lists for this state. Its result for each field seeds the validation map before the user
        // types anything.
        launch {

            FieldsToValidate.getFiltersByState(state)
                .filter {
                    !(it == FieldsToValidate.USERNAME && usernameAlreadySet)
                }
                .onEach {
                    // Validator creation and the local check touch views, so they are switched to
                    // the main thread.
                    val isInputValidOnDeviceResult = withContext(Dispatchers.Main) {
                        initializeValidator(it)
                        validatorsMap[it]?.inputIsValid()
                    }

                    // A field passes only if the local check returns true and, for email and
                    // username, the availability call returns no error. For example, a well-formed
                    // email that is already taken stores false.
                    val isInputOkAll =
                        isInputValidOnDeviceResult == true &&
                                when (it) {
                                    FieldsToValidate.EMAIL -> sharedViewModel.checkEmailAvailabilityError() == null
                                    FieldsToValidate.USERNAME -> sharedViewModel.checkUsernameAvailabilityError() == null
                                    else -> true
                                }

                    // A field's entry is written even when it fails, so an untouched empty field
                    // keeps the button disabled until it is filled in.
                    sharedViewModel.profilePrimaryAccountDetailValidationMap[it] = isInputOkAll
                }

            withContext(Dispatchers.Main) {
                // The button is updated once, after every field of the pass has been checked.
                enablePrimaryButtonIfChecksAreValid()
            }
        }
    }

    private fun setupBottomButtons() {

        // A single primary button whose action depends on the state; CREATE_PARTIAL shares the
        // edit path.
        val flowPrimaryButton = listOf(
            ButtonDef(
                nonNullContext.getString(R.string.action_continue),
                ButtonDefType.PRIMARY,
                false
            ) {
                when (state) {
                    AddOrEditProfileWizard.State.CREATE ->{
                        createProfile()
                    }
                    AddOrEditProfileWizard.State.CREATE_PARTIAL,
                    AddOrEditProfileWizard.State.EDIT -> {
                        editProfile()
                    }
                    AddOrEditProfileWizard.State.CREATE_SOCIAL -> {
                        createSocialProfile()
                    }
                }.exhaustive()
            }
        )
        fragmentCreateOrEditProfileBinding.buttons.recycler
            .setAdapter(VerticalButtonStackAdapter(flowPrimaryButton))

    }

    /**
     * The keyboard's done action is bound to the last field of the form: the password field in
     * CREATE and the email field in the other states.
     */
    private fun handleDoneActionListeners() {
        when(state) {
            AddOrEditProfileWizard.State.CREATE -> {
                fragmentCreateOrEditProfileBinding.passwordWrapper.stringInput.doneActionListener {
                    activity?.dismissKeyboard()
                }
            }
            AddOrEditProfileWizard.State.CREATE_PARTIAL,
            AddOrEditProfileWizard.State.CREATE_SOCIAL,
            AddOrEditProfileWizard.State.EDIT -> {
                fragmentCreateOrEditProfileBinding.emailWrapper.stringInput.doneActionListener {
                    activity?.dismissKeyboard()
                }
            }
        }.exhaustive()
    }

    private fun setupInputTypesHints() {
        // Input types only change the keyboard and masking; the rules on the content are enforced
        // by the InputValidators.
        fragmentCreateOrEditProfileBinding.emailWrapper.stringInput.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        fragmentCreateOrEditProfileBinding.passwordWrapper.stringInput.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

        fragmentCreateOrEditProfileBinding.firstNameWrapper.stringInput.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_FLAG_CAP_WORDS

        fragmentCreateOrEditProfileBinding.lastNameWrapper.stringInput.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_FLAG_CAP_WORDS

        //HINTS
        fragmentCreateOrEditProfileBinding.usernameWrapper.inputLayout.hint =
            nonNullContext.getString(R.string.input_hint_username)

        fragmentCreateOrEditProfileBinding.firstNameWrapper.inputLayout.hint =
            nonNullContext.getString(R.string.input_hint_first_name)

        fragmentCreateOrEditProfileBinding.lastNameWrapper.inputLayout.hint =
            nonNullContext.getString(R.string.input_hint_last_name)

        fragmentCreateOrEditProfileBinding.emailWrapper.inputLayout.hint =
            nonNullContext.getString(R.string.input_hint_email)

        fragmentCreateOrEditProfileBinding.passwordWrapper.inputLayout.hint =
            nonNullContext.getString(R.string.input_hint_password)

        // The password field gets a show/hide toggle drawn with a custom selector.
        fragmentCreateOrEditProfileBinding.passwordWrapper.inputLayout.endIconMode =
            TextInputLayout.END_ICON_PASSWORD_TOGGLE

        fragmentCreateOrEditProfileBinding.passwordWrapper.inputLayout.endIconDrawable =
            this.getDrawable(R.drawable.password_selector)
    }

    /**
     * Copies view-model values into the visible fields for the current state.
     */
    private fun fillTextFields() {
        when(state) {
            AddOrEditProfileWizard.State.CREATE -> {
                setupTextsForCreate()
            }
            AddOrEditProfileWizard.State.CREATE_PARTIAL -> {
                setupTextsForCreatePartial()
            }

            AddOrEditProfileWizard.State.CREATE_SOCIAL -> {
                setupTextsForCreateSocial()
            }

            AddOrEditProfileWizard.State.EDIT -> {
                setupTextForEdit()
            }
        }.exhaustive()
    }

    private fun setupTextForEdit() {
        // The username is loaded from preferences only when the view model has none, so an edit
        // made earlier in this wizard survives returning to this step.
        if (sharedViewModel.username.isNullOrBlank()) {
            sharedViewModel.username = App.prefs.getString("user_name", "")
        }
        // Always reset from preferences, unlike username, so it holds the stored value rather than
        // what the user typed.
        sharedViewModel.initialUserName = App.prefs.getString("user_name", "")

        fragmentCreateOrEditProfileBinding.usernameWrapper.stringInput.setText(sharedViewModel.username)

        if (sharedViewModel.email.isNullOrBlank()) {
            sharedViewModel.email = App.prefs.getString("user_email", "")
        }
        fragmentCreateOrEditProfileBinding.emailWrapper.stringInput.setText(sharedViewModel.email)

        // initialEmail is what recheckAllValidationsFromInputs compares against. An unchanged
        // email skips the availability call, so the user's own address is not reported as taken.
        if (sharedViewModel.initialEmail.isNullOrBlank()) {
            sharedViewModel.initialEmail = App.prefs.getString("user_email", "")
        }

        if (sharedViewModel.firstName.isNullOrBlank()) {
            sharedViewModel.firstName = App.prefs.getString("user_first_name", "")
        }
        fragmentCreateOrEditProfileBinding.firstNameWrapper.stringInput.setText(sharedViewModel.firstName)

        if (sharedViewModel.lastName.isNullOrBlank()) {
            sharedViewModel.lastName = App.prefs.getString("user_last_name", "")
        }
        fragmentCreateOrEditProfileBinding.lastNameWrapper.stringInput.setText(sharedViewModel.lastName)
    }

    /**
     * Nothing is prefilled here; visible fields start empty unless the user filled them earlier in
     * the wizard.
     */
    private fun setupTextsForCreatePartial() {

        fragmentCreateOrEditProfileBinding.usernameWrapper.stringInput.requestFocus()
    }

    private fun setupTextsForCreateSocial() {

        fragmentCreateOrEditProfileBinding.usernameWrapper.stringInput.setText(sharedViewModel.username)


        fragmentCreateOrEditProfileBinding.firstNameWrapper.stringInput.setText(sharedViewModel.firstName)

        fragmentCreateOrEditProfileBinding.lastNameWrapper.stringInput.setText(sharedViewModel.lastName)

        fragmentCreateOrEditProfileBinding.emailWrapper.stringInput.setText(sharedViewModel.email)

        fragmentCreateOrEditProfileBinding.usernameWrapper.stringInput.requestFocus()
    }

    /**
     * Restores everything from the view model, password and consent boxes included, so returning
     * to this step shows the earlier input.
     */
    private fun setupTextsForCreate() {

        fragmentCreateOrEditProfileBinding.usernameWrapper.stringInput.setText(sharedViewModel.username)

        fragmentCreateOrEditProfileBinding.firstNameWrapper.stringInput.setText(sharedViewModel.firstName)

        fragmentCreateOrEditProfileBinding.lastNameWrapper.stringInput.setText(sharedViewModel.lastName)

        fragmentCreateOrEditProfileBinding.emailWrapper.stringInput.setText(sharedViewModel.email)

        fragmentCreateOrEditProfileBinding.passwordWrapper.stringInput.setText(sharedViewModel.password)

        fragmentCreateOrEditProfileBinding.privacyPolicyCheckbox
            .isChecked = sharedViewModel.privacyPolicyChecked

        fragmentCreateOrEditProfileBinding.termsOfUseCheckbox
            .isChecked = sharedViewModel.termsOfUseChecked

        fragmentCreateOrEditProfileBinding.usernameWrapper.stringInput.requestFocus()
    }

    /**
     * Builds the validator for one field, turns on auto-validation and stores it in validatorsMap.
     * A second call for the same field replaces the previous map entry.
     */
    internal fun initializeValidator(it: FieldsToValidate) {
        when (it) {
            FieldsToValidate.USERNAME -> InputValidator(
                fragmentCreateOrEditProfileBinding.usernameWrapper.inputLayout,
                fragmentCreateOrEditProfileBinding.usernameWrapper.stringInput,
                ValidatorInputType.USERNAME
            ) { isInputOk, value ->

                // update model
                sharedViewModel.username = value

                // An input that fails on-device validation starts no availability check and marks
                // the username's map entry as invalid.
                if (isInputOk) {
                    // Each passing input starts a new check stamped with the current time. Only
                    // the newest stamp counts. A check whose stamp was replaced before it started
                    // is skipped. One replaced while its network call ran records false, and the
                    // newest check then records the real result.
                    LocalDateTime.now().apply {
                        // registration time identification - for validation handling
                        lastUsernameCheck = this
                    }.let { currentCheckTime ->
                        launch {
                            if (lastUsernameCheck?.equals(currentCheckTime) == true) {
                                val isInputOkOnline = sharedViewModel.checkUsernameAvailabilityError() == null
                                withContext(Dispatchers.Main) {
                                    markValidationUpdateButtonState(
                                        lastUsernameCheck?.equals(currentCheckTime) == true && isInputOk && isInputOkOnline,
                                        FieldsToValidate.USERNAME
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // Clearing the token makes any check still in flight count as outdated, and
                    // the field is marked invalid at once.
                    lastUsernameCheck = null
                    markValidationUpdateButtonState(false, FieldsToValidate.USERNAME)
                }
            }

            FieldsToValidate.EMAIL -> InputValidator(
                fragmentCreateOrEditProfileBinding.emailWrapper.inputLayout,
                fragmentCreateOrEditProfileBinding.emailWrapper.stringInput,
                ValidatorInputType.EMAIL
            ) { isInputOk, value ->

                // update model
                sharedViewModel.email = value

                // Same outdated-check handling as for username, using lastEmailCheck as the token.
                if (isInputOk) {
                    LocalDateTime.now().apply {
                        // registration time identification - for validation handling
                        lastEmailCheck = this
                    }.let { currentCheckTime ->
                        launch {
                            if (lastEmailCheck?.equals(currentCheckTime) == true) {
                                val isInputOkOnline = sharedViewModel.checkEmailAvailabilityError() == null
                                withContext(Dispatchers.Main) {
                                    markValidationUpdateButtonState(
                                        lastEmailCheck?.equals(currentCheckTime) == true && isInputOk && isInputOkOnline,
                                        FieldsToValidate.EMAIL
                                    )
                                }
                            }
                        }
                    }
                } else {
                    lastEmailCheck = null
                    markValidationUpdateButtonState(false, FieldsToValidate.EMAIL)
                }
            }

            // Names are checked on the device only; the result goes straight into the map.
            FieldsToValidate.FIRST_NAME -> InputValidator(
                fragmentCreateOrEditProfileBinding.firstNameWrapper.inputLayout,
                fragmentCreateOrEditProfileBinding.firstNameWrapper.stringInput,
                ValidatorInputType.NAME
            ) { isInputOk, value ->
                // update model
                sharedViewModel.firstName = value
                markValidationUpdateButtonState(isInputOk, FieldsToValidate.FIRST_NAME)
            }

            FieldsToValidate.LAST_NAME -> InputValidator(
                fragmentCreateOrEditProfileBinding.lastNameWrapper.inputLayout,
                fragmentCreateOrEditProfileBinding.lastNameWrapper.stringInput,
                ValidatorInputType.NAME
            ) { isInputOk, value ->
                // update model
                sharedViewModel.lastName = value
                markValidationUpdateButtonState(isInputOk, FieldsToValidate.LAST_NAME)
            }

            // Password is checked on the device only; its result feeds the same validation map as
            // the other fields.
            FieldsToValidate.PASSWORD -> InputValidator(
                fragmentCreateOrEditProfileBinding.passwordWrapper.inputLayout,
                fragmentCreateOrEditProfileBinding.passwordWrapper.stringInput,
                ValidatorInputType.PASSWORD
            ) { isInputOk, value ->
                // update model
                sharedViewModel.password = value
                markValidationUpdateButtonState(isInputOk, FieldsToValidate.PASSWORD)
                sharedViewModel.profilePrimaryAccountDetailValidationMap[FieldsToValidate.PASSWORD] = isInputOk
                enablePrimaryButtonIfChecksAreValid()
            }
        }.also { validator ->
            validator.enableAutoValidation()
            validatorsMap[it] = validator
        }
    }

    /**
     * Records one field's result and immediately recomputes whether the button may be enabled.
     */
    internal fun markValidationUpdateButtonState(isInputOk: Boolean, fieldToValidate: FieldsToValidate) {
        // update button validation state
        sharedViewModel.profilePrimaryAccountDetailValidationMap[fieldToValidate] = isInputOk
        enablePrimaryButtonIfChecksAreValid()
    }

    /**
     * Does nothing if the button adapter is missing or of another type.
     */
    internal fun enablePrimaryButtonIfChecksAreValid() {
        (fragmentCreateOrEditProfileBinding.buttons.recycler.adapter as? VerticalButtonStackAdapter)?.enablePrimaryButton(allValidationsAreOk())
    }

    /**
     * firstOrNull { it != true } == null means every stored result is true. An empty map also
     * passes, so fields without an entry never block the button. Example: {EMAIL=true,
     * USERNAME=false} disables it.
     */
    private fun allValidationsAreOk() =
        sharedViewModel.profilePrimaryAccountDetailValidationMap.values.firstOrNull { it != true } == null &&
                hasValidPolicyState() && hasValidTermsOfUSeState()

    /**
     * Final gate before continuing; it returns false at the first failure. It iterates a copy of
     * validatorsMap, and only fields that have a validator are rechecked.
     */
    private suspend fun recheckAllValidationsFromInputs(): Boolean {
        validatorsMap.toList().onEach {
            // if performed on input validation - return false
            if (!it.second.inputIsValid()) {
                return false
            }
            // for input with api calls, check if corresponding field value:
            when (it.first) {
                // username field error on call to check
                FieldsToValidate.USERNAME -> if (sharedViewModel.checkUsernameAvailabilityError() != null) return false

                // email field error on call to check
                FieldsToValidate.EMAIL -> if (sharedViewModel.initialEmail != sharedViewModel.email && sharedViewModel.checkEmailAvailabilityError() != null) {
                    return false
                }

                else -> {}
            }
        }

        return hasValidPolicyState() && hasValidTermsOfUSeState()
    }

    /**
     * Both consent checks pass automatically in EDIT, where the boxes are hidden.
     */
    private fun hasValidPolicyState() = sharedViewModel.privacyPolicyChecked || state == AddOrEditProfileWizard.State.EDIT

    private fun hasValidTermsOfUSeState() = sharedViewModel.termsOfUseChecked || state == AddOrEditProfileWizard.State.EDIT

    override fun onStop() {
        super.onStop()
        // Auto-validation is turned off while the fragment is not visible.
        validatorsMap.onEach {
            it.value.disableAutoValidation()
        }
    }

    /**
     * Text watchers are re-attached whenever the fragment becomes visible again.
     */
    override fun onStart() {
        super.onStart()
        // Text watchers are turned back on for validators already in the map. On the first start
        // they may not exist yet, because the pass launched in onViewCreated creates them; they
        // enable themselves in initializeValidator.
        validatorsMap.onEach {
            it.value.enableTextWatcher()
        }
    }


    /**
     * Refuses to continue without the input data the next step needs. The callers below always
     * store that data on the main thread before calling this.
     */
    override fun generateEvent(event: Enum<*>) {
        // edge case
        if (event == Result.CONTINUE_CREATE && sharedViewModel.createProfileInputData == null) {
            throw Exception("${this::class.simpleName} must have createProfileInputData set before continuing")
        }
        if (event == Result.CONTINUE_EDIT && sharedViewModel.editProfileInputData == null) {
            throw Exception("${this::class.simpleName} must have editProfileInputData set before continuing")
        }

        super.generateEvent(event)
    }

    private fun createProfile() {
        // Dismisses the keyboard and shows loading before the checks, which may include network
        // calls.
        activity?.dismissKeyboard()

        showLoading()

        launch {
            (getAndValidateProfileInputData(ProfileInputDataType.CREATE) as? CreateProfileInputData)
                ?.let {
                    withContext(Dispatchers.Main) {
                        sharedViewModel.createProfileInputData = it
                        generateEvent(Result.CONTINUE_CREATE)
                    }
                }

            // Loading is hidden whether or not validation succeeded.
            withContext(Dispatchers.Main) {
                hideLoading()
            }
        }
    }

    private fun createSocialProfile() {
        activity?.dismissKeyboard()

        showLoading()

        launch {
            (getAndValidateProfileInputData(ProfileInputDataType.CREATE_SOCIAL) as? CreateProfileInputData)
                ?.let {
                    withContext(Dispatchers.Main) {
                        sharedViewModel.createProfileInputData = it
                        generateEvent(Result.CONTINUE_CREATE)
                    }
                }

            withContext(Dispatchers.Main) {
                hideLoading()
            }
        }
    }

    private fun editProfile() {

        activity?.dismissKeyboard()

        showLoading()

        launch {
            (getAndValidateProfileInputData(ProfileInputDataType.EDIT) as? EditProfileInputData)
                ?.let {
                    withContext(Dispatchers.Main) {
                        sharedViewModel.editProfileInputData = it
                        generateEvent(Result.CONTINUE_EDIT)
                    }
                }

            withContext(Dispatchers.Main) {
                hideLoading()
            }
        }
    }

    /**
     * Returns null when any recheck fails; otherwise builds the object for the given type from
     * view-model values.
     */
    suspend fun getAndValidateProfileInputData(profileInputDataType: ProfileInputDataType): ProfileInputData? {
        // validate again inputs and api calls
        return if (recheckAllValidationsFromInputs()) {
            when (profileInputDataType) {
                // The non-null assertions expect the validators to have filled each value; a null
                // value throws here instead of returning null.
                ProfileInputDataType.CREATE -> CreateProfileInputData(
                    sharedViewModel.username!!,
                    sharedViewModel.firstName!!,
                    sharedViewModel.lastName!!,
                    sharedViewModel.email!!,
                    sharedViewModel.password!!
                )
                // Email may be null here, since CREATE_PARTIAL hides the email field.
                ProfileInputDataType.EDIT -> EditProfileInputData(
                    sharedViewModel.username!!,
                    sharedViewModel.firstName!!,
                    sharedViewModel.lastName!!,
                    sharedViewModel.email
                )
                // Provider and providerId come from preferences copied in onViewCreated; if either
                // is still null, the assertion throws.
                ProfileInputDataType.CREATE_SOCIAL -> CreateProfileInputData(
                    username = sharedViewModel.username!!,
                    firstName = sharedViewModel.firstName!!,
                    lastName = sharedViewModel.lastName!!,
                    email = sharedViewModel.email!!,
                    password = "",
                    provider = sharedViewModel.provider!!,
                    providerId = sharedViewModel.providerId!!,
                    profileUrl = sharedViewModel.profileUrl,
                    profileUrlMedium = sharedViewModel.profileMediumUrl
                )
            }.exhaustive()
        } else {
            null
        }
    }
}
