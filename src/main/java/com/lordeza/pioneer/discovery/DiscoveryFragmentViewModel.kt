/*
 * Empty application-scoped view model for discovery; it holds no state or logic.
 */
package com.lordeza.pioneer.discovery

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class DiscoveryFragmentViewModel(application: Application) : AndroidViewModel(application) {


}
