/*
 * Collects a runner's profile details (time zone, temperature unit, gender, birth date, distance
 * unit, height, weight, language and goal race) as one wizard step, in one of four states: CREATE,
 * CREATE_PARTIAL, CREATE_SOCIAL or EDIT. Each field is a read-only text wrapper backed by a hidden
 * picker: tapping the wrapper opens its picker, and the picker writes formatted display text back
 * into the wrapper. An InputValidator per field copies that text into the activity-scoped
 * UserProfileViewModel and records its validity, and that validity map decides whether the single
 * primary button is enabled. On a button tap the validators run again, the display strings are
 * turned into backend values, a NewUser, PartialExistingUser or NonPartialExistingUser is built,
 * and a Result event is passed to generateEvent. inflateLayoutTo must run before onViewCreated,
 * which inflates the details layout into the content view that inflateLayoutTo created.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.NumberPicker
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.base.adapter.VerticalButtonStackAdapter
import com.lordeza.pioneer.custom_views.StringPicker
import com.lordeza.pioneer.databinding.FragmentAddOrEditProfileDetailsBinding
import com.lordeza.pioneer.databinding.ViewContentTitleDescriptionButtonsBinding
import com.lordeza.pioneer.databinding.ViewStringInputBinding
import com.lordeza.pioneer.enums.DistanceUnitType
import com.lordeza.pioneer.enums.GenderTypes
import com.lordeza.pioneer.enums.LanguageChoice
import com.lordeza.pioneer.enums.TemperatureUnitType
import com.lordeza.pioneer.extensions.addArguments
import com.lordeza.pioneer.extensions.clearError
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getTextString
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.setupWrapper
import com.lordeza.pioneer.extensions.toggleVisibility
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.BirthDate
import com.lordeza.pioneer.model.NewOrExistingUser
import com.lordeza.pioneer.model.NewUser
import com.lordeza.pioneer.model.NonPartialExistingUser
import com.lordeza.pioneer.model.PartialExistingUser
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.InputValidator
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.ValidatorInputType
import com.lordeza.pioneer.wizard.MissingArgumentException
import com.lordeza.pioneer.wizard.WizardFragment
import com.lordeza.pioneer.wizard.add_edit_profile.AddOrEditProfileWizard.State
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import java.util.Calendar
import java.util.TimeZone

/**
 * Field values are kept in the shared view model rather than in the fragment, so a re-created
 * fragment can restore them in onViewCreated from the view model.
 */
class AddOrEditProfileDetailsFragment : WizardFragment() {
    /**
     * Assigned in onViewCreated; every setter, validator and picker helper reads views through it,
     * so none of them may run before that assignment.
     */
    lateinit var addOrEditProfileDetailsBinding: FragmentAddOrEditProfileDetailsBinding
    /**
     * Assigned in inflateLayoutTo; its content frame hosts the details layout and its button
     * recycler hosts the primary button.
     */
    private lateinit var viewContentTitleDescriptionButtonsBinding: ViewContentTitleDescriptionButtonsBinding

    /**
     * Only one of these three objects is filled, by the button action that matches the state,
     * right before generateEvent; generateEvent refuses the matching Result while its object is
     * still null.
     */
    var nonPartialExistingUser: NonPartialExistingUser? = null
    var partialExistingUser: PartialExistingUser? = null
    var newUser: NewUser? = null

    /**
     * The Result sent when the user goes back; generateEvent lets it through with no user object
     * checks.
     */
    override val backResult = Result.BACK

    // Passed arguments
    private val state: AddOrEditProfileWizard.State by lazy {
        // Resolved on first use, which is the title lookup in onViewCreated; a fragment created
        // without newInstance has no such argument and throws MissingArgumentException at that
        // point.
        arguments?.getSerializableWithSupport(STATE_KEY, AddOrEditProfileWizard.State::class.java)
            ?: throw MissingArgumentException(this, STATE_KEY)
    }

    private val sharedViewModel by lazy {
        // Scoped to the hosting activity, so each fragment of that activity that asks for
        // UserProfileViewModel gets this same instance, and its values outlive this fragment's
        // view.
        ViewModelProvider(requireActivity())[UserProfileViewModel::class.java]
    }

    /**
     * Used both to write the birth date text and to parse it back in onViewCreated and
     * getBackendBirth, so any birth date string stored in the view model must be in this
     * locale-dependent medium format, or LocalDate.parse throws.
     */
    private val dobFormat: DateTimeFormatter = DateTimeFormatter.ofLocalizedDate(
        FormatStyle.MEDIUM,
    )
    /**
     * Filled by initializeValidators with one validator per field that applies to the current
     * state; onStart, onStop and the re-check before saving go over all of its values.
     */
    private val validatorsMap = HashMap<ProfileDetailFieldsToValidate, InputValidator>()

    override fun inflateLayoutTo(
        viewContainer: FrameLayout,
        layoutInflater: LayoutInflater,
    ) {
        // The trailing true attaches the inflated view to viewContainer right away.
        viewContentTitleDescriptionButtonsBinding =
            ViewContentTitleDescriptionButtonsBinding.inflate(layoutInflater, viewContainer, true)
    }

    /**
     * The safe cast makes this a no-op until onViewCreated has installed the
     * VerticalButtonStackAdapter, so validator callbacks that fire earlier leave the button alone.
     */
    private fun checkToEnablePrimaryButton() {
        (viewContentTitleDescriptionButtonsBinding.buttons.recycler.adapter as? VerticalButtonStackAdapter)
            ?.enablePrimaryButton(allTemporalValidationsAreOk())
    }

    /**
     * True only when every field for the state maps to true; a field with no entry or with false
     * blocks it. Example: with TIME_ZONE true and GENDER absent, GENDER is found by firstOrNull,
     * the result is not null, and the button stays disabled.
     */
    private fun allTemporalValidationsAreOk() = ProfileDetailFieldsToValidate.getFilterByState(state)
        .firstOrNull { sharedViewModel.profileSecondaryDetailValidationMap[it] != true } == null

    /**
     * filter visits every validator before isEmpty is checked, so all fields are re-checked rather
     * than stopping at the first failure. An empty map yields true.
     */
    private fun reValidateAllFieldsCheckServiceGoesThrough() =
        validatorsMap.values.filter { !it.inputIsValid() }.isEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // LiveData delivers to this observer only while the fragment is at least started, which
        // comes after onViewCreated has set the binding that setTimeZoneText writes to.
        // Underscores become spaces for display, so a value such as "Europe/Isle_of_Man" is shown
        // as "Europe/Isle of Man"; getBackendTimeZone reverses this.
        sharedViewModel.selectedTimeZone.observe(this) { timeZoneSelected ->
            setTimeZoneText(timeZoneSelected.replace("_", " "))
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        (activity as LordezaActivity).hideToolbar()

        val layoutInflater = LayoutInflater.from(context)
        // Inflated into the content frame created by inflateLayoutTo, with true attaching it
        // immediately.
        addOrEditProfileDetailsBinding = FragmentAddOrEditProfileDetailsBinding.inflate(
            layoutInflater,
            viewContentTitleDescriptionButtonsBinding.content, true
        )
        // The shared title and description frame is hidden because this layout shows its own
        // title.
        viewContentTitleDescriptionButtonsBinding.textFrame.gone()
        addOrEditProfileDetailsBinding.titleTextView.text = nonNullContext.getString(
            when (state) {
                State.CREATE, State.CREATE_PARTIAL, State.CREATE_SOCIAL -> R.string.title_add_profile_details
                State.EDIT -> R.string.title_edit_profile_details
            }
        )
        // Runs after the details binding exists, because each validator is built on that binding's
        // input views.
        initializeValidators()
        // These values are loaded from the user's stored preferences only while the view model
        // holds none yet (its birth date is still the placeholder). On later re-creation the view
        // model keeps the values already held.
        if (sharedViewModel.dob == STR_DEFAULT) {
            sharedViewModel.distanceUnit =
                DistanceUnitType.getUserPreferredDistanceUnit().getDisplayName(nonNullContext)
            sharedViewModel.language =
                LanguageChoice.getUserPreferredLanguage().getDisplayName(nonNullContext)
            sharedViewModel.goalRace =
                RaceChoice.getUserPreferredRaceType().getDisplayName(nonNullContext)
            sharedViewModel.timeZone = GlobalVar.usersTimeZone?.id ?: "–"
            sharedViewModel.temperatureUnit =
                TemperatureUnitType.userPreferredTemperatureUnit.getDisplayName(nonNullContext)
            // The stored parts are checked before LocalDate.of, which would throw on an impossible
            // date. Example: year 0, month 13 and day 31 become year 1980 and month 1, and January
            // has 31 days, so day 31 stays; month 2 of 1981 with day 30 keeps February but, since
            // February 1981 has 28 days, falls back to day 4.
            val userYear = App.prefs.getInt("user_birth_year", 1980)
            val userMonth = App.prefs.getInt("user_birth_month", 1)
            val userDay = App.prefs.getInt("user_birth_day", 4)
            val monthToUse = if (userMonth in 1..12) userMonth else 1
            val yearToUse = if (userYear != 0) userYear else 1980
            val daysInMonth = YearMonth.of(yearToUse, monthToUse).lengthOfMonth()
            val dayToUse = if (userDay in 1..daysInMonth) userDay else 4
            val dobLocalDate =
                LocalDate.of(yearToUse, monthToUse, dayToUse)
            sharedViewModel.dob = dobLocalDate.format(dobFormat)

            // Gender is preloaded only when editing; in the create states the view model's current
            // gender is kept, and the placeholder stays visible when nothing has been chosen yet.
            when (state) {
                State.CREATE, State.CREATE_PARTIAL, State.CREATE_SOCIAL -> doNothing()
                State.EDIT -> {
                    sharedViewModel.gender =
                        GenderTypes.getUserPreferredGenderType().getDisplayName(nonNullContext)
                }
            }.exhaustive()
        }
        addOrEditProfileDetailsBinding.timeZoneWrapper.setupWrapper(
            R.string.title_time_zone,
            nonNullContext,
            ::onTimeZoneWrapperClicked
        )

        addOrEditProfileDetailsBinding.temperatureUnitWrapper.setupWrapper(
            R.string.title_temperature_unit,
            nonNullContext,
            ::onTemperatureUnitWrapperClicked
        )

        // The picker lists the display names, and the third listener argument is passed on as the
        // text for the temperature field.
        addOrEditProfileDetailsBinding.temperatureUnitPicker.displayedValues =
            TemperatureUnitType.getDisplayNameValues(
                nonNullContext
            ).toTypedArray()

        addOrEditProfileDetailsBinding.temperatureUnitPicker.setOnValueChangedListener { _, _, temperatureUnitChoice ->
            setTemperatureUnitText(temperatureUnitChoice)
        }

        addOrEditProfileDetailsBinding.genderWrapper.setupWrapper(
            R.string.section_gender_preference,
            nonNullContext,
            ::onGenderWrapperClicked
        )

        addOrEditProfileDetailsBinding.genderPicker.displayedValues =
            GenderTypes.getDisplayNameValues(
                nonNullContext
            ).toTypedArray()
        // Starts on the female option; initStringPicker below moves it when the view model already
        // holds a gender.
        addOrEditProfileDetailsBinding.genderPicker.displayValue = GenderTypes.FEMALE.getDisplayName(nonNullContext)
        addOrEditProfileDetailsBinding.genderPicker.setOnValueChangedListener { _, _, genderChoice ->
            setGenderText(genderChoice)
        }

        addOrEditProfileDetailsBinding.dobWrapper.setupWrapper(
            R.string.section_date_of_birth,
            nonNullContext,
            ::onDOBWrapperClicked
        )

        // The birth date picker allows dates from 100 years before now up to now: maxDate is set
        // first, then the same calendar is moved back 100 years for minDate.
        val calendar = Calendar.getInstance()

        addOrEditProfileDetailsBinding.dobPicker.maxDate = calendar.timeInMillis
        calendar.add(Calendar.YEAR, -100)
        addOrEditProfileDetailsBinding.dobPicker.minDate = calendar.timeInMillis
        // Calendar.JANUARY and the monthOfYear passed to the listener are zero-based, hence the +
        // 1 before building a LocalDate, which counts months from 1.
        addOrEditProfileDetailsBinding.dobPicker.init(
            1980,
            Calendar.JANUARY,
            4
        ) { _, year, monthOfYear, dayOfMonth ->
            setDOBText(year, monthOfYear + 1, dayOfMonth)
        }

        addOrEditProfileDetailsBinding.distanceUnitWrapper.setupWrapper(
            R.string.title_distance_unit,
            nonNullContext,
            ::onDistanceUnitWrapperClicked
        )

        addOrEditProfileDetailsBinding.distanceUnitPicker.displayedValues =
            DistanceUnitType.getDisplayNameValues(
                nonNullContext
            ).toTypedArray()
        addOrEditProfileDetailsBinding.distanceUnitPicker.setOnValueChangedListener { _, _, distanceUnitChoice ->
            setDistanceUnitText(distanceUnitChoice)
        }

        // Unlike the string pickers, the height and weight pickers get their change listeners only
        // when their wrapper is tapped.
        addOrEditProfileDetailsBinding.heightWrapper.setupWrapper(
            R.string.text_height_no_unit,
            nonNullContext,
            ::onHeightWrapperClicked
        )

        addOrEditProfileDetailsBinding.weightWrapper.setupWrapper(
            R.string.text_weight_no_unit,
            nonNullContext,
            ::onWeightWrapperClicked
        )

        addOrEditProfileDetailsBinding.languageWrapper.setupWrapper(
            R.string.title_language,
            nonNullContext,
            ::onLanguageWrapperClicked
        )

        addOrEditProfileDetailsBinding.languagePicker.displayedValues =
            LanguageChoice.getDisplayNameValues(
                nonNullContext
            ).toTypedArray()
        addOrEditProfileDetailsBinding.languagePicker.setOnValueChangedListener { _, _, languageChoice ->
            setLanguageText(languageChoice)
        }

        addOrEditProfileDetailsBinding.goalRaceWrapper.setupWrapper(
            R.string.title_goal_race,
            nonNullContext,
            ::onGoalRaceWrapperClicked
        )

        // Goal race uses its own display-name list from RaceChoice rather than a
        // getDisplayNameValues helper like the other pickers.
        addOrEditProfileDetailsBinding.goalRacePicker.displayedValues =
            RaceChoice.getRaceGoalDisplayNameValues(nonNullContext).toTypedArray()
        addOrEditProfileDetailsBinding.goalRacePicker.setOnValueChangedListener { _, _, goalRaceChoice ->
            setGoalRaceText(goalRaceChoice)
        }

        // The button text and action depend on the state: CREATE and CREATE_SOCIAL both call
        // createAccount, CREATE_PARTIAL calls updatePartialAccount, and EDIT calls updateAccount
        // with the update text.
        val primaryButtonDef = when (state) {
            State.CREATE,
            State.CREATE_SOCIAL,
                -> ButtonDef(
                nonNullContext.getString(
                    R.string.action_create_account
                ),
                ButtonDefType.PRIMARY,
                false
            ) { createAccount() }
            State.CREATE_PARTIAL -> ButtonDef(
                nonNullContext.getString(
                    R.string.action_create_account
                ),
                ButtonDefType.PRIMARY,
                false
            ) { updatePartialAccount() }
            State.EDIT -> ButtonDef(
                nonNullContext.getString(
                    R.string.action_update_account
                ),
                ButtonDefType.PRIMARY,
                false
            ) { updateAccount() }
        }
        // The button stack holds this single button, and checkToEnablePrimaryButton toggles it
        // through the adapter once it is installed.
        val buttons = listOf(primaryButtonDef)
        viewContentTitleDescriptionButtonsBinding.buttons.recycler.adapter =
            VerticalButtonStackAdapter(buttons)
        // Language can only be set when editing, while height and weight can only be set when
        // creating.
        when (state) {
            State.CREATE, State.CREATE_PARTIAL, State.CREATE_SOCIAL -> addOrEditProfileDetailsBinding.languageLayout.gone()
            State.EDIT -> addOrEditProfileDetailsBinding.heightAndWeightLayout.gone()
        }.exhaustive()

        // Restores the view model's values into the pickers; a field still holding the placeholder
        // shows the placeholder text instead.
        initStringPicker(
            addOrEditProfileDetailsBinding.genderPicker,
            addOrEditProfileDetailsBinding.genderWrapper,
            sharedViewModel.gender
        )
        initIntPicker(
            addOrEditProfileDetailsBinding.heightPicker,
            addOrEditProfileDetailsBinding.heightWrapper,
            sharedViewModel.heightStr,
            sharedViewModel.height
        )
        initIntPicker(
            addOrEditProfileDetailsBinding.weightPicker,
            addOrEditProfileDetailsBinding.weightWrapper,
            sharedViewModel.weightStr,
            sharedViewModel.weight
        )

        // initIntPicker only moves the number pickers, so the wrapper text for a restored height
        // or weight is written here from the picker's current value and formatter.
        if (sharedViewModel.heightStr != STR_DEFAULT) {
            setHeightText(addOrEditProfileDetailsBinding.heightPicker.value)
        }

        if (sharedViewModel.weightStr != STR_DEFAULT) {
            setWeightText(addOrEditProfileDetailsBinding.weightPicker.value)
        }

        // The time zone has no picker in this layout, so its text comes straight from the view
        // model, as the underscore-free id or the placeholder.
        addOrEditProfileDetailsBinding.timeZoneWrapper.stringInput.setText(
            sharedViewModel.timeZone
        )

        initStringPicker(
            addOrEditProfileDetailsBinding.temperatureUnitPicker,
            addOrEditProfileDetailsBinding.temperatureUnitWrapper,
            sharedViewModel.temperatureUnit
        )

        initStringPicker(
            addOrEditProfileDetailsBinding.languagePicker,
            addOrEditProfileDetailsBinding.languageWrapper,
            sharedViewModel.language
        )

        initStringPicker(
            addOrEditProfileDetailsBinding.goalRacePicker,
            addOrEditProfileDetailsBinding.goalRaceWrapper,
            sharedViewModel.goalRace
        )

        initStringPicker(
            addOrEditProfileDetailsBinding.distanceUnitPicker,
            addOrEditProfileDetailsBinding.distanceUnitWrapper,
            sharedViewModel.distanceUnit
        )

        if (sharedViewModel.dob == STR_DEFAULT) {
            addOrEditProfileDetailsBinding.dobWrapper.stringInput.setText(sharedViewModel.dob)
        } else {
            // The stored text is parsed back with dobFormat, and the picker, whose months are
            // zero-based, is moved to it before the wrapper text is rebuilt from the same date.
            val dobLocalDate =
                LocalDate.parse(sharedViewModel.dob, dobFormat)
            addOrEditProfileDetailsBinding.dobPicker.updateDate(
                dobLocalDate.year,
                dobLocalDate.monthValue - 1,
                dobLocalDate.dayOfMonth
            )
            setDOBText(
                dobLocalDate.year,
                dobLocalDate.monthValue,
                dobLocalDate.dayOfMonth
            )
        }
    }

    /**
     * Builds one validator per field for the state. Each callback receives a validity flag and the
     * field text, stores that text in the view model (the placeholder when the text is null), and
     * then refreshes the primary button through updateFieldToValidateCheckPrimaryButtonEnabled.
     */
    @Suppress("ComplexMethod")
    private fun initializeValidators() {
        ProfileDetailFieldsToValidate.getFilterByState(state).forEach {
            val validator = when (it) {
                ProfileDetailFieldsToValidate.TIME_ZONE -> InputValidator(
                    addOrEditProfileDetailsBinding.timeZoneWrapper.inputLayout,
                    addOrEditProfileDetailsBinding.timeZoneWrapper.stringInput,
                    ValidatorInputType.PICKER
                ) { isValid, text ->
                    sharedViewModel.timeZone = text ?: STR_DEFAULT
                    updateFieldToValidateCheckPrimaryButtonEnabled(
                        isValid,
                        ProfileDetailFieldsToValidate.TIME_ZONE
                    )
                }
                ProfileDetailFieldsToValidate.TEMPERATURE -> InputValidator(
                    addOrEditProfileDetailsBinding.temperatureUnitWrapper.inputLayout,
                    addOrEditProfileDetailsBinding.temperatureUnitWrapper.stringInput,
                    ValidatorInputType.PICKER
                ) { isValid, text ->
                    sharedViewModel.temperatureUnit = text ?: STR_DEFAULT
                    updateFieldToValidateCheckPrimaryButtonEnabled(
                        isValid,
                        ProfileDetailFieldsToValidate.TEMPERATURE
                    )
                }
                ProfileDetailFieldsToValidate.GENDER -> InputValidator(
                    addOrEditProfileDetailsBinding.genderWrapper.inputLayout,
                    addOrEditProfileDetailsBinding.genderWrapper.stringInput,
                    ValidatorInputType.PICKER
                ) { isValid, text ->
                    sharedViewModel.gender = text ?: STR_DEFAULT
                    updateFieldToValidateCheckPrimaryButtonEnabled(
                        isValid,
                        ProfileDetailFieldsToValidate.GENDER
                    )
                }
                ProfileDetailFieldsToValidate.DATE_OF_BIRTH -> InputValidator(
                    addOrEditProfileDetailsBinding.dobWrapper.inputLayout,
                    addOrEditProfileDetailsBinding.dobWrapper.stringInput,
                    ValidatorInputType.PICKER
                ) { isValid, text ->
                    sharedViewModel.dob = text ?: STR_DEFAULT
                    updateFieldToValidateCheckPrimaryButtonEnabled(
                        isValid,
                        ProfileDetailFieldsToValidate.DATE_OF_BIRTH
                    )
                }
                ProfileDetailFieldsToValidate.DISTANCE_UNIT -> InputValidator(
                    addOrEditProfileDetailsBinding.distanceUnitWrapper.inputLayout,
                    addOrEditProfileDetailsBinding.distanceUnitWrapper.stringInput,
                    ValidatorInputType.PICKER
                ) { isValid, text ->
                    sharedViewModel.distanceUnit = text ?: STR_DEFAULT
                    updateFieldToValidateCheckPrimaryButtonEnabled(
                        isValid,
                        ProfileDetailFieldsToValidate.DISTANCE_UNIT
                    )
                }
                // Height also stores the picker's integer value, which is what getAndValidateUser
                // later reads from the picker, alongside the formatted text that onViewCreated
                // uses to tell whether a height was chosen.
                ProfileDetailFieldsToValidate.HEIGHT -> InputValidator(
                    addOrEditProfileDetailsBinding.heightWrapper.inputLayout,
                    addOrEditProfileDetailsBinding.heightWrapper.stringInput,
                    ValidatorInputType.PICKER
                ) { isValid, text ->
                    sharedViewModel.height = addOrEditProfileDetailsBinding.heightPicker.value
                    sharedViewModel.heightStr = text ?: STR_DEFAULT
                    updateFieldToValidateCheckPrimaryButtonEnabled(
                        isValid,
                        ProfileDetailFieldsToValidate.HEIGHT
                    )
                }
                // Weight is handled like height: the formatted text and the picker's integer are
                // both stored.
                ProfileDetailFieldsToValidate.WEIGHT -> InputValidator(
                    addOrEditProfileDetailsBinding.weightWrapper.inputLayout,
                    addOrEditProfileDetailsBinding.weightWrapper.stringInput,
                    ValidatorInputType.PICKER
                ) { isValid, text ->
                    sharedViewModel.weightStr = text ?: STR_DEFAULT
                    sharedViewModel.weight = addOrEditProfileDetailsBinding.weightPicker.value
                    updateFieldToValidateCheckPrimaryButtonEnabled(
                        isValid,
                        ProfileDetailFieldsToValidate.WEIGHT
                    )
                }
                ProfileDetailFieldsToValidate.LANGUAGE -> InputValidator(
                    addOrEditProfileDetailsBinding.languageWrapper.inputLayout,
                    addOrEditProfileDetailsBinding.languageWrapper.stringInput,
                    ValidatorInputType.PICKER
                ) { isValid, text ->
                    sharedViewModel.language = text ?: STR_DEFAULT
                    updateFieldToValidateCheckPrimaryButtonEnabled(
                        isValid,
                        ProfileDetailFieldsToValidate.LANGUAGE
                    )
                }
                ProfileDetailFieldsToValidate.RACE_GOAL -> InputValidator(
                    addOrEditProfileDetailsBinding.goalRaceWrapper.inputLayout,
                    addOrEditProfileDetailsBinding.goalRaceWrapper.stringInput,
                    ValidatorInputType.PICKER
                ) { isValid, text ->
                    sharedViewModel.goalRace = text ?: STR_DEFAULT
                    updateFieldToValidateCheckPrimaryButtonEnabled(
                        isValid,
                        ProfileDetailFieldsToValidate.RACE_GOAL
                    )
                }
            }

            // Each field has exactly one validator; calling this again for the same state replaces
            // the earlier entries.
            validatorsMap[it] = validator
        }
    }

    /**
     * Records one field's validity in the shared map, which outlives this fragment, and recomputes
     * whether the primary button is enabled.
     */
    private fun updateFieldToValidateCheckPrimaryButtonEnabled(
        isValid: Boolean,
        fieldToValidate: ProfileDetailFieldsToValidate
    ) {
        sharedViewModel.profileSecondaryDetailValidationMap[fieldToValidate] = isValid
        checkToEnablePrimaryButton()
    }

    override fun onStart() {
        super.onStart()
        // Text watching is turned on only while the fragment is started, and onStop turns
        // automatic validation off again.
        validatorsMap.values.forEach { it.enableTextWatcher() }

        // Validity is rebuilt from the current inputs on every start, so text restored in
        // onViewCreated is reflected before the user touches anything; a field with no validator
        // counts as invalid.
        ProfileDetailFieldsToValidate.getFilterByState(state).forEach {
            sharedViewModel.profileSecondaryDetailValidationMap[it] =
                validatorsMap[it]?.inputIsValid() == true
        }
        checkToEnablePrimaryButton()
    }

    override fun onStop() {
        super.onStop()
        validatorsMap.values.forEach { it.disableAutoValidation() }
    }

    /**
     * A CREATE_ACCOUNT, UPDATE_PARTIAL_ACCOUNT or UPDATE_ACCOUNT event without its matching user
     * object throws a plain Exception; BACK and any other event go straight to the superclass.
     */
    override fun generateEvent(event: Enum<*>) {
        if (event == Result.CREATE_ACCOUNT && newUser == null) {
            throw Exception("${this::class.simpleName} must have newUser set before creating an account")
        }
        if (event == Result.UPDATE_PARTIAL_ACCOUNT && partialExistingUser == null) {
            throw Exception("${this::class.simpleName} must have partialUser set before updating a partial account")
        }
        if (event == Result.UPDATE_ACCOUNT && nonPartialExistingUser == null) {
            throw Exception("${this::class.simpleName} must have existingUser set before updating an account")
        }
        super.generateEvent(event)
    }

    private fun createAccount() {
        // getAndValidateUser returns null when any field fails its re-check, and then no event is
        // sent, so the user stays on this step.
        newUser = getAndValidateUser(UserType.NEW_USER) as NewUser?
        // The new user holds the password, so only its presence is logged
        logd("New User: " + if (newUser != null) "set" else "null")
        if (newUser != null) {
            generateEvent(Result.CREATE_ACCOUNT)
        }
    }

    private fun updatePartialAccount() {
        // Same flow as createAccount, for a partially created account; the resulting object is
        // logged in full.
        partialExistingUser = getAndValidateUser(UserType.PARTIAL_EXISTING_USER) as PartialExistingUser?
        logd("Partial User: $partialExistingUser")
        if (partialExistingUser != null) {
            generateEvent(Result.UPDATE_PARTIAL_ACCOUNT)
        }
    }

    private fun updateAccount() {
        // Same flow, for an existing account being edited.
        nonPartialExistingUser = getAndValidateUser(UserType.NON_PARTIAL_EXISTING_USER) as NonPartialExistingUser?
        logd("Existing User: $nonPartialExistingUser")
        if (nonPartialExistingUser != null) {
            generateEvent(Result.UPDATE_ACCOUNT)
        }
    }

    /**
     * Re-runs every validator and returns null if any fails. Otherwise it builds the user type
     * that was asked for, from the earlier input data held in the view model and from this step's
     * values converted by the getBackend helpers.
     */
    private fun getAndValidateUser(userType: UserType): NewOrExistingUser? {
        return if (reValidateAllFieldsCheckServiceGoesThrough()) {
            with(addOrEditProfileDetailsBinding) {
                // Height and weight are read from the pickers themselves, not from the view model,
                // so they are whatever the pickers show at the moment of the tap.
                val weight = weightPicker.value
                val height = heightPicker.value
                when (userType) {
                    UserType.NEW_USER -> {
                        // createProfileInputData must have been filled before this step; if it is
                        // null, the !! throws NullPointerException. The last argument is true when
                        // provider is not null or blank.
                        with(sharedViewModel.createProfileInputData!!) {
                            NewUser(
                                username,
                                firstName,
                                lastName,
                                email,
                                password,
                                weight,
                                height,
                                getBackendDistanceUnits(sharedViewModel.distanceUnit),
                                getBackendTemperatureUnits(sharedViewModel.temperatureUnit),
                                getBackendGender(sharedViewModel.gender),
                                getBackendBirth(sharedViewModel.dob),
                                getBackendTimeZone(sharedViewModel.timeZone),
                                getBackendRace(sharedViewModel.goalRace),
                                provider,
                                providerId,
                                profileUrl,
                                profileUrlMedium,
                                provider.isNotNullOrBlank()
                            )
                        }
                    }
                    UserType.PARTIAL_EXISTING_USER -> {
                        // editProfileInputData must be non-null here as well; the partial user has
                        // no email, password or language.
                        with(sharedViewModel.editProfileInputData!!) {
                            PartialExistingUser(
                                username,
                                firstName,
                                lastName,
                                weight,
                                height,
                                getBackendDistanceUnits(sharedViewModel.distanceUnit),
                                getBackendTemperatureUnits(sharedViewModel.temperatureUnit),
                                getBackendGender(sharedViewModel.gender),
                                getBackendBirth(sharedViewModel.dob),
                                getBackendTimeZone(sharedViewModel.timeZone),
                                getBackendRace(sharedViewModel.goalRace)
                            )
                        }
                    }
                    UserType.NON_PARTIAL_EXISTING_USER -> {
                        // Editing sends no height or weight but does send a language locale code,
                        // and email must be non-null or the !! throws.
                        with(sharedViewModel.editProfileInputData!!) {
                            NonPartialExistingUser(
                                username,
                                firstName,
                                lastName,
                                email!!,
                                getBackendDistanceUnits(sharedViewModel.distanceUnit),
                                getBackendTemperatureUnits(sharedViewModel.temperatureUnit),
                                getBackendGender(sharedViewModel.gender),
                                getBackendBirth(sharedViewModel.dob),
                                getBackendTimeZone(sharedViewModel.timeZone),
                                LanguageChoice.getLanguageByDisplayName(
                                    sharedViewModel.language,
                                    nonNullContext
                                ).localeCode,
                                getBackendRace(sharedViewModel.goalRace)
                            )
                        }
                    }
                }.exhaustive()
            }
        } else {
            null
        }
    }

    /**
     * The display name is looked up in the context's locale, so it must match one of the names
     * this fragment showed in the picker.
     */
    private fun getBackendDistanceUnits(distanceUnit: String) =
        DistanceUnitType.getDistanceUnitTypeByDisplayName(
            distanceUnit, nonNullContext
        ).backend

    private fun getBackendTemperatureUnits(temperatureUnit: String) =
        TemperatureUnitType.getTemperatureUnitTypeByDisplayName(
            temperatureUnit, nonNullContext
        ).backend

    private fun getBackendGender(gender: String) = GenderTypes.getGenderTypeByDisplayName(
        gender, nonNullContext
    ).backend

    /**
     * Splits the displayed birth date into day, month (counted from 1) and year; the text must be
     * in dobFormat or parse throws DateTimeParseException.
     */
    private fun getBackendBirth(displayDOB: String): BirthDate {
        val localDate = LocalDate.parse(displayDOB, dobFormat)
        return BirthDate(
            localDate.dayOfMonth,
            localDate.monthValue,
            localDate.year
        )
    }

    /**
     * Example: "America/New York" becomes "America/New_York", undoing the replacement made for
     * display.
     */
    private fun getBackendTimeZone(timeZone: String): String {
        return timeZone.replace(" ", "_")
    }

    /**
     * Resolves the race in three steps: first as a server value, then by comparing display names,
     * and if neither matches it falls back to RaceChoice.Maintenance. Example: a display name not
     * found among the server values is matched by the display-name comparison, and text matching
     * nothing sends Maintenance's server value.
     */
    private fun getBackendRace(goalRace: String): String {
        return (
            RaceChoice.getFromServerValue(
                goalRace
            ) ?: RaceChoice.entries.firstOrNull { raceChoice ->
                raceChoice.getDisplayName(
                    nonNullContext
                ) == goalRace
            } ?: RaceChoice.Maintenance
            ).serverValue
    }

    /**
     * Events this step can emit; generateEvent checks that the matching user object is set for the
     * first three.
     */
    enum class Result {
        CREATE_ACCOUNT,
        UPDATE_PARTIAL_ACCOUNT,
        UPDATE_ACCOUNT,
        BACK
    }

    /**
     * Chooses which user object getAndValidateUser builds; each button action passes the one that
     * matches its Result.
     */
    enum class UserType {
        NEW_USER,
        PARTIAL_EXISTING_USER,
        NON_PARTIAL_EXISTING_USER
    }

    // <editor-fold desc="// Button Actions">
    internal fun onTimeZoneWrapperClicked() {
        // Opens the time zone dialog on the current zone in underscore form, or on the device
        // default when the field still holds the placeholder. A value posted to selectedTimeZone
        // reaches the field through the observer set up in onCreate.
        Util.displayDialogFragment(
            childFragmentManager,
            TimeZoneSelectFragment.newInstance(
                if (sharedViewModel.timeZone == STR_DEFAULT) TimeZone.getDefault().id else sharedViewModel.timeZone.replace(
                    " ",
                    "_"
                )
            )
        )
    }

    internal fun onTemperatureUnitWrapperClicked() {
        // Writing the picker's current value right after toggling means just opening a picker
        // fills its field, even if the user never scrolls it.
        addOrEditProfileDetailsBinding.temperatureUnitPicker.togglePicker()
        setTemperatureUnitText(addOrEditProfileDetailsBinding.temperatureUnitPicker.displayValue)
    }

    internal fun onGenderWrapperClicked() {
        addOrEditProfileDetailsBinding.genderPicker.togglePicker()
        setGenderText(addOrEditProfileDetailsBinding.genderPicker.displayValue)
    }

    internal fun onDOBWrapperClicked() {
        // DatePicker.month is zero-based, so 1 is added before formatting.
        addOrEditProfileDetailsBinding.dobPicker.togglePicker()
        setDOBText(
            addOrEditProfileDetailsBinding.dobPicker.year,
            addOrEditProfileDetailsBinding.dobPicker.month + 1,
            addOrEditProfileDetailsBinding.dobPicker.dayOfMonth
        )
    }

    internal fun onDistanceUnitWrapperClicked() {
        addOrEditProfileDetailsBinding.distanceUnitPicker.togglePicker()
        setDistanceUnitText(addOrEditProfileDetailsBinding.distanceUnitPicker.displayValue)
    }

    internal fun onHeightWrapperClicked() {
        // The listener is set again on each tap, replacing the earlier one, and the current value
        // is then written so the field leaves the placeholder.
        addOrEditProfileDetailsBinding.heightPicker.setOnValueChangedListener { _, _, heightChoice ->
            setHeightText(heightChoice)
        }
        addOrEditProfileDetailsBinding.heightPicker.togglePicker()
        setHeightText(addOrEditProfileDetailsBinding.heightPicker.value)
    }

    internal fun onWeightWrapperClicked() {
        // Same as height: attach the listener, toggle, then show the current value.
        addOrEditProfileDetailsBinding.weightPicker.setOnValueChangedListener { _, _, weightChoice ->
            setWeightText(weightChoice)
        }
        addOrEditProfileDetailsBinding.weightPicker.togglePicker()
        setWeightText(addOrEditProfileDetailsBinding.weightPicker.value)
    }

    internal fun onLanguageWrapperClicked() {
        // Language is only reachable in EDIT, since its layout is hidden in the create states.
        addOrEditProfileDetailsBinding.languagePicker.togglePicker()
        setLanguageText(addOrEditProfileDetailsBinding.languagePicker.displayValue)
    }

    internal fun onGoalRaceWrapperClicked() {
        addOrEditProfileDetailsBinding.goalRacePicker.togglePicker()
        setGoalRaceText(addOrEditProfileDetailsBinding.goalRacePicker.displayValue)
    }
    // </editor-fold>

    // <editor-fold desc="// Field Setters">
    private fun setTimeZoneText(timeZone: String) {
        // Unlike the other setters, this one writes the view model directly as well as the field,
        // because the observer path in onCreate calls it.
        sharedViewModel.timeZone = timeZone
        addOrEditProfileDetailsBinding.timeZoneWrapper.apply {
            stringInput.setText(timeZone)
            inputLayout.clearError()
        }
    }

    /**
     * The display text goes into the field, and the field's validator callback stores it in the
     * view model.
     */
    private fun setTemperatureUnitText(temperatureUnit: String) {
        addOrEditProfileDetailsBinding.temperatureUnitWrapper.apply {
            stringInput.setText(temperatureUnit)
            inputLayout.clearError()
        }
    }

    private fun setGenderText(gender: String) {
        addOrEditProfileDetailsBinding.genderWrapper.apply {
            stringInput.setText(gender)
            inputLayout.clearError()
        }
    }

    /**
     * month is counted from 1 here; callers add 1 to the zero-based DatePicker month first.
     */
    private fun setDOBText(year: Int, month: Int, day: Int) {
        addOrEditProfileDetailsBinding.dobWrapper.apply {
            stringInput.setText(LocalDate.of(year, month, day).format(dobFormat))
            inputLayout.clearError()
        }
    }

    /**
     * Besides showing the unit, it switches the height and weight pickers between imperial and
     * metric.
     */
    private fun setDistanceUnitText(distanceUnit: String?) {
        addOrEditProfileDetailsBinding.distanceUnitWrapper.apply {
            stringInput.setText(distanceUnit)
            inputLayout.clearError()
            if (distanceUnit != null) {
                val distanceUnitType = DistanceUnitType.getDistanceUnitTypeByDisplayName(
                    distanceUnit, nonNullContext
                )
                when (distanceUnitType) {
                    DistanceUnitType.IMPERIAL -> {
                        addOrEditProfileDetailsBinding.heightPicker.convertToImperial()
                        addOrEditProfileDetailsBinding.weightPicker.convertToImperial()
                    }
                    DistanceUnitType.METRIC -> {
                        addOrEditProfileDetailsBinding.heightPicker.convertToMetric()
                        addOrEditProfileDetailsBinding.weightPicker.convertToMetric()
                    }
                }.exhaustive()
                // Height and weight text is refreshed only when the field already shows a value,
                // so fields still holding the placeholder are not filled by a unit change.
                if (addOrEditProfileDetailsBinding.heightWrapper.stringInput.getTextString() != STR_DEFAULT) {
                    setHeightText(addOrEditProfileDetailsBinding.heightPicker.value)
                }
                if (addOrEditProfileDetailsBinding.weightWrapper.stringInput.getTextString() != STR_DEFAULT) {
                    setWeightText(addOrEditProfileDetailsBinding.weightPicker.value)
                }
            }
        }
    }

    private fun setHeightText(height: Int) {
        addOrEditProfileDetailsBinding.heightWrapper.apply {
            // The height picker's own formatter is used, so the text follows whatever unit that
            // picker is in.
            stringInput.setText(addOrEditProfileDetailsBinding.heightPicker.getFormatter().format(height))
            inputLayout.clearError()
        }
    }

    private fun setWeightText(weight: Int) {
        addOrEditProfileDetailsBinding.weightWrapper.apply {
            // Formatted by the weight picker in the same way as height.
            stringInput.setText(addOrEditProfileDetailsBinding.weightPicker.getFormatter().format(weight))
            inputLayout.clearError()
        }
    }

    private fun setLanguageText(language: String) {
        addOrEditProfileDetailsBinding.languageWrapper.apply {
            stringInput.setText(language)
            inputLayout.clearError()
        }
    }

    /**
     * The race display name shown here is turned back into a server value by getBackendRace.
     */
    private fun setGoalRaceText(race: String) {
        addOrEditProfileDetailsBinding.goalRaceWrapper.apply {
            stringInput.setText(race)
            inputLayout.clearError()
        }
    }

    /**
     * Works as an accordion: the receiver picker is toggled and every other picker is hidden, so
     * at most one picker is open at a time.
     */
    private fun ViewGroup.togglePicker() {
        listOf<ViewGroup>(
            addOrEditProfileDetailsBinding.temperatureUnitPicker,
            addOrEditProfileDetailsBinding.genderPicker,
            addOrEditProfileDetailsBinding.dobPicker,
            addOrEditProfileDetailsBinding.distanceUnitPicker,
            addOrEditProfileDetailsBinding.heightPicker,
            addOrEditProfileDetailsBinding.weightPicker,
            addOrEditProfileDetailsBinding.languagePicker,
            addOrEditProfileDetailsBinding.goalRacePicker
        ).forEach {
            if (it == this) {
                it.toggleVisibility()
                if (it == addOrEditProfileDetailsBinding.goalRacePicker) {
                    // Launched from the enclosing fragment's coroutine scope; the 300 ms wait
                    // gives the layout pass after the visibility change time to run, so width and
                    // height describe the shown picker when the scroll request is made on the main
                    // thread.
                    launch {
                        delay(300)
                        withContext(Dispatchers.Main) {
                            // Bring the opened goal race picker into view
                            with(addOrEditProfileDetailsBinding.goalRacePicker) {
                                requestRectangleOnScreen(Rect(0, 0, width, height))
                            }
                        }
                    }
                }
            } else {
                it.gone()
            }
        }
    }

    /**
     * The placeholder value is written into the field so it shows the empty state; any other value
     * only positions the picker.
     */
    private fun initStringPicker(
        picker: StringPicker,
        wrapper: ViewStringInputBinding,
        value: String
    ) {
        if (value == STR_DEFAULT) {
            wrapper.stringInput.setText(value)
        } else {
            picker.displayValue = value
        }
    }

    /**
     * strValue, not value, decides whether a number was ever chosen, because the integer has no
     * placeholder of its own.
     */
    private fun initIntPicker(
        picker: NumberPicker,
        wrapper: ViewStringInputBinding,
        strValue: String,
        value: Int
    ) {
        if (strValue == STR_DEFAULT) {
            wrapper.stringInput.setText(strValue)
        } else {
            picker.value = value
        }
    }
    // </editor-fold>

    companion object {
        /**
         * The bundle key that newInstance writes and the lazy state property reads.
         */
        private const val STATE_KEY = "state_bundle_key"

        // Placeholder shown while a field has no value
        private const val STR_DEFAULT = "–"

        /**
         * The state is stored as a Serializable argument; creating the fragment any other way
         * leaves state unreadable.
         */
        fun newInstance(
            state: AddOrEditProfileWizard.State
        ) = AddOrEditProfileDetailsFragment().addArguments {
            this.putSerializable(STATE_KEY, state)
        }
    }
}
