// The accessors that kotlinx.android.synthetic generated for layout item_suggested_plan_details; the Kotlin 2 compiler
// has no Android Extensions plugin. Only the ids the importing files use.
package kotlinx.android.synthetic.main.item_suggested_plan_details.view

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.card.MaterialCardView
import com.lordeza.chart.bar.LordezaBarChart
import com.lordeza.pioneer.R

inline val View.description: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.description)!!
inline val View.selectableCard: MaterialCardView get() = findViewById<MaterialCardView>(R.id.selectableCard)!!
inline val View.title: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.title)!!
inline val View.trainingPlanChart: LordezaBarChart get() = findViewById<LordezaBarChart>(R.id.trainingPlanChart)!!
inline val View.volumePerWeekRange: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.volumePerWeekRange)!!
