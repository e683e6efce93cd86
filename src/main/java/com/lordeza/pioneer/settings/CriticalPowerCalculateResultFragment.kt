/*
 * Shows the saved critical-power result and passes the user's choice to the hosting activity:
 * recalculate or accept. The host is bound as the listener when the fragment attaches. The buttons
 * are wired once the view exists. The power value is filled in afterwards from the training
 * baseline stored as JSON in preferences.
 */
package com.lordeza.pioneer.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.TrainingBaseline
import kotlin.math.roundToInt

class CriticalPowerCalculateResultFragment : Fragment() {

    interface CPResultListener{
        fun onCPRecalculate()
        fun onCPResultAccepted();
    }

    /**
     * Set in onAttach, so both button handlers depend on attachment having happened first.
     */
    private lateinit var mCallback: CPResultListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mCallback = context as CPResultListener
        } catch (e: ClassCastException) {
            // A host that does not implement CPResultListener fails at attach time, with a message
            // naming that context.
            throw ClassCastException(context.toString() + " must implement CPResultListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cp_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialButton>(R.id.btnRecalculate).setOnClickListener {
            mCallback.onCPRecalculate()
        }

        requireView().findViewById<MaterialButton>(R.id.btnSave).setOnClickListener {
            mCallback.onCPResultAccepted()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity == null) {
            return;
        }

        // A missing or null preference becomes an empty string, which leaves the displayed power
        // at 0.
        val trainingBaselineJSON = App.prefs.getString("user_training_baseline", "") ?: "";
        var power = 0;
        if (trainingBaselineJSON.isNotEmpty()) {
            // The stored cp is rounded to the nearest whole number, so 245.6 is shown as 246.
            power = Gson().fromJson(trainingBaselineJSON, TrainingBaseline::class.java).cp.roundToInt();
        }

        requireView().findViewById<TextView>(R.id.powerValue).text = power.toString();
    }
}
