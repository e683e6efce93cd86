// The accessors that kotlinx.android.synthetic generated for layout item_range_slider; the Kotlin 2 compiler
// has no Android Extensions plugin. Only the ids the importing files use.
package kotlinx.android.synthetic.main.item_range_slider.view

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.slider.RangeSlider
import com.lordeza.pioneer.R

inline val View.descriptionText: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.descriptionText)!!
inline val View.itemRangeSlider: RangeSlider get() = findViewById<RangeSlider>(R.id.itemRangeSlider)!!
