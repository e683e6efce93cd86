/*
 * Keeps a LocalDate, starting at today's date, that survives configuration changes along with the
 * ViewModel.
 */
package com.lordeza.pioneer.reusable

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import org.threeten.bp.LocalDate

class DateChangeViewModel(application: Application) :
    AndroidViewModel(application) {
    var currentLocalDate = LocalDate.now()
}
