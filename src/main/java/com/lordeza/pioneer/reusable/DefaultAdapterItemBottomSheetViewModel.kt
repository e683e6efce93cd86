/*
 * Holds the bottom sheet's DefaultAdapterItem list across recreation. It stays null until the
 * fragment first stores its items.
 */
package com.lordeza.pioneer.reusable

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

class DefaultAdapterItemBottomSheetViewModel(application: Application) :
    AndroidViewModel(application) {
    var items : List<DefaultAdapterItem>? = null
}
