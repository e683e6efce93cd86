/*
 * Asks a server for the newest firmware for the paired device model and decides whether to offer
 * an update. Once the host activity exists, stored credentials and device details are read from
 * App.prefs and a GET is sent. The JSON reply is compared with the stored firmware version, and
 * the outcome is recorded by assigning mState, whose setter posts the matching view changes to the
 * main thread. Button taps report back through the host, which must implement
 * OnFirmwareCheckListener: skip and continue end the check, while a confirmed update hands over
 * the URL and version taken from the reply.
 */
package com.lordeza.pioneer.dfu

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.util.SnackbarUtil
import com.lordeza.pioneer.util.Util
import org.json.JSONObject

class FirmwareCheckFragment : Fragment() {

    /**
     * Implemented by the host activity; onAttach casts the context to it, so a host without it
     * throws ClassCastException on attach.
     */
    interface OnFirmwareCheckListener {
        fun onFirmwareCheckDone(link: String, version: String)
        fun onFirmwareUpgradeSkipped()
    }

    /**
     * Each value maps to a batch of view edits in the mState setter; ViewReleaseNote is reached
     * only from the release-note button.
     */
    enum class State {
        Checking,
        CheckingFailure,
        UpToDate,
        UpdateAvailable,
        ViewReleaseNote
    }

    /**
     * Filled only when a reply carries both "version" and "url"; the update button that passes
     * them on becomes visible only in UpdateAvailable, which is set after they are filled.
     */
    private var mFWUrl: String = ""
    private var mFWVersion: String = ""
    private lateinit var mListener: OnFirmwareCheckListener

    /**
     * Assigned in onActivityCreated; reading any of these lateinit fields earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mUserID: String
    private lateinit var mToken: String
    private lateinit var mModel: String
    private lateinit var mSWRev: String
    /**
     * View edits are posted to the main looper because the setter is also called from the network
     * callback. The lambdas call requireView when they run, after the field is stored, so the view
     * must still exist then. States only add edits and never undo earlier ones.
     */
    private var mState: State = State.Checking
        set(value) {
            when (value) {
                State.Checking -> {
                    Handler(Looper.getMainLooper()).post {}
                }
                // Shows the skip button so the user can leave the screen after a failed check.
                State.CheckingFailure -> {
                    Handler(Looper.getMainLooper()).post {
                        requireView().findViewById<ImageView>(R.id.image).setImageResource(R.drawable.firmware_update_cancel)
                        requireView().findViewById<ContentLoadingProgressBar>(R.id.spinner).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.msg).setText(R.string.msg_firmware_checking_failure)
                        requireView().findViewById<MaterialButton>(R.id.btnSkip).visibility = View.VISIBLE
                    }
                }
                State.UpToDate -> {
                    Handler(Looper.getMainLooper()).post {
                        requireView().findViewById<ImageView>(R.id.image).setImageResource(R.drawable.firmware_update_complete)
                        requireView().findViewById<TextView>(R.id.title).setText(R.string.title_firmware_up_to_date)
                        requireView().findViewById<TextView>(R.id.msg).setText(R.string.msg_firmware_up_to_date)
                        requireView().findViewById<ContentLoadingProgressBar>(R.id.spinner).visibility = View.GONE
                        requireView().findViewById<MaterialButton>(R.id.btnContinue).visibility = View.VISIBLE
                    }
                }
                // Both skip and update are offered, plus the button that opens the release note.
                State.UpdateAvailable -> {
                    Handler(Looper.getMainLooper()).post {
                        requireView().findViewById<ImageView>(R.id.image).setImageResource(R.drawable.firmware_update_available)
                        requireView().findViewById<TextView>(R.id.title).setText(R.string.title_firmware_update_available)
                        requireView().findViewById<TextView>(R.id.msg).setText(R.string.msg_firmware_update_available)
                        requireView().findViewById<LinearLayout>(R.id.btnViewNote).visibility =
                            View.VISIBLE
                        requireView().findViewById<ContentLoadingProgressBar>(R.id.spinner).visibility = View.GONE
                        requireView().findViewById<MaterialButton>(R.id.btnSkip).visibility = View.VISIBLE
                        requireView().findViewById<MaterialButton>(R.id.btnUpdate).visibility = View.VISIBLE
                    }
                }
                // Replaces the image, title and message with the release-note panel; the buttons
                // keep whatever visibility the previous state gave them.
                State.ViewReleaseNote -> {
                    Handler(Looper.getMainLooper()).post {
                        requireView().findViewById<ImageView>(R.id.image).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.title).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.msg).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.btnViewNote).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.titleRelease).visibility = View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.contentRelease).visibility = View.VISIBLE
                    }
                }
            }
            field = value
        }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mListener = context as OnFirmwareCheckListener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_firmware_check, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets the release-note TextView scroll long text inside its fixed bounds.
        requireView().findViewById<TextView>(R.id.textReleaseNote).movementMethod = ScrollingMovementMethod()

        requireView().findViewById<MaterialButton>(R.id.btnSkip).setOnClickListener {
            mListener.onFirmwareUpgradeSkipped()
        }

        // Continue appears only in UpToDate and reports the same skip callback as btnSkip.
        requireView().findViewById<MaterialButton>(R.id.btnContinue).setOnClickListener {
            mListener.onFirmwareUpgradeSkipped()
        }

        requireView().findViewById<LinearLayout>(R.id.btnViewNote).setOnClickListener {
            mState = State.ViewReleaseNote
        }

        // The update needs confirmation: only the positive button hands the URL and version to the
        // listener, and cancel just closes the dialog.
        requireView().findViewById<MaterialButton>(R.id.btnUpdate).setOnClickListener {
            activity?.let {
                AlertDialog.Builder(it)
                    .setTitle(R.string.title_firmware_update_warning)
                    .setMessage(R.string.msg_firmware_update_warning)
                    .setPositiveButton(R.string.action_ok) { _, _ ->
                        mListener.onFirmwareCheckDone(mFWUrl, mFWVersion)
                    }
                    .setNeutralButton(R.string.action_cancel) { _, _ ->

                    }
                    .show()
            }
        }

        
    }

    /**
     * Runs after onViewCreated, so requireView is available for the error snackbars below.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (activity == null)
            return

        // Null results become empty strings. The model key defaults to "0", so a missing key still
        // leads to a request for model "0"; only a stored empty string stops at the not-paired
        // error.
        mUserID = App.prefs.getString("user_id", "") ?: ""
        mToken = App.prefs.getString("user_token", "") ?: ""
        mModel = App.prefs.getString("model_name", "0") ?: ""
        mSWRev = App.prefs.getString("software_revision", "") ?: ""

        // Both the user id and the token are required; without either, no request is made and the
        // screen stays in Checking.
        if (mUserID.isNotEmpty() && mToken.isNotEmpty()) {
            if (mModel.isEmpty()) {
                SnackbarUtil.makeError(
                    requireView().findViewById<ConstraintLayout>(R.id.firmwareCheckContainer),
                    R.string.error_device_not_paired,
                    Snackbar.LENGTH_LONG
                ).show()
                return
            } else {
                getLatestFirmwareInfo(mModel, mSWRev)
            }
        } else {
            SnackbarUtil.makeError(
                requireView().findViewById<ConstraintLayout>(R.id.firmwareCheckContainer),
                R.string.error_user_not_found,
                Snackbar.LENGTH_LONG
            ).show()
        }
    }

    /**
     * The model is appended as the last path segment, and the swrev query is added only when a
     * revision is stored. For example, model "X1" with an empty revision ends the URL at
     * ".../latest/X1".
     */
    private fun getLatestFirmwareInfo(model: String, swVersion: String) {
        var url = "https://firmware.example/b/internal/firmwares/latest/" + model
        if (swVersion.isNotEmpty()) {
            url += "?swrev=$swVersion"
        }

        url.httpGet()
            .header("Authorization" to "Bearer: " + mToken)
            .responseJson { _, _, result ->
                if (view == null) return@responseJson
                when (result) {
                    is Result.Success -> {
                        // An empty body leaves the state at Checking with no message.
                        val respond = result.get().content
                        if (respond.isNotEmpty())
                            processFirmwareRequestResponse(result.get().obj(), model)
                    }

                    is Result.Failure -> {
                        val ex = result.getException()
                        val msg = result.getException().message ?: ""
                        // Codes 401 and 500 show fixed strings, while 400 and any other code show
                        // the exception message. Every failure then moves to CheckingFailure.
                        when (ex.response.statusCode) {
                            400 -> {
                                SnackbarUtil.makeError(requireView().findViewById<ConstraintLayout>(R.id.firmwareCheckContainer), msg, Snackbar.LENGTH_LONG).show()
                            }

                            401 -> {
                                SnackbarUtil.makeError(requireView().findViewById<ConstraintLayout>(R.id.firmwareCheckContainer), getString(R.string.error_user_not_authorized), Snackbar.LENGTH_LONG).show()
                            }

                            500 -> {
                                SnackbarUtil.makeError(requireView().findViewById<ConstraintLayout>(R.id.firmwareCheckContainer), getString(R.string.error_server_failure), Snackbar.LENGTH_LONG).show()
                            }
                            else -> {
                                SnackbarUtil.makeError(requireView().findViewById<ConstraintLayout>(R.id.firmwareCheckContainer), msg, Snackbar.LENGTH_LONG).show()
                            }
                        }

                        mState = State.CheckingFailure
                    }
                    else -> {}
                }
            }
    }

    private fun processFirmwareRequestResponse(resp: JSONObject, model: String) {
        DebugLogger.LOGD("Process firmware request response: $resp")
        // A reply missing either key is ignored, and the screen stays in Checking.
        if (resp.has("version") && resp.has("url")) {
            mFWVersion = resp.getString("version")
            mFWUrl = resp.getString("url")
            requireView().findViewById<TextView>(R.id.firmwareName).text = getString(R.string.text_firmware_name, mFWVersion)
            requireView().findViewById<TextView>(R.id.textReleaseNote).text = resp.getString("release_note")

            // When Util.isOldGeneration returns true for the model, any latest version not
            // starting with "0" is treated as up to date without comparing versions.
            if (Util.isOldGeneration(model) && !mFWVersion.startsWith("0")) {
                mState = State.UpToDate
                return
            }

            // The stored version defaults to empty when absent, and it is used for both the text
            // and the numeric comparisons below.
            val currentVersion = App.prefs.getString("firmware_version", "") ?: ""
            // Only the results -1, 0 and other values of Util.versionStrToNumber are told apart
            // here; -1 for the latest version always offers the update.
            val latestVersionInt = Util.versionStrToNumber(mFWVersion)
            if (latestVersionInt == -1) {
                mState = State.UpdateAvailable
            } else if (latestVersionInt == 0) {
                // The text before the first "_" is compared with the stored version; for example,
                // "abc_2" against a stored "abc" counts as up to date.
                if (mFWVersion.split("_")[0] != currentVersion) {
                    mState = State.UpdateAvailable
                } else {
                    mState = State.UpToDate
                }
            } else {
                // Otherwise the comparison is numeric: a current value of 0 or -1 offers the
                // update. For example, latest 120 against current 110 offers it, while current 120
                // or higher is up to date.
                val currentVersionInt = Util.versionStrToNumber(currentVersion)
                if (currentVersionInt == 0) {
                    mState = State.UpdateAvailable
                } else if (currentVersionInt == -1) {
                    mState = State.UpdateAvailable
                } else if (currentVersionInt < latestVersionInt) {
                    mState = State.UpdateAvailable
                } else {
                    mState = State.UpToDate
                }
            }

        }
    }
}
