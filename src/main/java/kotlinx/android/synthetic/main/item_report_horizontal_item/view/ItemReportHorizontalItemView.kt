// The accessors that kotlinx.android.synthetic generated for layout item_report_horizontal_item; the Kotlin 2 compiler
// has no Android Extensions plugin. Only the ids the importing files use.
package kotlinx.android.synthetic.main.item_report_horizontal_item.view

import android.view.View
import androidx.cardview.widget.CardView
import com.lordeza.pioneer.R

inline val View.card: CardView get() = findViewById<CardView>(R.id.card)!!
