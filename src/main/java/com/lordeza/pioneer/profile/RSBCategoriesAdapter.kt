/*
 * Shows a fixed list of RSBCategory values as rows of the item_rsb_category layout, giving each
 * row a colour swatch, title, range text and description. Strings and colours are looked up
 * through the Facebook SDK's application context, not the row's own context, so that SDK must
 * already be set up when rows are bound.
 */
package com.lordeza.pioneer.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.FacebookSdk
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.RSBCategory
import kotlin.math.roundToInt

class RSBCategoriesAdapter(private val rsbCategories: List<RSBCategory>)
    : RecyclerView.Adapter<RSBCategoriesAdapter.CategoryViewHolder>() {

    class CategoryViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_rsb_category, parent, false)

        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // roundToInt rounds ties upward (2.5 becomes 3, -2.5 becomes -2) and throws on NaN, so
        // both bounds must be real numbers.
        val minValueText = rsbCategories[position].minValue.roundToInt().toString()
        val maxValueText = rsbCategories[position].maxValue.roundToInt().toString()
        // For example, bounds 10.4 and 25.6 give "10", the rsb_to string, then "26", joined by
        // single spaces.
        val rangeText = minValueText + " " + FacebookSdk.getApplicationContext().getString(R.string.rsb_to) + " " + maxValueText

        // colorID is a colour resource id, resolved here to an ARGB value before it is painted as
        // the swatch background.
        holder.view.findViewById<ImageView>(R.id.color).setBackgroundColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), rsbCategories[position].colorID))
        holder.view.findViewById<TextView>(R.id.title).text = rsbCategories[position].title
        holder.view.findViewById<TextView>(R.id.range).text = rangeText
        holder.view.findViewById<TextView>(R.id.description).text = rsbCategories[position].description
    }

    override fun getItemCount(): Int {
        return rsbCategories.size
    }
}
