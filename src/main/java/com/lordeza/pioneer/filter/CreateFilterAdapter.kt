package com.lordeza.pioneer.filter

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter

/**
 * Adapter of the create-filter list: toggle rows, picker rows and the edit button.
 */
class CreateFilterAdapter : DefaultAdapter()
