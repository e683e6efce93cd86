/*
 * Holds an inflated item view plus a mutable flag for whether moving is enabled.
 */
package com.lordeza.pioneer.base.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LordezaViewHolder(val view: View,
                      var isMoveEnabled: Boolean = true) : RecyclerView.ViewHolder(view)
