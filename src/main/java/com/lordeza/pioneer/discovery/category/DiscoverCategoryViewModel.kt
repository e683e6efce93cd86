/*
 * Empty AndroidViewModel that the category fragment obtains through ViewModelProvider.
 */
package com.lordeza.pioneer.discovery.category

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class DiscoverCategoryViewModel(application: Application) : AndroidViewModel(application)
