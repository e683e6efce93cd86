// The accessors that kotlinx.android.synthetic generated for layout item_discover_feed; the Kotlin 2 compiler
// has no Android Extensions plugin. Only the ids the importing files use.
package kotlinx.android.synthetic.main.item_discover_feed.view

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.custom_views.DiscoveryImageHolder

inline val View.containerTitle: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.containerTitle)!!
inline val View.discoveryImageHolder: DiscoveryImageHolder get() = findViewById<DiscoveryImageHolder>(R.id.discoveryImageHolder)!!
inline val View.titleTextView: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.titleTextView)!!
inline val View.workoutCardView: MaterialCardView get() = findViewById<MaterialCardView>(R.id.workoutCardView)!!
