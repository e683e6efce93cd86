/*
 * Shows a brand-specific watch setup help page in a WebView and tells the host when the user taps
 * continue. The host must implement OnWatchHowToListener, which onAttach checks by casting the
 * context. watch and stage are then read once in onViewCreated to pick the page URL, and the
 * continue button forwards to onWatchHowToDone.
 */
package com.lordeza.pioneer.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.lordeza.pioneer.R

/**
 * Shows the setup instructions page for the selected watch brand.
 */
class WatchHowToFragment : Fragment() {

    /**
     * Brand key; any value other than garmin, polar or suunto falls through to the generic
     * compatible-watches page.
     */
    var watch: String = "garmin"
    /**
     * Only consulted when watch is garmin, and both stages map to the same Garmin page.
     */
    var stage: WatchSetupStage = WatchSetupStage.Display
    private lateinit var mCallback: OnWatchHowToListener

    interface OnWatchHowToListener {
        fun onWatchHowToDone()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Verify that the host activity implements the callback interface
        try {
            // Keep the host as listener so we can send events to it
            mCallback = context as OnWatchHowToListener
        } catch (e: ClassCastException) {
            // The activity doesn't implement the interface, throw exception
            throw ClassCastException(context.toString()  + " must implement OnWatchHowToListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_watch_how_to, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // watch and stage are read only here, so setting them after the view exists does not
        // reload the page.
        val url = when(watch){
            "garmin" -> when(stage) {
                WatchSetupStage.Install -> "https://support.vendor.example/hc/en-us/categories/360001374593-Garmin"
                WatchSetupStage.Display -> "https://support.vendor.example/hc/en-us/categories/360001374593-Garmin"
            }
            "polar" -> "https://support.vendor.example/hc/en-us/categories/360001378253-Polar"
            "suunto" -> "https://support.vendor.example/hc/en-us/categories/360001372414-Suunto"
            else -> "https://support.vendor.example/hc/en-us/categories/360003569073-Compatible-watches"
        }
        requireView().findViewById<WebView>(R.id.webview).loadUrl(url)
        // mCallback is assigned in onAttach, which runs before this, so the lateinit field is
        // initialized by the time a click arrives.
        requireView().findViewById<MaterialButton>(R.id.btnContinue).setOnClickListener {
            mCallback.onWatchHowToDone()
        }
    }

}
