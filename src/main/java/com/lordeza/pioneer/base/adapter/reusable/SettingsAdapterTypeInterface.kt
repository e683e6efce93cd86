/*
 * Base for settings-list rows: each row supplies text and a row type, and may set a bottom
 * divider, a text size and a slide flag.
 */
package com.lordeza.pioneer.base.adapter.reusable

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R

/**
 * When a subclass omits the padding, it is read from the app's margin_normal dimension at
 * construction time.
 */
abstract class SettingsAdapterTypeInterface(open var hasBottomDivider: Boolean = true,
                                            open var bottomDividerPadding : Int =
                                                    App.instance.resources.getDimensionPixelSize(R.dimen.margin_normal)) {
    abstract val text: String
    abstract val type: RowType
    open val textSize: Int? = null
    /**
     * Not a constructor parameter, so it starts false and is set after creation.
     */
    var isSlideable = false
}
