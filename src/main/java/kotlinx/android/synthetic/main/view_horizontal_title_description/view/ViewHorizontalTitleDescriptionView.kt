// The accessors that kotlinx.android.synthetic generated for layout view_horizontal_title_description; the Kotlin 2 compiler
// has no Android Extensions plugin. Only the ids the importing files use.
package kotlinx.android.synthetic.main.view_horizontal_title_description.view

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordeza.pioneer.R

inline val View.endIconView: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.endIconView)!!
inline val View.horizontalViewDescription: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.horizontalViewDescription)!!
inline val View.horizontalViewTitle: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.horizontalViewTitle)!!
inline val View.mainContainer: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.mainContainer)!!
