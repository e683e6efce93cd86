// The accessors that kotlinx.android.synthetic generated for layout item_plan_library_card; the Kotlin 2 compiler
// has no Android Extensions plugin. Only the ids the importing files use.
package kotlinx.android.synthetic.main.item_plan_library_card.view

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.card.MaterialCardView
import com.lordeza.chart.bar.LordezaBarChart
import com.lordeza.pioneer.R

inline val View.description: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.description)!!
inline val View.itemPhaseCardContainer: LinearLayout get() = findViewById<LinearLayout>(R.id.itemPhaseCardContainer)!!
inline val View.libraryCardView: MaterialCardView get() = findViewById<MaterialCardView>(R.id.libraryCardView)!!
inline val View.stressText: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.stressText)!!
inline val View.title: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.title)!!
inline val View.trainingPlanBarChart: LordezaBarChart get() = findViewById<LordezaBarChart>(R.id.trainingPlanBarChart)!!
