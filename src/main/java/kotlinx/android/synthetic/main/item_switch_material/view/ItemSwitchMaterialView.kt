// The accessors that kotlinx.android.synthetic generated for layout item_switch_material; the Kotlin 2 compiler
// has no Android Extensions plugin. Only the ids the importing files use.
package kotlinx.android.synthetic.main.item_switch_material.view

import android.view.View
import com.google.android.material.switchmaterial.SwitchMaterial
import com.lordeza.pioneer.R

inline val View.switchBottomDivider: View get() = findViewById<View>(R.id.switchBottomDivider)!!
inline val View.switchItem: SwitchMaterial get() = findViewById<SwitchMaterial>(R.id.switchItem)!!
