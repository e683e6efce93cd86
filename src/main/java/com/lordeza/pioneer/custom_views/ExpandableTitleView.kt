package com.lordeza.pioneer.custom_views

import android.content.Context
import android.util.AttributeSet

/**
 * The expandable text of a supplement card: its title followed by its description.
 */
class ExpandableTitleView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : ExpandableTextView(context, attrs)
