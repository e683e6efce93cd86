/*
 * Runs the watch step of onboarding: it shows setup screens for the chosen watch and, for Garmin,
 * installs a Connect IQ app before reporting the watch as configured. The `watch` string picks the
 * start state in onViewCreated, and each assignment to `mState` redraws the image, texts and
 * buttons. For Garmin the flow is Download, then DownloadConfirm, then Display, driven by the
 * Continue and Confirm buttons; Suunto and Polar start straight at Display. The Connect IQ SDK is
 * set up in onStart, and `mIsGarminIQInited` decides what Continue and Skip do. Every exit goes
 * through the listener that the host activity implements.
 */
package com.lordeza.pioneer.onboarding

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garmin.android.connectiq.ConnectIQ
import com.google.android.material.button.MaterialButton
import com.lordeza.pioneer.R
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.widget.dialog.SpinnerDialogFragment

class WatchDisplayFragment : Fragment() {
    /**
     * Screens of the watch step; only the "garmin" branches of the setter draw anything for
     * Download and DownloadConfirm.
     */
    enum class State {
        Download,
        DownloadConfirm,
        Display
    }

    /**
     * The host activity must implement this; onAttach turns a missing implementation into a
     * ClassCastException.
     */
    interface OnWatchDisplayListener {
        /**
         * Callback that Watch Display Fragment calls when watch display has been configured
         */
        fun onWatchDisplayConfigured(watch: String, stage: WatchSetupStage)

        /**
         * Callback to intentionally skip and go to next stage in onboarding process
         */
        fun onWatchDisplaySkipped()
    }

    /**
     * The starting value Display does not run the setter, so the first screen is drawn only by the
     * assignment in onViewCreated.
     */
    private var mState: State = State.Display
        set(value) {
            when (value) {
                // Each branch posts its view changes to the main looper, so they run on a later
                // pass of the main loop, not inside the assignment.
                State.Display -> Handler(Looper.getMainLooper()).post {
                    view!!.findViewById<MaterialButton>(R.id.btnSkip).visibility = View.GONE
                    view!!.findViewById<MaterialButton>(R.id.btnConfirm).visibility = View.GONE
                    view!!.findViewById<MaterialButton>(R.id.btnGetStarted).visibility = View.VISIBLE

                    // Any watch value other than these three leaves the image and texts as they
                    // are.
                    when (watch) {
                        "garmin" -> {
                            view!!.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.power_on_watch_garmin)
                            view!!.findViewById<TextView>(R.id.title).setText(R.string.title_watch_display_garmin)
                            view!!.findViewById<TextView>(R.id.msg).setText(R.string.msg_watch_display_garmin)
                        }
                        "suunto" -> {
                            view!!.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.power_on_watch_suunto)
                            view!!.findViewById<TextView>(R.id.title).setText(R.string.title_watch_display_suunto)
                            view!!.findViewById<TextView>(R.id.msg).setText(R.string.msg_watch_display_suunto)
                        }
                        "polar" -> {
                            view!!.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.power_on_watch_polar)
                            view!!.findViewById<TextView>(R.id.title).setText(R.string.title_watch_display_polar)
                            view!!.findViewById<TextView>(R.id.msg).setText(R.string.msg_watch_display_polar)
                        }
                    }
                }
                State.Download -> Handler(Looper.getMainLooper()).post {
                    // This hides Skip for every watch; only the "garmin" branch shows it again,
                    // along with Continue.
                    view!!.findViewById<MaterialButton>(R.id.btnSkip).visibility = View.GONE

                    when (watch) {
                        "garmin" -> {
                            view!!.findViewById<MaterialButton>(R.id.btnSkip).visibility = View.VISIBLE

                            view!!.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.power_in_run)
                            view!!.findViewById<TextView>(R.id.title).setText(R.string.title_watch_display_power_in_run)
                            view!!.findViewById<TextView>(R.id.msg).setText(R.string.msg_watch_display_power_in_run)
                            view!!.findViewById<MaterialButton>(R.id.btnContinue).visibility = View.VISIBLE
                            view!!.findViewById<MaterialButton>(R.id.btnGetStarted).visibility = View.GONE
                        }
                    }
                }
                State.DownloadConfirm -> Handler(Looper.getMainLooper()).post {
                    view!!.findViewById<MaterialButton>(R.id.btnSkip).visibility = View.GONE

                    when (watch) {
                        "garmin" -> {
                            view!!.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.garmin_connect)
                            view!!.findViewById<TextView>(R.id.title).setText(R.string.title_watch_display_check_garmin)
                            view!!.findViewById<TextView>(R.id.msg).setText(R.string.msg_watch_display_check_garmin)
                            view!!.findViewById<MaterialButton>(R.id.btnContinue).visibility = View.GONE
                            view!!.findViewById<MaterialButton>(R.id.btnConfirm).visibility = View.VISIBLE
                        }
                    }
                }
            }
            // The field changes at once, before the posted view changes run; for example, Confirm
            // makes the state Display at once, while the buttons swap on the next main-loop pass.
            field = value
        }

    // fragment callback set by containing activity
    private lateinit var mCallback: OnWatchDisplayListener

    // Garmin IQ SDK interface
    private lateinit var mConnectIQ: ConnectIQ
    /**
     * Set only by onSdkReady and cleared by onSdkShutDown; when false, Continue starts SDK setup
     * instead of opening the store.
     */
    private var mIsGarminIQInited = false

    /**
     * Read in onViewCreated and onStart, so it must be set before the view is created; later
     * changes show only on the next state change.
     */
    var watch: String = "garmin"

    /**
     * Each dialog builder is built once on first use; if `activity` is null then, the lazy value
     * stays null for the fragment's life and the `?.` calls show nothing.
     */
    private val mDialogGarminConnectRequired by lazy {
        val context = activity
        if (context != null) {
            val builder = androidx.appcompat.app.AlertDialog.Builder(context)
            with(builder)
            {
                setTitle(R.string.title_watch_display_garmin_connect_required)
                setMessage(R.string.msg_watch_display_garmin_connect_required)
                setPositiveButton(R.string.action_skip) { dialog, _ ->
                    dialog.dismiss()
                    mCallback.onWatchDisplaySkipped()
                }
                // Cancel here retries SDK setup instead of only closing the dialog.
                setNeutralButton(R.string.action_cancel) { dialog, _ ->
                    dialog.dismiss()
                    initConnectIQ()
                }
            }

            builder
        } else {
            null
        }
    }

    private val mDialogLordezaDataFieldRequired by lazy {
        val context = activity
        if (context != null) {
            val builder = androidx.appcompat.app.AlertDialog.Builder(context)
            with(builder)
            {
                setTitle(R.string.title_watch_display_lordeza_data_field_required)
                setMessage(R.string.msg_watch_display_lordeza_data_field_required)
                setPositiveButton(R.string.action_skip) { dialog, _ ->
                    dialog.dismiss()
                    mCallback.onWatchDisplaySkipped()
                }
                // Cancel only closes the dialog, leaving the user on the Download screen.
                setNeutralButton(R.string.action_cancel) { dialog, _ ->
                    dialog.dismiss()
                }
            }

            builder
        } else {
            null
        }
    }

    /**
     * Shown by Continue when the SDK is ready but no connected device is reported; Yes leads to an
     * info dialog, and No leads to the configure-later dialog, which skips the step.
     */
    private val mDialogGarminWatchNotConnected by lazy {
        val context = activity
        if (context != null) {
            val builder = androidx.appcompat.app.AlertDialog.Builder(context)
            with(builder)
            {
                setTitle(R.string.title_watch_display_garmin_watch_not_connected)
                setMessage(R.string.msg_watch_display_watch_nearby_ask)
                setPositiveButton(R.string.action_yes) { dialog, _ ->
                    dialog.dismiss()
                    mDialogGarminIQConnectWatchNow?.create()?.show()
                }
                setNegativeButton(R.string.action_no) { dialog, _ ->
                    dialog.dismiss()
                    mDialogWatchDisplayConfigureLater?.create()?.show()
                }
            }

            builder
        } else {
            null
        }
    }

    /**
     * Information only; OK leaves the user on the Download screen to retry Continue.
     */
    private val mDialogGarminIQConnectWatchNow by lazy {
        val context = activity
        if (context != null) {
            val builder = androidx.appcompat.app.AlertDialog.Builder(context)
            with(builder)
            {
                setMessage(R.string.msg_watch_display_garmin_watch_not_connected)
                setPositiveButton(R.string.action_ok) { dialog, _ ->
                    dialog.dismiss()
                }
            }

            builder
        } else {
            null
        }
    }

    /**
     * Shown when the store cannot be opened or no watch is nearby; its OK button skips the step.
     */
    private val mDialogWatchDisplayConfigureLater by lazy {
        val context = activity
        if (context != null) {
            val builder = androidx.appcompat.app.AlertDialog.Builder(context)
            with(builder)
            {
                setTitle(R.string.title_watch_display_lordeza_data_field_install_failure)
                setMessage(R.string.msg_watch_display_later)
                setPositiveButton(R.string.action_ok) { dialog, _ ->
                    dialog.dismiss()
                    mCallback.onWatchDisplaySkipped()
                }
            }

            builder
        } else {
            null
        }
    }

    companion object {
        const val IQ_APP_ID = "YOUR_CONNECT_IQ_APP_ID"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host context must implement the listener; a failed cast is rethrown with a
            // message naming the context.
            mCallback = context as OnWatchDisplayListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnWatchDisplayListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_watch_display, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setting the state here draws the first screen: Garmin starts at Download, and Suunto and
        // Polar start at Display.
        when (watch) {
            "garmin" -> mState = State.Download
            "suunto", "polar" -> mState = State.Display
        }

        view.findViewById<MaterialButton>(R.id.btnSkip).setOnClickListener {
            // Once the SDK is ready, skipping warns that the Lordeza data field is required. Before
            // that, it warns that Garmin Connect is required, and that dialog's cancel retries
            // setup.
            if (mIsGarminIQInited) {
                mDialogLordezaDataFieldRequired?.create()?.show()
            }
            else {
                mDialogGarminConnectRequired?.create()?.show()
            }
        }

        view.findViewById<MaterialButton>(R.id.btnContinue).setOnClickListener {
            // If the SDK is not ready, Continue only starts setup; the user taps again once the
            // spinner closes.
            if (!mIsGarminIQInited) {
                initConnectIQ()
            }
            else {
                val devices = mConnectIQ.connectedDevices
                // A null list and an empty list are treated the same, as no watch connected.
                if (devices != null && devices.size > 0) {
                    for (d in devices) {
                        DebugLogger.LOGD("device is " + d.friendlyName)
                        DebugLogger.LOGD("device status is " + d.status)
                    }
                    // The state moves to DownloadConfirm only if openStore returns true; otherwise
                    // the configure-later dialog lets the user skip.
                    if (mConnectIQ.openStore(IQ_APP_ID)) {
                        mState = State.DownloadConfirm
                    }
                    else {
                        mDialogWatchDisplayConfigureLater?.create()?.show()
                    }
                }
                else {
                    mDialogGarminWatchNotConnected?.create()?.show()
                }
            }
        }

        // Confirm takes the user's word that the install worked; nothing is checked before Display
        // is shown.
        view.findViewById<MaterialButton>(R.id.btnConfirm).setOnClickListener {
            mState = State.Display
        }

        view.findViewById<MaterialButton>(R.id.btnGetStarted).setOnClickListener {
            // Always reports the Display stage, along with the current watch string.
            mCallback.onWatchDisplayConfigured(watch, WatchSetupStage.Display)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets `mConnectIQ` for wireless devices; this must run before onStart, which uses it
        // through initConnectIQ.
        mConnectIQ = ConnectIQ.getInstance(activity, ConnectIQ.IQConnectType.WIRELESS)
    }

    override fun onStart() {
        super.onStart()

        DebugLogger.LOGD("Watch in onStart is $watch")

        // onStart runs on every return to the foreground; initConnectIQ returns early once the SDK
        // is ready.
        when (watch) {
            "garmin" -> {
                // prepare Garmin IQ SDK
                initConnectIQ()
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        // Shutdown runs only if setup finished and the fragment still has an activity.
        if (mIsGarminIQInited) {
            activity?.let { mConnectIQ.shutdown(it) }
        }
        super.onDestroy()
    }


    internal fun initConnectIQ() {
        // Setup is skipped once the SDK is ready, which keeps repeated calls from onStart,
        // Continue and the Cancel buttons from re-initialising it.
        if (mIsGarminIQInited) return

        val context = activity

        if (context != null) {
            val spinner = SpinnerDialogFragment()
            val fm = fragmentManager
            // The spinner is shown only if a fragment manager is available; every listener
            // callback dismisses it.
            fm?.let { spinner.show(it, "spinner") }

            mConnectIQ.initialize(context, true, object : ConnectIQ.ConnectIQListener {
                override fun onSdkReady() {
                    DebugLogger.LOGD("SDK ready~")
                    spinner.dismiss()
                    // From here on, Continue checks devices and opens the store instead of calling
                    // this method.
                    mIsGarminIQInited = true
                }

                // The flag stays false after an error, so a later Continue tap or onStart tries
                // setup again.
                override fun onInitializeError(status: ConnectIQ.IQSdkErrorStatus?) {
                    spinner.dismiss()
                    DebugLogger.LOGE(status?.name.toString())
                    mConnectIQ.shutdown(context)
                }

                override fun onSdkShutDown() {
                    spinner.dismiss()
                    mIsGarminIQInited = false
                    DebugLogger.LOGD("Garmin SDK shut down")
                }
            })
        }

    }

}
