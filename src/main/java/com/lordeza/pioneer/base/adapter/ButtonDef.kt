/*
 * Describes one button: label, style, enabled flag and click handler.
 */
package com.lordeza.pioneer.base.adapter

import android.view.View

class ButtonDef(val text: String, val buttonDefType: ButtonDefType, var enabled: Boolean = true, val clickListener: View.OnClickListener)
