package com.lordeza.pioneer.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.lordeza.pioneer.R

/**
 * Lets the user pick a watch brand or skip the watch setup.
 */
class WatchSelectFragment : Fragment() {

    /**
     * Assigned in onAttach. The click listeners below depend on the host implementing this
     * interface.
     */
    private lateinit var mCallback: OnWatchSelectListener

    interface OnWatchSelectListener {
        /**
         * watch is always one of "garmin", "polar", "suunto" or "other". WatchHowToFragment
         * matches these exact strings, so a renamed key falls through to its fallback page.
         */
        fun onWatchSelected(watch: String)
        fun onWatchSelectSkipped()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Verify that the host activity implements the callback interface
        try {
            // Keep the host as listener so we can send events to it
            mCallback = context as OnWatchSelectListener
        } catch (e: ClassCastException) {
            // The activity doesn't implement the interface, throw exception
            throw ClassCastException(context.toString() + " must implement OnWatchSelectListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_watch_select, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skip is reported through its own callback, so the host can bypass the instructions
        // entirely.
        requireView().findViewById<MaterialButton>(R.id.btnSkip).setOnClickListener {
            mCallback.onWatchSelectSkipped()
        }

        requireView().findViewById<ImageView>(R.id.btnGarmin).setOnClickListener {
            mCallback.onWatchSelected("garmin")
        }

        requireView().findViewById<ImageView>(R.id.btnPolar).setOnClickListener {
            mCallback.onWatchSelected("polar")
        }

        requireView().findViewById<ImageView>(R.id.btnSuunto).setOnClickListener {
            mCallback.onWatchSelected("suunto")
        }

        requireView().findViewById<ImageView>(R.id.btnOther).setOnClickListener {
            mCallback.onWatchSelected("other")
        }
    }

}
