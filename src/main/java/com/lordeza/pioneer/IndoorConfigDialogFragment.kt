/*
 * A dialog for choosing an incline percent with two wheels, one for the whole part and one for
 * tenths. When it opens, it reads the last value stored under "indoor_incline" in App.prefs and
 * sets both wheels from it. Okay stores the newly chosen value and passes it to the host activity.
 * The host must implement OnIndoorConfigListener, because onAttach throws otherwise.
 */
package com.lordeza.pioneer

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.lordeza.pioneer.databinding.FragmentIndoorConfigBinding
import com.lordeza.pioneer.extensions.fixFormatterBug
import com.lordeza.pioneer.logger.DebugLogger
import java.util.Locale
import kotlin.math.abs

class IndoorConfigDialogFragment: DialogFragment() {

    interface OnIndoorConfigListener {
        fun onIndoorConfigChanged(incline: Float)
    }

    /**
     * Set in onAttach, which runs before the dialog's buttons can be pressed.
     */
    private lateinit var mListener: OnIndoorConfigListener
    /**
     * Incline range in percent. integerPicker holds an index from 0 to 56, and index 0 stands for
     * mInclineMin. Index -mInclineMin shows "-0" for inclines between -1 and 0.
     */
    private val mInclineMin = -5
    private val mInclineMax = 50
    private lateinit var binding: FragmentIndoorConfigBinding

    /**
     * Inflate layout and create AlertDialog
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return requireActivity().let {

            // instantiate the dialog builder object with the activity's context
            val builder = AlertDialog.Builder(it)

            // get the layout inflater
            val inflater = requireActivity().layoutInflater
            binding = FragmentIndoorConfigBinding.inflate(inflater)
            val integerPicker = binding.inclineIntegerPicker
            val fractionPicker = binding.inclineFractionPicker
            val valueIncline = binding.valueIncline
            // Turns wheel indexes back into a percent. Index 5 ("-0") and below negate the
            // fraction, and indexes above 5 subtract one more. Example: index 3 with fraction 4
            // gives (-2*10 - 4)/10 = -2.4. Index 5 with fraction 3 gives -0.3, and index 7 with
            // fraction 5 gives ((2-1)*10 + 5)/10 = 1.5.
            val getIncline = { ->
                DebugLogger.LOGD(integerPicker.value.toString())
                val integerPart = integerPicker.value
                var fractionPart = fractionPicker.value
                if (integerPart + mInclineMin <= 0) {
                    fractionPart *= -1
                }

                    (((integerPart + mInclineMin - (if (integerPart + mInclineMin > 0) 1 else 0)) * 10 + fractionPart).toFloat() / 10)
            }

            // inflate fragment view
            builder.setView(binding.root) // OK button
                .setPositiveButton("Okay", DialogInterface.OnClickListener { _, _ ->
                    // save to shared prefs
                    val p = App.prefs.edit()
                    // getIncline reads the wheels each time it is called, so the stored and
                    // reported values match as long as the wheels do not change between the two
                    // calls.
                    p.putFloat("indoor_incline", getIncline()).apply()
                    // call interaction with activity
                    mListener.onIndoorConfigChanged(getIncline())
                })
                // cancel button
                .setNeutralButton(R.string.action_cancel,
                    DialogInterface.OnClickListener { dialog: DialogInterface?, id: Int ->

                    })

            // fetch shared prefs for last incline value
            val indoorIncline = App.prefs.getFloat("indoor_incline", 0f)
            // Locale.ENGLISH makes the decimal separator a dot, which the split on the next line
            // depends on.
            val indoorInclineDisplay = String.format(Locale.ENGLISH, "%.1f", indoorIncline)
            // split integer and fraction parts from incline
            val inclineArray = indoorInclineDisplay.split(Regex("\\."))
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            try {
                // "-0" parses to 0, so the sign of a value between -1 and 0 is recovered below
                // from the text rather than from this int.
                val inclineInt = inclineArray[0].toInt()
                val inclineFrac = inclineArray[1].toInt()
                integerPicker.minValue = 0
                // 50 - (-5) + 1 = 56, so indexes run from 0 to 56. That is one more slot than the
                // whole numbers -5 to 50 need, because "-0" and "0" each get their own index.
                integerPicker.maxValue = mInclineMax - mInclineMin + 1
                // Example: -2.4 gives -2 + 5 + 0 = 3, -0.3 gives 0 + 5 + 0 = 5 (shown as "-0"),
                // and 1.5 gives 1 + 5 + 1 = 7; getIncline maps each index back to the same value.
                integerPicker.value = inclineInt - mInclineMin + (if (inclineArray[0].startsWith("-")) 0 else 1)
                // Shows index 5 as "-0", indexes below it as index - 5, and indexes above it as
                // index - 6.
                integerPicker.setFormatter { value -> if (value == -mInclineMin) "-0" else (value + mInclineMin - (if (value > -mInclineMin) 1 else 0)).toString() }

                integerPicker.setOnValueChangedListener { picker: NumberPicker, prevValue: Int, newValue: Int ->
                    if (abs(newValue - prevValue) > 1) {
                        picker.value = prevValue
                    }
                    valueIncline.text = getIncline().toString() + " %"
                }
                integerPicker.wrapSelectorWheel = false
                integerPicker.fixFormatterBug()
                fractionPicker.minValue = 0
                fractionPicker.maxValue = 9
                // The fraction wheel always holds a non-negative digit; getIncline applies the
                // sign from the integer wheel.
                fractionPicker.value = inclineFrac
                fractionPicker.setOnValueChangedListener { picker: NumberPicker?, prevValue: Int, newValue: Int ->
                    valueIncline.text = getIncline().toString() + " %"
                }
                fractionPicker.wrapSelectorWheel = false

                // update display text
                val display = String.format("%.1f", indoorIncline)
                valueIncline.text = "$display %"
                DebugLogger.LOGD("$indoorIncline, $inclineInt, $inclineFrac")
            } catch (e: NumberFormatException) {
                DebugLogger.LOGD("Wrong incline number: $indoorIncline")
            }
            builder.create()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnIndoorConfigListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnIndoorConfigListener")
        }
    }
}
