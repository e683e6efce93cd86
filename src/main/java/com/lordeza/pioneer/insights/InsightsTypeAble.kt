/*
 * Base for one insight row: setpuView inflates layoutRes without a parent and passes the result to
 * the subclass's buildView.
 */
package com.lordeza.pioneer.insights

import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes

abstract class InsightsTypeAble(@LayoutRes val layoutRes: Int) {

    fun setpuView(layoutInflater: LayoutInflater): View? {
        val view = layoutInflater.inflate(layoutRes, null, false)
        return buildView(view)
    }

    abstract fun buildView(view: View?) : View?

    open fun areItemsTheSame(otherInsight: InsightsTypeAble): Boolean = true

    open fun areContentsTheSame(otherInsight: InsightsTypeAble): Boolean = true
}
