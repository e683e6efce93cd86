/*
 * Drives the add, view, edit, retire, restore and delete flows for shoes, and keeps a cached list
 * of shoes plus the current default shoe. A shoe being built or edited lives in the object's
 * mutable fields: each navigation step stores its choice before starting the next screen, and
 * saveShoe turns those fields into an Apparel for the backend. The SET_AS_DEFAULT_SHOE extra is
 * copied from each screen's intent to the next, so viewShoes at the end knows which screen to
 * return to. startupDefaultShoes loads the file cache first, then refreshes shoes and
 * defaultShoeStateFlow from the backend.
 */
package com.lordeza.pioneer.shoes

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import com.github.kittinunf.result.Result
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lordeza.pioneer.App
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.ifActivityAliveDo
import com.lordeza.pioneer.extensions.startActivityWithOptions
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.model.Apparel
import com.lordeza.pioneer.model.ApparelModel
import com.lordeza.pioneer.model.ApparelSize
import com.lordeza.pioneer.model.ApparelType
import com.lordeza.pioneer.util.FileStorageUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MemoryType
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import java.lang.ref.WeakReference
import java.net.URLEncoder
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A process-wide singleton, so every field below is shared by all screens and keeps its value
 * until the next flow overwrites it.
 */
object ShoesCoordinator {

    /**
     * Holds the default shoe, or null when there is none; startup and successful add or edit
     * responses update it.
     */
    val defaultShoeStateFlow: MutableStateFlow<Apparel?> = MutableStateFlow<Apparel?>(null)
    /**
     * Filled from the cache file or the backend in startupDefaultShoes; writeShoesToFile
     * serializes whatever this holds at call time.
     */
    var shoes: MutableList<Apparel> = mutableListOf()

    // Shoes data are persisted to a file in the app cache.

    private const val SHOES_FILE_VERSION = 1
    /**
     * The version number is part of the file name, so raising SHOES_FILE_VERSION makes reads and
     * writes use a new file.
     */
    fun writeShoesToFile() {
        val json = App.instance.gson.toJson(shoes)
        FileStorageUtil.saveStringToFile("Shoes", "shoes_v${SHOES_FILE_VERSION}.json", json, MemoryType.CACHE)
    }

    /**
     * Reads the same versioned cache file that writeShoesToFile writes.
     */
    fun getShoesFromFile() {
        val json = FileStorageUtil.getStringFromFile("Shoes", "shoes_v${SHOES_FILE_VERSION}.json", MemoryType.CACHE)
        try {
            // A missing file is parsed as an empty string, and a null parse result becomes an
            // empty list; if parsing throws, shoes keeps its previous contents.
            shoes = App.instance.gson.fromJson(json ?: "", Array<Apparel>::class.java)?.toMutableList() ?: mutableListOf()
        } catch (e: Exception) {
            // The error is both logged and recorded as a non-fatal exception, and the method
            // returns normally.
            FirebaseCrashlytics.getInstance().log("Error parsing shoes: ${e.message ?: ""}")
            FirebaseCrashlytics.getInstance().recordException(Exception("Error parsing shoes: ${e.message ?: ""}"))
        }
    }


    /**
     * Sent as the id of a shoe that is not yet on the backend; createShoe uses it whenever
     * shoeToEdit is null.
     */
    private const val NEW_SHOE_ID = -1L
    const val SET_AS_DEFAULT_SHOE = "SET_AS_DEFAULT_SHOE"

    /**
     * A non-null value puts saveShoe in edit mode and supplies the id, distanceRan and retired
     * values kept by createShoe; null means a new shoe is being added.
     */
    var shoeToEdit: Apparel? = null
    var brand: String? = null
    var model: String? = null
    var modelNumber: String? = null
    var apparelSize: ApparelSize? = null
    var distanceAdded: Double? = null
    var distanceLimit: Double? = null
    var nickname: String? = null
    var default: Boolean? = null

    /**
     * Falls back from nickname, to brand plus model, to a fixed string; for example, nickname ""
     * with brand "B" and model null gives "B " with a trailing space.
     */
    val activityTitle: String get() {
        return if (!nickname.isNullOrEmpty()) {
            nickname.toString()
        } else if (!brand.isNullOrEmpty()) {
            "$brand ${model ?: ""}"
        } else {
            App.instance.getString(R.string.shoes_edit_shoe)
        }
    }

    //--- ChooseShoeBrandOrModelActivity ---
    const val INTENT_MODE = "INTENT_MODE"
    /**
     * Values for the INTENT_MODE extra, which tell ChooseShoeBrandOrModelActivity whether to list
     * brands or models.
     */
    const val CHOOSE_BRAND = 0
    const val CHOOSE_MODEL = 1
    //--- ChooseShoeBrandOrModelActivity ---

    fun gotoAddShoe(fromActivity: Activity, setAsDefaultShoe: Boolean = false, launcher: ActivityResultLauncher<Intent>? = null) {
        // Clearing shoeToEdit makes the coming saveShoe call add a new shoe instead of editing the
        // last one viewed.
        shoeToEdit = null
        // need to clear out all attributes
        setAttributesFromShoe(null)
        // The setAsDefaultShoe argument is passed on to the first screen of the flow.
        gotoChooseBrand(fromActivity, setAsDefaultShoe, launcher)
    }

    /**
     * Opens the brand list and carries the default flag forward; when a launcher is given, the
     * screen is started for a result.
     */
    fun gotoChooseBrand(fromActivity: Activity, setAsDefaultShoe: Boolean = false, launcher: ActivityResultLauncher<Intent>? = null) {
        // Resets the model number so a revision chosen for an earlier brand is not sent with the
        // new one.
        modelNumber = null
        val intent = Intent(fromActivity, ChooseShoeBrandOrModelActivity::class.java)
        intent.putExtra(INTENT_MODE, CHOOSE_BRAND)
        // True if the caller asks for it, or else whatever the current screen's intent carried, so
        // the flag survives when this is called again mid-flow.
        intent.putExtra(SET_AS_DEFAULT_SHOE, if (setAsDefaultShoe) true else fromActivity.intent?.getBooleanExtra(SET_AS_DEFAULT_SHOE, false) ?: false)
        if (launcher == null) {
            fromActivity.startActivityWithOptions(intent)
        } else {
            // In launcher mode, the intent starts with SELECTED_SHOE set to 0; addShoe overwrites
            // it with the new id when finishWithResult is set.
            intent.putExtra(ShoesActivity.SELECTED_SHOE, 0L)
            launcher.launch(intent)
        }
    }

    /**
     * Stores the chosen brand before the model list opens, so the model screen and requestFormURL
     * can read it.
     */
    fun gotoChooseModel(brand: String, fromActivity: Activity, launcher: ActivityResultLauncher<Intent>? = null) {
        this.brand = brand
        val intent = Intent(fromActivity, ChooseShoeBrandOrModelActivity::class.java)
        intent.putExtra(INTENT_MODE, CHOOSE_MODEL)
        intent.putExtra(SET_AS_DEFAULT_SHOE, fromActivity.intent?.getBooleanExtra(SET_AS_DEFAULT_SHOE, false) ?: false)
        if (launcher == null) {
            fromActivity.startActivityWithOptions(intent)
        } else {
            intent.putExtra(ShoesActivity.SELECTED_SHOE, 0L)
            launcher.launch(intent)
        }
    }

    /**
     * The brand and model defaults come from the stored fields, so calling this without them keeps
     * the current choice and only moves to the detail screen.
     */
    fun viewShoe(brand: String? = this.brand, model: String? = this.model, chooseShoeBrandOrModelActivity: ChooseShoeBrandOrModelActivity, launcher: ActivityResultLauncher<Intent>? = null) {
        this.brand = brand
        this.model = model
        val intent = Intent(chooseShoeBrandOrModelActivity, ShoeViewActivity::class.java)
        intent.putExtra(SET_AS_DEFAULT_SHOE, chooseShoeBrandOrModelActivity.intent?.getBooleanExtra(SET_AS_DEFAULT_SHOE, false) ?: false)
        if (launcher == null) {
            chooseShoeBrandOrModelActivity.startActivityWithOptions(intent)
        } else {
            intent.putExtra(ShoesActivity.SELECTED_SHOE, 0L)
            launcher.launch(intent)
        }
    }

    /**
     * Loads an existing shoe into the fields and sets edit mode, so a later saveShoe updates this
     * shoe instead of adding one.
     */
    fun viewShoe(shoe: Apparel, fromActivity: Activity) {
        this.setAttributesFromShoe(shoe)
        shoeToEdit = shoe
        fromActivity.startActivityWithOptions(Intent(fromActivity, ShoeViewActivity::class.java))
    }

    /**
     * Stores the model number and size; createShoe returns null while apparelSize is unset.
     */
    fun gotoEditDistance(modelNumber: String, size: ApparelSize, shoeViewActivity: ShoeViewActivity, launcher: ActivityResultLauncher<Intent>? = null) {
        this.modelNumber = modelNumber
        this.apparelSize = size
        val intent = Intent(shoeViewActivity, ShoeEditDistanceActivity::class.java)
        intent.putExtra(SET_AS_DEFAULT_SHOE, shoeViewActivity.intent?.getBooleanExtra(SET_AS_DEFAULT_SHOE, false) ?: false)
        if (launcher == null) {
            shoeViewActivity.startActivityWithOptions(intent)
        } else {
            intent.putExtra(ShoesActivity.SELECTED_SHOE, 0L)
            launcher.launch(intent)
        }
    }

    /**
     * Stores both distances before the preferences screen; distanceLimit must be set for
     * createShoe to build a shoe.
     */
    fun gotoEditPrefs(distanceAdded: Double, distanceLimit: Double, editDistanceActivity: ShoeEditDistanceActivity, launcher: ActivityResultLauncher<Intent>? = null) {
        this.distanceAdded = distanceAdded
        this.distanceLimit = distanceLimit
        val intent = Intent(editDistanceActivity, ShoeEditPrefsActivity::class.java)
        intent.putExtra(SET_AS_DEFAULT_SHOE, editDistanceActivity.intent?.getBooleanExtra(SET_AS_DEFAULT_SHOE, false) ?: false)
        if (launcher == null) {
            editDistanceActivity.startActivityWithOptions(intent)
        } else {
            intent.putExtra(ShoesActivity.SELECTED_SHOE, 0L)
            launcher.launch(intent)
        }
    }

    /**
     * Returns to MainActivity when the flow began with the default flag, and otherwise to
     * ShoesActivity; CLEAR_TOP with NEW_TASK removes the flow screens above the target.
     */
    fun viewShoes(fromActivity: Activity) {
        val intent = Intent(fromActivity,
            if (fromActivity.intent?.getBooleanExtra(SET_AS_DEFAULT_SHOE, false) == true)
                MainActivity::class.java
             else ShoesActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        fromActivity.startActivityWithOptions(intent)
    }
    /**
     * Starts the retired list with no extras and no clearing flags.
     */
    fun viewRetiredShoes(fromActivity: Activity) {
        fromActivity.startActivityWithOptions(Intent(fromActivity, RetiredShoesActivity::class.java))
    }

    //--- CRUD ---

    fun saveShoe(nickname: String, default: Boolean, fromActivity: WeakReference<Activity>, finishWithResult: Boolean = false) {
        // The last two inputs are stored in the fields before createShoe reads all of them.
        this.nickname = nickname
        this.default = default
        // May be null when size or distance limit were never set; addShoe and editShoe then show a
        // failure dialog without calling the backend.
        val shoe = createShoe()
        if (shoeToEdit != null) {
            editShoe(shoe, fromActivity)
            App.analytics.logEvent(AnalyticsUtil.Event.ApparelModified, App.analytics.getApparelProperties(shoe))
        } else {
            addShoe(shoe, fromActivity, finishWithResult)
            App.analytics.logEvent(AnalyticsUtil.Event.ApparelAdded, App.analytics.getApparelProperties(shoe))
        }
    }

    /**
     * The backend's response, not the local shoe, is parsed to obtain the server-assigned id and
     * default state.
     */
    private fun addShoe(shoe: Apparel?, fromActivity: WeakReference<Activity>, finishWithResult: Boolean = false) {
        if (shoe != null) {
            FuelUtil.addApparel(shoe) { _, _, result ->
                when (result) {
                    is Result.Success -> {
                        val data = result.value
                        val newShoe = App.instance.gson.fromJson(data.content, Apparel::class.java)
                        // Only a new shoe marked default replaces the flow value; a non-default
                        // new shoe leaves the current default in place.
                        if(newShoe?.default == true){
                            defaultShoeStateFlow.value = newShoe
                        }
                        DebugLogger.LOGD("new shoe success!: $data")
                        // When started through a launcher, the adding screen returns RESULT_OK
                        // with the new shoe id in SELECTED_SHOE and closes; otherwise the app goes
                        // to the shoes list or main screen.
                        if (finishWithResult)
                            fromActivity.ifActivityAliveDo {
                                it.intent.putExtra(ShoesActivity.SELECTED_SHOE, newShoe?.id)
                                it.setResult(Activity.RESULT_OK, it.intent)
                                it.finish()
                            }
                        else
                            fromActivity.ifActivityAliveDo {
                                viewShoes(it)
                            }
                    }
                    is Result.Failure -> {
                        DebugLogger.LOGD("new shoe failure!: ${result.error}")
                        // After the dialog is dismissed, the user is sent to the list unless the
                        // screen is already finishing.
                        fromActivity.ifActivityAliveDo {
                            AlertDialog.Builder(it)
                                .setTitle(R.string.alert_title_add_shoe_failure)
                                .setMessage(R.string.alert_message_add_shoe_failure)
                                .setPositiveButton(R.string.action_dismiss) { _, _ -> }
                                .setOnDismissListener { _ ->
                                    if (!it.isFinishing) {
                                        viewShoes(it)
                                    }
                                }.show()
                        }
                    }
                }
            }
        } else {
            // Here there is no network callback; the dialog is shown on the UI thread and leads to
            // the same navigation as a backend failure.
            fromActivity.ifActivityAliveDo {
                it.runOnUiThread {
                    AlertDialog.Builder(it)
                        .setTitle(R.string.alert_title_add_shoe_failure)
                        .setMessage(R.string.alert_message_add_shoe_failure)
                        .setPositiveButton(R.string.action_dismiss) { _, _ -> }
                        .setOnDismissListener { _ ->
                            if (!it.isFinishing) {
                                viewShoes(it)
                            }
                        }.show()
                }
            }
        }
    }

    /**
     * Used by save in edit mode and by retire, set-default and restore; each of these sends a
     * changed copy of the shoe.
     */
    private fun editShoe(shoe: Apparel?, fromActivity: WeakReference<Activity>) {
        if (shoe != null) {
            FuelUtil.editApparel(shoe) { _, _, result ->
                when (result) {
                    is Result.Success -> {
                        val data = result.value
                        val newShoe = App.instance.gson.fromJson(data.content, Apparel::class.java)
                        newShoe?.let {
                            // A returned default shoe becomes the flow value; a non-default shoe
                            // that matches the current default's id clears the flow, so retiring
                            // the default shoe leaves no default.
                            if (it.default) {
                                defaultShoeStateFlow.value = it
                            } else if (it.id == defaultShoeStateFlow.value?.id){
                                defaultShoeStateFlow.value = null
                            }
                        }
                        DebugLogger.LOGD("edit shoe success!: $data")
                            fromActivity.ifActivityAliveDo {
                                // A ShoesActivity reloads its list in place; any other screen is
                                // sent to the list or main screen.
                                if (it is ShoesActivity) {
                                    it.fetchShoes()
                                } else {
                                    viewShoes(it)
                                }
                            }
                    }
                    is Result.Failure -> {
                        DebugLogger.LOGD("edit shoe failure!: ${result.error}")
                        // Dismissing the dialog navigates away only when the caller is not a
                        // ShoesActivity.
                        fromActivity.ifActivityAliveDo {
                            it.runOnUiThread {
                                AlertDialog.Builder(it)
                                    .setTitle(R.string.alert_title_edit_shoe_failure)
                                    .setMessage(R.string.alert_message_edit_shoe_failure)
                                    .setPositiveButton(R.string.action_dismiss) { _, _ -> }
                                    .setOnDismissListener { _ ->
                                        if (it !is ShoesActivity) {
                                            viewShoes(it)
                                        }
                                    }.show()
                            }
                        }
                    }
                }
            }
        } else {
            // A null shoe here always navigates after dismissal, with no ShoesActivity check.
            fromActivity.ifActivityAliveDo {
                it.runOnUiThread {
                    AlertDialog.Builder(it)
                        .setTitle(R.string.alert_title_edit_shoe_failure)
                        .setMessage(R.string.alert_message_edit_shoe_failure)
                        .setPositiveButton(R.string.action_dismiss) { _, _ -> }
                        .setOnDismissListener { _ -> viewShoes(it) }
                        .show()
                }
            }
        }
    }

    /**
     * The retired copy also drops the default flag, so editShoe clears the flow value if this was
     * the default shoe.
     */
    fun retireShoe(shoe: Apparel, shoesActivity: WeakReference<Activity>) {
        this.editShoe(shoe.copy(retired = true, default = false), shoesActivity)
        App.analytics.logEvent(AnalyticsUtil.Event.ApparelRetired, App.analytics.getApparelProperties(shoe))
    }

    /**
     * Only this copy is sent as default; the flow value is updated once the backend answers.
     */
    fun setDefaultShoe(shoe: Apparel, shoesActivity: WeakReference<Activity>) {
        this.editShoe(shoe.copy(default = true), shoesActivity)
        App.analytics.logEvent(AnalyticsUtil.Event.ApparelSetAsDefault, App.analytics.getApparelProperties(shoe))
    }

    /**
     * The default flag is left as stored, so restoring does not make a shoe the default.
     */
    fun restoreShoe(shoe: Apparel, retiredShoesActivity: WeakReference<Activity>) {
        this.editShoe(shoe.copy(retired = false), retiredShoesActivity)
        App.analytics.logEvent(AnalyticsUtil.Event.ApparelRestored, App.analytics.getApparelProperties(shoe))
    }

    /**
     * The backend delete runs only from the delete button; the dismiss button just closes the
     * confirmation dialog.
     */
    fun deleteShoe(shoe: Apparel, retiredShoesActivity: RetiredShoesActivity) {
        retiredShoesActivity.runOnUiThread {
            AlertDialog.Builder(retiredShoesActivity)
                .setTitle(R.string.alert_title_delete_shoe)
                .setMessage(R.string.alert_message_delete_shoe)
                .setNeutralButton(R.string.action_dismiss) { _, _ -> }
                .setNegativeButton(R.string.action_delete) { _, _ ->

                    App.analytics.logEvent(AnalyticsUtil.Event.ApparelDeleted, App.analytics.getApparelProperties(shoe))

                    // Lets the callback check whether the activity is still alive before touching
                    // its UI.
                    val weakReference = WeakReference<Activity>(retiredShoesActivity)
                    FuelUtil.deleteApparel(shoe) { _, _, result ->
                        when (result) {
                            is Result.Success -> {
                                val data = result.value
                                DebugLogger.LOGD("delete shoe success!: $data")
                                weakReference.ifActivityAliveDo {
                                    // After a successful delete, the retired list is reloaded.
                                    retiredShoesActivity.runOnUiThread { retiredShoesActivity.fetchShoes() }
                                }
                            }
                            is Result.Failure -> {
                                DebugLogger.LOGD("delete shoe failure!: ${result.error}")
                                weakReference.ifActivityAliveDo {
                                    retiredShoesActivity.runOnUiThread {
                                            AlertDialog.Builder(retiredShoesActivity)
                                                .setTitle(R.string.alert_title_delete_shoe_failure)
                                                .setMessage(R.string.alert_message_delete_shoe_failure)
                                                .setPositiveButton(R.string.action_dismiss) { _, _ -> }
                                                .show()
                                    }
                                }
                            }
                        }
                    }
                }
                .show()
        }
    }

    //--------------------------------------------------------------------------------------------
    // Private
    //--------------------------------------------------------------------------------------------

    /**
     * Make model sent to the server for updates
     */
    private fun createShoe(): Apparel? {
        // Size and distance limit are required; other missing fields get empty strings, 0.0 or
        // false, and the type is always SHOE.
        return if (apparelSize != null && distanceLimit != null) {
            Apparel(
                id = shoeToEdit?.id ?: NEW_SHOE_ID,
                nickname = this.nickname ?: "",
                distanceAdded = this.distanceAdded ?: 0.0,
                distanceLimit = this.distanceLimit ?: 0.0,
                distanceRan = shoeToEdit?.distanceRan ?: 0.0,
                size = this.apparelSize!!,
                retired = shoeToEdit?.retired ?: false,
                default = this.default ?: false,
                model = ApparelModel(
                    brand = this.brand ?: "",
                    name = this.model ?: "",
                    type = ApparelType.SHOE,
                    revision = this.modelNumber ?: ""
                )
            )
        } else {
            null
        }
    }

    /**
     * Copies every editable field from the shoe, or sets them all to null when given null, which
     * gotoAddShoe relies on to start from blank.
     */
    private fun setAttributesFromShoe(shoe: Apparel?) {
        this.brand = shoe?.model?.brand
        this.model = shoe?.model?.name
        this.modelNumber = shoe?.model?.revision
        this.apparelSize = shoe?.size
        this.distanceAdded = shoe?.distanceAdded
        this.distanceLimit = shoe?.distanceLimit
        this.nickname = shoe?.nickname
        this.default = shoe?.default
    }

    //Request Form
    private const val REQUEST_BRAND_MODEL_FORM_URL = "https://docs.google.com/forms/d/e/FORM_ID_PLACEHOLDER/viewform?usp=pp_url"
    /**
     * Built again on each read from stored user preferences and the current brand.
     */
    val requestFormURL: String get() {
        var url = REQUEST_BRAND_MODEL_FORM_URL
        val email = App.prefs.getString("user_email", "")
        // Each value is URL-encoded as UTF-8, and a missing preference becomes an empty string.
        url += "&entry.2028060643" + "=" + URLEncoder.encode(email ?: "", "utf-8")
        val userName = App.prefs.getString("user_name", "")
        url += "&entry.1519218953" + "=" + URLEncoder.encode(userName ?: "", "utf-8")
        url += "&entry.1855140268" + "=" + URLEncoder.encode(brand ?: "", "utf-8")
        return url
    }

    /**
     * Publishes a default from the file cache right away, then suspends for the backend fetch and
     * replaces it.
     */
    suspend fun startupDefaultShoes(onFirstBackendLoadDone: (() -> Unit)? = null) {
        ShoesCoordinator.getShoesFromFile()
        // The default is the first shoe that is marked default and is not retired.
        defaultShoeStateFlow.value = ShoesCoordinator.shoes.find { it.default && !it.retired }
        // Start async network retrieval
        val (shoes, _) = FuelUtil.getApparelInBackground()
        // If the backend returns no list, the cached shoes and default stay as loaded; on success
        // the list replaces the cache file as well.
        if (shoes != null) {
            ShoesCoordinator.shoes = shoes.toMutableList()
            ShoesCoordinator.writeShoesToFile()
            val defaultShoe = shoes.find { it.default && !it.retired }
            defaultShoeStateFlow.value = defaultShoe
            // The callback runs only on the first successful backend load that sees this flag
            // unset, and the flag also records whether a default was found.
            if (!GlobalVar.updatedSummaryTabDefaultShoeShowingOnce()) {
                GlobalVar.setUpdatedSummaryTabDefaultShoeShowingOnce(true, defaultShoe != null)
                onFirstBackendLoadDone?.invoke()
            }
        }
    }

}
