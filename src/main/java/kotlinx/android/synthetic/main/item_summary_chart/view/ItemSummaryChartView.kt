// The accessors that kotlinx.android.synthetic generated for layout item_summary_chart; the Kotlin 2 compiler
// has no Android Extensions plugin. Only the ids the importing files use.
package kotlinx.android.synthetic.main.item_summary_chart.view

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordeza.chart.bar.LordezaBarChart
import com.lordeza.pioneer.R

inline val View.emptyTextView: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.emptyTextView)!!
inline val View.filterIcon: AppCompatImageView get() = findViewById<AppCompatImageView>(R.id.filterIcon)!!
inline val View.noRunsWithoutTextImageView: AppCompatImageView get() = findViewById<AppCompatImageView>(R.id.noRunsWithoutTextImageView)!!
inline val View.summaryChart: LordezaBarChart get() = findViewById<LordezaBarChart>(R.id.summaryChart)!!
inline val View.titleString: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.titleString)!!
inline val View.titleWithSelector: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.titleWithSelector)!!
