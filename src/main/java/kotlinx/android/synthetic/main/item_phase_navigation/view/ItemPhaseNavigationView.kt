// The accessors that kotlinx.android.synthetic generated for layout item_phase_navigation; the Kotlin 2 compiler
// has no Android Extensions plugin. Only the ids the importing files use.
package kotlinx.android.synthetic.main.item_phase_navigation.view

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.card.MaterialCardView
import com.lordeza.chart.bar.LordezaBarChart
import com.lordeza.pioneer.R

inline val View.itemPhaseCardContainer: LinearLayout get() = findViewById<LinearLayout>(R.id.itemPhaseCardContainer)!!
inline val View.libraryCardView: MaterialCardView get() = findViewById<MaterialCardView>(R.id.libraryCardView)!!
inline val View.phaseNameTitle: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.phaseNameTitle)!!
inline val View.trainingPlanBarChart: LordezaBarChart get() = findViewById<LordezaBarChart>(R.id.trainingPlanBarChart)!!
