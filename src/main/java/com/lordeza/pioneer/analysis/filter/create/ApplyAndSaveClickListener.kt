package com.lordeza.pioneer.analysis.filter.create

import android.content.DialogInterface
import android.widget.EditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Custom OnClickListener that reads the text from the given [editText] and uses it to save the [fragment]'s
 * [CreateFilterViewModel]'s created CalendarFilter
 *
 */
class ApplyAndSaveClickListener(private val fragment: CreateFilterFragment, private val editText: EditText): DialogInterface.OnClickListener {

    /**
     * Gets the text from [editText], allows the [fragment]'s view model to
     * insert its filterToCreate with the name into the db, and finishes the fragment with
     * a successful result
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The save is awaited inside the coroutine, so the fragment finishes only after the filter
        // is stored.
        fragment.launch {
            fragment.viewModel.applyAndSaveFilter(editText.text.toString())
            // Finishing touches the fragment and its UI, so it is switched onto the main thread.
            withContext(Dispatchers.Main){
                fragment.finishWithOkResult()
            }
        }
    }

}
