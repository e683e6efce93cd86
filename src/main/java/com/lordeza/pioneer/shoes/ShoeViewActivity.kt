/*
 * Lets the user set a shoe's brand, model, model number, gender and size, starting from values
 * held in ShoesCoordinator and passing the result to ShoesCoordinator.gotoEditDistance. onCreate
 * sets up read-only brand and model fields that open chooser screens, a gender bottom sheet, and
 * three number pickers for whole size, fractional size and region. Any picker or gender change
 * calls setSizeText, which rebuilds the styled size summary. A region change first calls
 * setSizePickerValues so that both size pickers hold that region's lists before setSizeText reads
 * them by index. When started with a SELECTED_SHOE extra, the screen registers a result launcher
 * and finishes with the shoe id it gets back.
 */
package com.lordeza.pioneer.shoes

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.databinding.ActivityShoeViewBinding
import com.lordeza.pioneer.enums.GenderTypes
import com.lordeza.pioneer.extensions.getLongExtra
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.model.ApparelSize
import com.lordeza.pioneer.model.ShoeFractionalSize
import com.lordeza.pioneer.model.ShoeRegion
import com.lordeza.pioneer.model.displayText
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.CustomTypefaceSpan
import com.lordeza.pioneer.util.DrawUtil
import kotlin.math.roundToInt

class ShoeViewActivity : BaseActivity() {

    private lateinit var activityShoeViewBinding: ActivityShoeViewBinding
    /**
     * Stays null unless comesFromRunReport is true in onCreate. It is passed to gotoEditDistance
     * either way.
     */
    private var pickShoeResultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Null when the stored backend name matches no GenderTypes entry. The picker then shows "-"
     * and the size summary shows nothing for gender.
     */
    private var currentGender: GenderTypes? = null
    private var currentRegion = ShoeRegion.US
    /**
     * The order of this list sets the region picker's indices, and regions[newVal] maps a picker
     * index back to a region.
     */
    private val regions = listOf(
        ShoeRegion.US, ShoeRegion.UK, ShoeRegion.EU,
        ShoeRegion.JP, ShoeRegion.MM, ShoeRegion.BR, ShoeRegion.MX, ShoeRegion.CHINA
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityShoeViewBinding = ActivityShoeViewBinding.inflate(layoutInflater)
        setContentView(activityShoeViewBinding.root)

        setSupportActionBar(activityShoeViewBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        activityShoeViewBinding.toolbar.setNavigationOnClickListener { onBackPressed() }

        title = ShoesCoordinator.activityTitle

        // The launcher is registered in onCreate because registerForActivityResult must be called
        // before the activity is started.
        if (comesFromRunReport()) {
            pickShoeResultLauncher =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    if (result.resultCode == Activity.RESULT_OK) {
                        // The launching intent is reused, so the caller gets back its own extras
                        // with SELECTED_SHOE replaced by the returned id, or -1 if that extra is
                        // missing.
                        val shoeId = result.getLongExtra(ShoesActivity.SELECTED_SHOE, -1)
                        intent.putExtra(ShoesActivity.SELECTED_SHOE, shoeId)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
        }

        // Matches the stored region string against ShoeRegion.value. If there is no stored size,
        // or the value matches no listed region, the region falls back to US, so currentRegion
        // always comes from the regions list.
        currentRegion = regions.firstOrNull { it.value == ShoesCoordinator.apparelSize?.region } ?: ShoeRegion.US
        // Without a stored size the gender defaults to the MALE backend name.
        val genderBackend = ShoesCoordinator.apparelSize?.gender ?: GenderTypes.MALE.backend
        currentGender = GenderTypes.getGenderTypeByBackendNameOrNull(genderBackend)

        activityShoeViewBinding.genderPickerTextView.text = currentGender?.getDisplayName(App.instance) ?: "-"

        activityShoeViewBinding.genderPickerContainer.setLordezaOnClickListener {
            val bottomSheetFragment = DefaultBottomSheetFragment()

            // OTHER is left out of the sheet. The current gender is marked as selected by
            // comparing backend names.
            bottomSheetFragment.items =
                GenderTypes.entries
                    .filter { it != GenderTypes.OTHER }
                    .map {
                        LordezaBottomSheetOptionsAdapterItem(it.getDisplayName(App.instance), it.backend == currentGender?.backend, itemObject = it)
                    }
            bottomSheetFragment.setOnOptionClickListener {
                // If itemObject is not a GenderTypes value, the safe cast makes currentGender null
                // and the picker shows "-".
                currentGender = it.itemObject as? GenderTypes
                activityShoeViewBinding.genderPickerTextView.text = currentGender?.getDisplayName(App.instance) ?: "-"
                setSizeText()
            }

            bottomSheetFragment.show(supportFragmentManager, "GenderPicker")
        }

        // These margin params are read once, changed below and assigned back to editText so the
        // new top margin takes effect.
        val brandInputItemMargins = activityShoeViewBinding.brandInputItem.editText.layoutParams as ViewGroup.MarginLayoutParams
        val modelInputItemMargins = activityShoeViewBinding.modelInputItem.editText.layoutParams as ViewGroup.MarginLayoutParams

        activityShoeViewBinding.brandInputItem.apply {
            title.text = getString(R.string.shoe_brand)

            editText.hint = getString(R.string.shoe_brand)
            editText.setText(ShoesCoordinator.brand)
            // The field cannot be typed into; a tap opens the brand chooser instead.
            editText.isFocusable = false
            editText.isFocusableInTouchMode = false
            editText.setTextIsSelectable(false)
            editText.isClickable = true
            editText.setOnClickListener { ShoesCoordinator.gotoChooseBrand(this@ShoeViewActivity) }

            topDivider.visibility = View.VISIBLE

            // When a brand is set, its title is shown, the top margin shrinks to 6 scaled units
            // (12 px at a scale factor of 2) and the model and model number rows appear. With no
            // brand, both rows are hidden, so no model can be chosen before a brand.
            if (ShoesCoordinator.brand.orEmpty().isNotEmpty()) {
                activityShoeViewBinding.brandInputItem.title.visibility = View.VISIBLE
                brandInputItemMargins.topMargin = (6 * DrawUtil.getScaleFactor()).roundToInt()
                editText.layoutParams = brandInputItemMargins
                bottomInsetDivider.visibility = View.VISIBLE
                bottomDivider.visibility = View.GONE
                activityShoeViewBinding.modelInputItem.root.visibility = View.VISIBLE
                activityShoeViewBinding.modelNumberInputItem.root.visibility = View.VISIBLE
            } else {
                activityShoeViewBinding.brandInputItem.title.visibility = View.GONE
                brandInputItemMargins.topMargin = (16 * DrawUtil.getScaleFactor()).roundToInt()
                editText.layoutParams = brandInputItemMargins
                bottomInsetDivider.visibility = View.GONE
                bottomDivider.visibility = View.VISIBLE
                activityShoeViewBinding.modelInputItem.root.visibility = View.GONE
                activityShoeViewBinding.modelNumberInputItem.root.visibility = View.GONE
            }
        }

        activityShoeViewBinding.modelInputItem.apply {
            title.text = getString(R.string.shoe_model)

            editText.hint = getString(R.string.shoe_model)
            editText.setText(ShoesCoordinator.model)
            editText.isFocusable = false
            editText.isFocusableInTouchMode = false
            editText.setTextIsSelectable(false)
            editText.isClickable = true
            // The brand field's current text is passed so the model chooser knows which brand it
            // is choosing for.
            editText.setOnClickListener { ShoesCoordinator.gotoChooseModel(activityShoeViewBinding.brandInputItem.editText.text.toString(), this@ShoeViewActivity) }

            topDivider.visibility = View.GONE

            // This works like the brand block: a set model shows its title and the model number
            // row, and an empty model hides that row.
            if (ShoesCoordinator.model.orEmpty().isNotEmpty()) {
                activityShoeViewBinding.modelInputItem.title.visibility = View.VISIBLE
                modelInputItemMargins.topMargin = (6 * DrawUtil.getScaleFactor()).roundToInt()
                editText.layoutParams = modelInputItemMargins
                bottomInsetDivider.visibility = View.VISIBLE
                bottomDivider.visibility = View.GONE
                activityShoeViewBinding.modelNumberInputItem.root.visibility = View.VISIBLE
            } else {
                activityShoeViewBinding.modelInputItem.title.visibility = View.GONE
                modelInputItemMargins.topMargin = (16 * DrawUtil.getScaleFactor()).roundToInt()
                editText.layoutParams = modelInputItemMargins
                bottomInsetDivider.visibility = View.GONE
                bottomDivider.visibility = View.VISIBLE
                activityShoeViewBinding.modelNumberInputItem.root.visibility = View.GONE
            }
        }

        // This field keeps its default focus settings, so it stays editable, and
        // onOptionsItemSelected reads its text.
        activityShoeViewBinding.modelNumberInputItem.apply {
            title.text = getString(R.string.shoe_model_number)

            editText.setText(ShoesCoordinator.modelNumber)
            editText.hint = getString(R.string.hint_optional)

            topDivider.visibility = View.GONE
            bottomInsetDivider.visibility = View.GONE
            bottomDivider.visibility = View.VISIBLE
        }

        activityShoeViewBinding.sizePickerView.picker.apply {
            // The range is kept from wrapping, and blocking descendant focus stops the picker's
            // inner text field from taking keyboard input.
            wrapSelectorWheel = false
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            setOnValueChangedListener { _, _, _ -> setSizeText() }
        }

        activityShoeViewBinding.fractionalSizePickerView.picker.apply {
            wrapSelectorWheel = false
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            setOnValueChangedListener { _, _, _ -> setSizeText() }
        }

        activityShoeViewBinding.regionPickerView.picker.apply {
            wrapSelectorWheel = false
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

            val regionsDisplayText = regions.map { it.displayText() }
            val displayValues = regionsDisplayText.toTypedArray()

            // The range is collapsed to 0..0 before displayedValues is swapped, so the picker
            // never holds a range larger than the array it shows.
            minValue = 0
            value = 0
            maxValue = 0

            displayedValues = displayValues
            maxValue = displayValues.lastIndex

            // currentRegion always comes from regions, so indexOf returns a valid index here.
            value = regions.indexOf(currentRegion)

            setOnValueChangedListener { _, _, newVal ->
                currentRegion = regions[newVal]
                // Passing false resets the size to the region's default and leaves the fractional
                // picker at index 0.
                setSizePickerValues(false)
                setSizeText()
            }
        }

        activityShoeViewBinding.sizeInputItem.apply {
            title.text = getString(R.string.shoe_size)

            editText.isFocusable = false
            editText.isFocusableInTouchMode = false
            editText.setTextIsSelectable(false)
            editText.isClickable = false

            topDivider.visibility = View.VISIBLE
            bottomDivider.visibility = View.GONE
            bottomInsetDivider.visibility = View.VISIBLE
        }

        // Passing true restores the stored size and fraction; it must run before setSizeText,
        // which reads the picker values.
        setSizePickerValues(true)
        setSizeText()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is cleared first so that inflating again does not add a second copy of the next
        // action.
        menu.clear()

        val inflater = menuInflater
        inflater.inflate(R.menu.menu_next, menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_next) {
            val modelNumber = activityShoeViewBinding.modelNumberInputItem.editText.text.toString()

            // The picker indices are mapped back into currentRegion's lists. The whole size is
            // sent as a string and the fraction as its value.
            val size = currentRegion.sizes[activityShoeViewBinding.sizePickerView.picker.value]
            val fractionalSize = currentRegion.fractionalSizes[activityShoeViewBinding.fractionalSizePickerView.picker.value].value
            val region = currentRegion.value
            // An empty string is sent when no gender is chosen.
            val gender = currentGender?.backend.orEmpty()

            ShoesCoordinator.gotoEditDistance(modelNumber, ApparelSize(size.toString(), fractionalSize, region, gender), this, pickShoeResultLauncher)
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * initial is true only at first setup, when stored sizes are restored. On a region change the
     * whole size goes to the region default and the fraction stays at index 0.
     */
    private fun setSizePickerValues(initial: Boolean) {
        activityShoeViewBinding.sizePickerView.picker.apply {
            val displayValues = currentRegion.sizes.map { it.toString() }.toTypedArray()

            minValue = 0
            value = 0
            maxValue = 0

            displayedValues = displayValues
            maxValue = currentRegion.sizes.lastIndex

            if (initial) {
                // The stored primary size is used when present, otherwise the default from
                // preferences. If no entry matches, the picker stays at index 0, which was set
                // just above.
                val selectedSize = ShoesCoordinator.apparelSize?.primary?.toInt() ?: getDefaultShoeSize(currentRegion)
                val index = currentRegion.sizes.indexOfFirst { it == selectedSize }
                if (index != -1) {
                    value = index
                }
            } else {
                // A region change ignores the stored size and selects only the region's default
                // size.
                val index = currentRegion.sizes.indexOfFirst { it == getDefaultShoeSize(currentRegion) }
                if (index != -1) {
                    value = index
                }
            }
        }

        // This picker uses the same reset sequence as the size picker so that a shorter list of
        // fractions from the new region is handled.
        activityShoeViewBinding.fractionalSizePickerView.picker.apply {
            val displayValues = currentRegion.fractionalSizes.map { it.displayText }.toTypedArray()

            minValue = 0
            value = 0
            maxValue = 0

            displayedValues = displayValues
            maxValue = currentRegion.fractionalSizes.lastIndex

            if (initial) {
                val secondarySize = ShoesCoordinator.apparelSize?.secondary
                // The stored secondary value is matched against each fraction's value, not against
                // its display text.
                val index = currentRegion.fractionalSizes.indexOfFirst { it.value == secondarySize }
                if (index != -1) {
                    value = index
                }
            }
        }
    }

    /**
     * Builds text of the form size, optional fraction, region, gender. For example, size 10 with
     * ShoeFractionalSize.Zero, region US and a male gender gives "10 US " followed by the gender's
     * display name. A non-zero fraction adds its displayText and a space after the 10.
     */
    private fun setSizeText() {
        val size = currentRegion.sizes[activityShoeViewBinding.sizePickerView.picker.value].toString()
        val selectedFractionalSize = currentRegion.fractionalSizes[activityShoeViewBinding.fractionalSizePickerView.picker.value]
        val fractionalSize = if (selectedFractionalSize != ShoeFractionalSize.Zero) "${selectedFractionalSize.displayText} " else ""
        val region = currentRegion.displayText()
        val text = "$size $fractionalSize$region ${currentGender?.getDisplayName(App.instance) ?: ""}"

        activityShoeViewBinding.sizeInputItem.editText.setText(text)

        // Style everything from the space before the region to the end as secondary text
        val regionStartIndex = text.indexOf(region) - 1
        // The text was just set on an EditText, so reading it back gives an editable that accepts
        // spans. In "10 US …" the region starts at index 3, so styling starts at index 2.
        val spannableText = activityShoeViewBinding.sizeInputItem.editText.text as Spannable
        // The colour, typeface and 24-unit scaled size spans all cover the same range, from
        // regionStartIndex to the end of the text.
        spannableText.setSpan(ForegroundColorSpan(ColorUtil.getColor(R.color.colorTextSecondary)), regionStartIndex, spannableText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        spannableText.setSpan(CustomTypefaceSpan(DrawUtil.getTrimRegular()), regionStartIndex, spannableText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        spannableText.setSpan(AbsoluteSizeSpan((24 * DrawUtil.getScaleFactor()).roundToInt()), regionStartIndex, spannableText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    }

    /**
     * Returns true only when the intent has a SELECTED_SHOE extra other than -1.
     */
    private fun comesFromRunReport(): Boolean {
        return intent != null && intent.getLongExtra(ShoesActivity.SELECTED_SHOE, -1) != -1L
    }

    /**
     * The default comes from the "user_gender" preference, not from currentGender. Only US, UK and
     * EU have defaults. Other regions and unknown genders give 0, and if 0 is not among the
     * region's sizes, the picker keeps index 0.
     */
    private fun getDefaultShoeSize(region: ShoeRegion): Int {
        return when (App.prefs.getString("user_gender", "")) {
            "male" -> {
                when(region) {
                    ShoeRegion.US -> 10
                    ShoeRegion.UK -> 10
                    ShoeRegion.EU -> 42
                    else -> 0
                }
            }
            "female" -> {
                when(region) {
                    ShoeRegion.US -> 8
                    ShoeRegion.UK -> 6
                    ShoeRegion.EU -> 38
                    else -> 0
                }
            }
            else -> 0
        }
    }
}
