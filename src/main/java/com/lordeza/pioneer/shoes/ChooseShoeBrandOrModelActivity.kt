/*
 * Shows a searchable list of shoe brands or, for the brand already held in ShoesCoordinator.brand,
 * that brand's models, fetched through FuelUtil and sorted by name. The INTENT_MODE extra decides
 * in onCreate which list is built. Tapping a brand moves on to model choice, while tapping a model
 * or continuing without one hands off to ShoesCoordinator.viewShoe. When the launching intent
 * carries a SELECTED_SHOE id, a result launcher is registered so that a shoe picked further along
 * is copied into this activity's intent and returned as its result.
 */
package com.lordeza.pioneer.shoes

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.kittinunf.result.Result
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ActivityShoesChooseBrandOrModelBinding
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.getLongExtra
import com.lordeza.pioneer.extensions.goneIfNot
import com.lordeza.pioneer.extensions.ifActivityAliveDo
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.settings.WebPageFragment
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.Util
import java.lang.ref.WeakReference
import android.widget.SearchView

// this activity is used for picking either brand or model
class ChooseShoeBrandOrModelActivity : BaseActivity(), WebPageFragment.OnFragmentInteractionListener {
    private lateinit var activityShoesChooseBrandOrModelBinding: ActivityShoesChooseBrandOrModelBinding

    // 0: choose brand, 1: choose model
    private var mode: Int = 0
    /**
     * Starts as an empty placeholder and is replaced once a fetch succeeds; the search listener
     * and the click callbacks read this field at call time, so they use whichever adapter is
     * current.
     */
    private lateinit var brandModelAdapter: BrandModelAdapter

    /**
     * Registered only when comesFromRunReport is true; otherwise it stays null, and that null is
     * what ShoesCoordinator receives.
     */
    private var pickShoeResultLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.activityShoesChooseBrandOrModelBinding =
            ActivityShoesChooseBrandOrModelBinding.inflate(this.layoutInflater)
        this.setContentView(this.activityShoesChooseBrandOrModelBinding.root)

        this.setSupportActionBar(this.activityShoesChooseBrandOrModelBinding.toolbar)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.activityShoesChooseBrandOrModelBinding.toolbar.setNavigationOnClickListener {
            this.onBackPressed()
        }

        // A missing extra gives 0; a value matching neither mode reaches the else branch below, so
        // no list is fetched and the progress bar set visible further down stays on screen.
        this.mode = this.intent.getIntExtra("INTENT_MODE", 0)

        // Gives the search listener an adapter to filter before any fetch returns; its click
        // callback ignores the position.
        this.brandModelAdapter = BrandModelAdapter(emptyList(), { _ -> })

        if (comesFromRunReport()) {
            // Registration has to happen here, before the activity is started, as the Activity
            // Result API requires.
            this.pickShoeResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    val shoeID = result.getLongExtra(ShoesActivity.SELECTED_SHOE, -1)
                    this.intent.putExtra(ShoesActivity.SELECTED_SHOE, shoeID) // forwarding the picked shoe as this activity's result
                    // Returns the original launch intent, so the caller gets back its own extras
                    // with the newly picked id in place of the old one.
                    this.setResult(RESULT_OK, this.intent)
                    this.finish()
                }
            }
        }

        when (this.mode) {
            ShoesCoordinator.CHOOSE_BRAND -> this.setupChooseBrand()
            ShoesCoordinator.CHOOSE_MODEL -> this.setupChooseModel()
            else -> doNothing()
        }

        // Kept hidden until a list loads, so this row appears together with the list.
        this.activityShoesChooseBrandOrModelBinding.otherBrandOrModelRow.root.visibility = View.GONE
        this.activityShoesChooseBrandOrModelBinding.progressBar.visibility = View.VISIBLE

        this.activityShoesChooseBrandOrModelBinding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // Each keystroke filters the current adapter; returning false leaves the
                // SearchView free to run its default handling too.
                this@ChooseShoeBrandOrModelActivity.brandModelAdapter.filter.filter(newText)
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }
        })
    }

    /**
     * The title is the brand picked earlier, read from ShoesCoordinator.
     */
    private fun setupChooseModel() {
        this.title = ShoesCoordinator.brand
        this.activityShoesChooseBrandOrModelBinding.otherBrandOrModelRow.text.setText(this.getString(R.string.shoes_choose_other_model))
        this.activityShoesChooseBrandOrModelBinding.otherBrandOrModelRow.root.setOnClickListener {
            AlertDialog.Builder(this)
                .setItems(
                    arrayOf(
                        this.getString(R.string.shoes_continue_without_model),
                        this.getString(R.string.shoes_request_model),
                        this.getString(R.string.action_cancel)
                    )
                ) { _, which ->
                    when (which) {
                        // Choice 0 views a shoe with no model; choice 2, cancel, matches no
                        // branch, so the dialog simply closes.
                        0 -> {
                            ShoesCoordinator.viewShoe(model = null, chooseShoeBrandOrModelActivity = this, launcher = this.pickShoeResultLauncher)
                        }
                        1 -> {
                            // Opens the request form; the fragment's continue action comes back
                            // through continueTapped.
                            Util.displayDialogFragment(this.supportFragmentManager, WebPageFragment(ShoesCoordinator.requestFormURL), "web_page_fragment")
                        }
                    }
                }
                .show()
        }
        this.setUpModelRecyclerView()
    }

    private fun setupChooseBrand() {
        this.activityShoesChooseBrandOrModelBinding.otherBrandOrModelRow.text.setText(this.getString(R.string.shoes_choose_other_brand))
        this.activityShoesChooseBrandOrModelBinding.otherBrandOrModelRow.root.setOnClickListener {
            AlertDialog.Builder(this)
                .setItems(
                    arrayOf(
                        this.getString(R.string.shoes_continue_without_brand),
                        this.getString(R.string.shoes_request_brand),
                        this.getString(R.string.action_cancel)
                    )
                ) { _, which ->
                    when (which) {
                        0 -> {
                            // Continuing without a brand passes null for both the brand and model
                            // arguments.
                            ShoesCoordinator.viewShoe(null, null, this, this.pickShoeResultLauncher)
                        }
                        1 -> {
                            Util.displayDialogFragment(this.supportFragmentManager, WebPageFragment(ShoesCoordinator.requestFormURL), "web_page_fragment")
                        }
                    }
                }
                .show()
        }
        this.setUpBrandRecyclerView()
    }

    private fun setUpBrandRecyclerView() {
        // The body runs only through ifActivityAliveDo, and UI changes are posted with
        // runOnUiThread instead of being made directly.
        FuelUtil.getShoeBrands { _, _, result ->
            WeakReference<Activity>(this).ifActivityAliveDo {
                if (result is Result.Success) {
                    val json = result.get()
                    val brands = ArrayList<String>()
                    // Every array element needs a string field called name, since getString throws
                    // when it is missing.
                    for (i in 0 until json.array().length()) {
                        val brandJson = json.array().getJSONObject(i)
                        brands.add(brandJson.getString("name"))
                    }
                    // Natural String order is case-sensitive, so for example ["Puma", "asics",
                    // "Brooks"] sorts to ["Brooks", "Puma", "asics"].
                    brands.sort()
                    this.runOnUiThread {
                        // The callback gets a position and looks up the brand name in the current
                        // adapter's items, then starts model choice for it.
                        this.brandModelAdapter = BrandModelAdapter(brands, {
                            ShoesCoordinator.gotoChooseModel(this.brandModelAdapter.items[it], this, pickShoeResultLauncher)
                        })
                        with(this.activityShoesChooseBrandOrModelBinding.brandModelRecyclerView) {
                            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                            adapter = this@ChooseShoeBrandOrModelActivity.brandModelAdapter
                            isNestedScrollingEnabled = false
                        }
                        this.activityShoesChooseBrandOrModelBinding.otherBrandOrModelRow.root.visibility = View.VISIBLE
                    }
                } else if (result is Result.Failure) {
                    val error = result.error
                    WeakReference<Activity>(this).ifActivityAliveDo { activity ->
                        this.runOnUiThread {
                            AlertDialog.Builder(activity)
                                .setTitle(R.string.alert_title_fetch_brands_failure)
                                .setMessage(R.string.alert_message_fetch_brands_failure)
                                .setPositiveButton(R.string.action_dismiss) { _, _ -> }
                                .setOnDismissListener {
                                    // However the alert is dismissed, by its button or otherwise,
                                    // the user is sent to the shoes list.
                                    ShoesCoordinator.viewShoes(activity)
                                }
                                .show()
                        }
                    }
                }
                // Runs on both success and failure, right after the UI work has been posted.
                this.activityShoesChooseBrandOrModelBinding.progressBar.visibility = View.GONE
            }
        }
    }

    private fun setUpModelRecyclerView() {
        // The brand must already be set in ShoesCoordinator, because the !! throws if it is null;
        // parsing, sorting and binding then follow the brand list, guarded by isFinishing and
        // isDestroyed instead of a weak reference.
        FuelUtil.getApparelModels(ShoesCoordinator.brand!!) { _, _, result ->
            if (!isFinishing && !isDestroyed) {
                if (result is Result.Success) {
                    val json = result.get()
                    val models = ArrayList<String>()
                    for (i in 0 until json.array().length()) {
                        val modelJson = json.array().getJSONObject(i)
                        models.add(modelJson.getString("name"))
                    }
                    models.sort()
                    this.runOnUiThread {
                        this.brandModelAdapter = BrandModelAdapter(models, {
                            // Tapping a model views a shoe with that model name, passing the
                            // launcher on so a picked shoe can come back here.
                            ShoesCoordinator.viewShoe(model = this.brandModelAdapter.items[it], chooseShoeBrandOrModelActivity = this, launcher = this.pickShoeResultLauncher)
                        })
                        with(this.activityShoesChooseBrandOrModelBinding.brandModelRecyclerView) {
                            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                            adapter = this@ChooseShoeBrandOrModelActivity.brandModelAdapter
                            isNestedScrollingEnabled = false
                        }
                        this.activityShoesChooseBrandOrModelBinding.otherBrandOrModelRow.root.visible()
                    }
                } else if (result is Result.Failure) {
                    val error = result.error
                    if (!isDestroyed && !isFinishing) {
                        this.runOnUiThread {
                            AlertDialog.Builder(this)
                                .setTitle(R.string.alert_title_fetch_models_failure)
                                .setMessage(R.string.alert_message_fetch_models_failure)
                                .setPositiveButton(R.string.action_dismiss) { _, _ -> }
                                .setOnDismissListener {
                                    // Dismissing the failure alert sends the user to the shoes
                                    // list, as with brands.
                                    ShoesCoordinator.viewShoes(this)
                                }
                                .show()
                        }
                    }
                }
                // Runs whatever the outcome, once the activity is still alive.
                this.activityShoesChooseBrandOrModelBinding.progressBar.goneIfNot()
            }
        }
    }

    public override fun onBackPressed() {
        super.onBackPressed()
        // finish is called after the default back handling.
        this.finish()
    }

    /**
     * Handles the request-form fragment's continue action like the matching choose-without option,
     * passing the launcher only when a shoe id came in.
     */
    override fun continueTapped() {
        when (this.mode) {
            ShoesCoordinator.CHOOSE_BRAND -> {
                ShoesCoordinator.viewShoe(null, null, this, if (this.comesFromRunReport()) { this.pickShoeResultLauncher } else { null })
            }
            ShoesCoordinator.CHOOSE_MODEL -> {
                ShoesCoordinator.viewShoe(model = null, chooseShoeBrandOrModelActivity = this, launcher = if (this.comesFromRunReport()) { this.pickShoeResultLauncher } else { null })
            }
        }
    }

    /**
     * True only when the launch intent holds a SELECTED_SHOE id other than -1; a missing intent or
     * extra counts as -1, so an id of 42 gives true and an absent one gives false.
     */
    private fun comesFromRunReport(): Boolean {
        return (this.intent?.getLongExtra(
            ShoesActivity.SELECTED_SHOE,
            -1
        ) ?: -1L) != -1L
    }


}
