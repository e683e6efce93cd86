// The accessors that kotlinx.android.synthetic generated for layout fragment_recycler; the Kotlin 2 compiler
// has no Android Extensions plugin. Only the ids the importing files use.
package kotlinx.android.synthetic.main.fragment_recycler

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.R

inline val Fragment.recyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
