/*
 * Lets the user view and edit five power zones, each a lower and upper bound, that belong to a
 * training baseline stored as JSON in app preferences. onViewCreated parses the stored baseline
 * and copies each zone's bounds into the input fields. The save button reads all ten fields back
 * as floats and sends them as a JSON array with an HTTP PUT. On success the zones replace those in
 * the baseline, which is stored again through GlobalVar.saveBaseline before the screen pops.
 * mBaseline is the only state shared between the load step and the async save callback.
 */
package com.lordeza.pioneer.settings

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.google.android.material.snackbar.Snackbar
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.FragmentPowerZonesConfigBinding
import com.lordeza.pioneer.extensions.addLogToAnalyticsWhenResumed
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.model.TrainingBaseline
import com.lordeza.pioneer.model.TrainingZone
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.SnackbarUtil
import com.lordeza.pioneer.util.SupportUtil

import java.net.HttpURLConnection
import java.util.ArrayList

class PowerZonesConfigFragment : Fragment() {


    val TAG: String = this.javaClass.simpleName

    /**
     * Set only when a stored baseline exists; while it stays null a successful save changes no
     * zones and passes null to GlobalVar.saveBaseline.
     */
    private var mBaseline: TrainingBaseline? = null
    /**
     * Assigned in onCreateView and read by onViewCreated, the click listener and the network
     * callback, so any use before onCreateView throws.
     */
    private lateinit var fragmentPowerZonesConfigBinding: FragmentPowerZonesConfigBinding


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        fragmentPowerZonesConfigBinding = FragmentPowerZonesConfigBinding.inflate(layoutInflater, container, false)
        return fragmentPowerZonesConfigBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // load existing values
        val baselineJson = App.prefs.getString("user_training_baseline", "") ?: ""
        // A missing key yields the empty default, which skips parsing, so the fields keep their
        // layout values and mBaseline stays null.
        if (baselineJson.isNotEmpty()) {
            // Gson throws on malformed JSON, and nothing here catches it.
            val baseline = App.instance.gson.fromJson<TrainingBaseline>(baselineJson, TrainingBaseline::class.java)
            mBaseline = baseline
            mBaseline?.let {
                // Zone index 0 is Easy, and the same order is used when saving. A stored bound of
                // 142.7 shows as "142" because toInt truncates, and a zone that getSafe returns as
                // null shows "0" in both fields.
                val easyZone = it.zones.getSafe(0)
                with(fragmentPowerZonesConfigBinding) {
                    easyPowerLower.text =
                        SpannableStringBuilder((if (easyZone != null) easyZone.powerLow.toInt().toString() else "0"))
                    easyPowerUpper.text =
                        SpannableStringBuilder((if (easyZone != null) easyZone.powerHigh.toInt().toString() else "0"))
                    // The localized zone label gets the number 1 and is followed by the stored
                    // name, or by "Easy" when that zone is absent.
                    title1.text = "${this@PowerZonesConfigFragment.getStringFromRes(R.string.training_plan_workout_segment_zone, 1)}: ${easyZone?.name ?: "Easy"}"
                }
                // Indices 1 to 4 repeat the index-0 pattern for Moderate, Threshold, Interval and
                // Repetition, each with its own zone number and fallback name.
                val moderateZone = it.zones.getSafe(1)
                with(fragmentPowerZonesConfigBinding) {
                    moderatePowerLower.text =
                        SpannableStringBuilder((if (moderateZone != null) moderateZone.powerLow.toInt().toString() else "0"))
                    moderatePowerUpper.text =
                        SpannableStringBuilder((if (moderateZone != null) moderateZone.powerHigh.toInt().toString() else "0"))
                    title2.text = "${this@PowerZonesConfigFragment.getStringFromRes(R.string.training_plan_workout_segment_zone, 2)}: ${moderateZone?.name ?: "Moderate"}"
                }
                val thresholdZone = it.zones.getSafe(2)
                with(fragmentPowerZonesConfigBinding) {
                    thresholdPowerLower.text =
                        SpannableStringBuilder((if (thresholdZone != null) thresholdZone.powerLow.toInt().toString() else "0"))
                    thresholdPowerUpper.text =
                        SpannableStringBuilder((if (thresholdZone != null) thresholdZone.powerHigh.toInt().toString() else "0"))
                    title3.text = "${this@PowerZonesConfigFragment.getStringFromRes(R.string.training_plan_workout_segment_zone, 3)}: ${thresholdZone?.name ?: "Threshold"}"
                }
                val intervalZone = it.zones.getSafe(3)
                with(fragmentPowerZonesConfigBinding) {
                    intervalPowerLower.text =
                        SpannableStringBuilder((if (intervalZone != null) intervalZone.powerLow.toInt().toString() else "0"))
                    intervalPowerUpper.text =
                        SpannableStringBuilder((if (intervalZone != null) intervalZone.powerHigh.toInt().toString() else "0"))
                    title4.text = "${this@PowerZonesConfigFragment.getStringFromRes(R.string.training_plan_workout_segment_zone, 4)}: ${intervalZone?.name ?: "Interval"}"
                }
                val repetitionZone = it.zones.getSafe(4)
                with(fragmentPowerZonesConfigBinding) {
                    repetitionPowerLower.text =
                        SpannableStringBuilder((if (repetitionZone != null) repetitionZone.powerLow.toInt().toString() else "0"))
                    repetitionPowerUpper.text =
                        SpannableStringBuilder((if (repetitionZone != null) repetitionZone.powerHigh.toInt().toString() else "0"))
                    title5.text = "${this@PowerZonesConfigFragment.getStringFromRes(R.string.training_plan_workout_segment_zone, 5)}: ${repetitionZone?.name ?: "Repetition"}"
                }
            }
        }

        fragmentPowerZonesConfigBinding.btnSave.setOnClickListener {

            // Zones are added in index order 0 to 4, matching the load order above. Names are
            // always these fixed labels, whatever names were loaded.
            val newSavedZones = ArrayList<TrainingZone>()
            // toFloat turns "150" into 150.0f, but an empty or non-numeric field throws
            // NumberFormatException.
            try {
                newSavedZones.add(
                    TrainingZone(
                        fragmentPowerZonesConfigBinding.easyPowerLower.text.toString().toFloat(),
                        fragmentPowerZonesConfigBinding.easyPowerUpper.text.toString().toFloat(),
                        "Easy"
                    )
                )
                newSavedZones.add(
                    TrainingZone(
                        fragmentPowerZonesConfigBinding.moderatePowerLower.text.toString().toFloat(),
                        fragmentPowerZonesConfigBinding.moderatePowerUpper.text.toString().toFloat(),
                        "Moderate"
                    )
                )
                newSavedZones.add(
                    TrainingZone(
                        fragmentPowerZonesConfigBinding.thresholdPowerLower.text.toString().toFloat(),
                        fragmentPowerZonesConfigBinding.thresholdPowerUpper.text.toString().toFloat(),
                        "Threshold"
                    )
                )
                newSavedZones.add(
                    TrainingZone(
                        fragmentPowerZonesConfigBinding.intervalPowerLower.text.toString().toFloat(),
                        fragmentPowerZonesConfigBinding.intervalPowerUpper.text.toString().toFloat(),
                        "Interval"
                    )
                )
                newSavedZones.add(
                    TrainingZone(
                        fragmentPowerZonesConfigBinding.repetitionPowerLower.text.toString().toFloat(),
                        fragmentPowerZonesConfigBinding.repetitionPowerUpper.text.toString().toFloat(),
                        "Repetition"
                    )
                )

            } catch (e: NumberFormatException) {
                // One bad field aborts the whole save. No request is sent, no message is shown and
                // the spinner is never started.
                return@setOnClickListener
            }

            // Shown before the request and hidden at the top of the callback, whatever the
            // outcome.
            fragmentPowerZonesConfigBinding.loadingSpinner.show()
            val endpoint = "${App.lordezaApiUri}/b/api/v1/training/zone"
            // The body is the JSON array of the five zones. responseJson runs the lambda once the
            // request completes.
            Fuel.put(endpoint)
                .jsonBody(App.instance.gson.toJson(newSavedZones))
                .responseJson { _, response, result ->
                    fragmentPowerZonesConfigBinding.loadingSpinner.hide()
                    when (result) {
                        is Result.Failure -> {
                            // The request can outlive the fragment. getString needs an attached
                            // fragment, so a detached one shows nothing.
                            if (!isAdded) return@responseJson
                            // The status code decides which error message the user sees.
                            when (response.statusCode) {
                                // A 400 from the server shows the baseline-reset error text.
                                HttpURLConnection.HTTP_BAD_REQUEST -> {
                                    SnackbarUtil.makeError(
                                        fragmentPowerZonesConfigBinding.parentLayout,
                                        getString(R.string.error_reset_baseline),
                                        Snackbar.LENGTH_LONG
                                    ).show()
                                }
                                -1 -> {
                                    SnackbarUtil.makeError(
                                        fragmentPowerZonesConfigBinding.parentLayout,
                                        getString(R.string.error_network_not_available),
                                        Snackbar.LENGTH_LONG
                                    ).show()
                                }
                                else -> {
                                    // Any other status shows linked contact-us text.
                                    SnackbarUtil.makeError(
                                        fragmentPowerZonesConfigBinding.parentLayout,
                                        SupportUtil.getContactUsUnknownErrorLinkedText(),
                                        Snackbar.LENGTH_LONG
                                    ).show()
                                }
                            }
                        }
                        is Result.Success -> {
                            // The safe call leaves the zones unchanged when no baseline was
                            // loaded. The stored copy is still written before the attachment
                            // check, even if the fragment has been detached.
                            mBaseline?.zones = newSavedZones
                            GlobalVar.saveBaseline(mBaseline)
                            // The back stack is popped only while the fragment is still attached.
                            if (isAdded) parentFragmentManager.popBackStack()
                        }
                    }
                }
        }
    }

    override fun onResume() {
        super.onResume()
        // Log
        addLogToAnalyticsWhenResumed()
    }
}
