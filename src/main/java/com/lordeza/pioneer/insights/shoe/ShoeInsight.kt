/*
 * Fills an inflated shoe insight layout. The optional title and subtitle go into two text views.
 * The fill percentage and the fill and total labels go to a labeled progress indicator.
 */
package com.lordeza.pioneer.insights.shoe

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.custom_views.LabeledProgressIndicatorView
import com.lordeza.pioneer.insights.InsightsTypeAble

class ShoeInsight(val fillPercentage: Float?,
                  val titleText: String?, val subTitleText: String?,
                  val fillText: String?, val totalText: String?) : InsightsTypeAble(R.layout.view_shoe_insight) {

    override fun buildView(view: View?): View? {

        // A null title or subtitle skips the assignment, so the layout's existing text stays.
        titleText?.run {
            view?.findViewById<AppCompatTextView>(R.id.itemTitle)?.text = this
        }
        subTitleText?.run {
            view?.findViewById<AppCompatTextView>(R.id.itemDescription)?.text = this
        }

        val progressIndicatorView = view?.findViewById<LabeledProgressIndicatorView>(R.id.progressIndicatorView)

        progressIndicatorView?.fillValuePercentage = fillPercentage
        progressIndicatorView?.fillText = fillText
        progressIndicatorView?.totalText = totalText

        // The refresh is posted to run later, after all three indicator fields above have been
        // set.
        progressIndicatorView?.post {
            progressIndicatorView.notifyDataChanged()
        }

        return view
    }

}
