// The accessors that kotlinx.android.synthetic generated for layout item_plan_builder_header; the Kotlin 2 compiler
// has no Android Extensions plugin. Only the ids the importing files use.
package kotlinx.android.synthetic.main.item_plan_builder_header.view

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.lordeza.pioneer.R

inline val View.bottomDescriptionTextView: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.bottomDescriptionTextView)!!
inline val View.bottomTextView: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.bottomTextView)!!
inline val View.staticTitle: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.staticTitle)!!
inline val View.workoutTitle: LinearLayoutCompat get() = findViewById<LinearLayoutCompat>(R.id.workoutTitle)!!
