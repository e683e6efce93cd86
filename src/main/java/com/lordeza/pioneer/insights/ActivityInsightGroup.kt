/*
 * Builds a list item that shows one group of insights: a title row with an optional subtitle and
 * info icon, followed by one inflated view per insight, either inside a card or in a plain
 * container. setupWith binds all of this onto a possibly recycled view, so each step sets or
 * clears its state. areItemsTheSame and areContentsTheSame let the adapter's diffing decide
 * whether an existing row can be kept or rebound.
 */
package com.lordeza.pioneer.insights

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.LordezaArticle

/**
 * The layout is fixed at construction by embedInCard, and items that differ in embedInCard are
 * never treated as the same item, so a row is never rebound across the two layouts.
 */
data class ActivityInsightGroup(
        val insightGroupType: InsightGroupType,
        val subTitle: String? = null,
        val insights: List<InsightsTypeAble>,
        val marginTop: Int = DrawUtil.marginHalf,
        val onInfoClicked: ((LordezaArticle) -> Unit)? = null,
        val context: Context,
        val embedInCard: Boolean = true,
        val showDividers: Boolean = true,
        val marginBottom: Int = DrawUtil.marginHalf,
        val onRsbCardClicked: (() -> Unit)? = null) : DefaultAdapterItem(if (embedInCard) R.layout.item_insight_embedded_in_card else R.layout.item_insight) {

    override fun setupWith(itemView: View) {
        val insightTitle = itemView.findViewById<HorizontalTitleDescriptionView>(R.id.insightTitleDescriptionIcon)
        // Removes any click listener left on the title from an earlier binding of this recycled
        // view.
        insightTitle?.setOnClickListener(null)
        // Ripple foreground only when the card is clickable
        val foreground= if (onRsbCardClicked == null) null else TypedValue().run {
            App.instance.theme.resolveAttribute(android.R.attr.selectableItemBackground , this, true);
            ResourcesCompat.getDrawable(App.instance.resources, resourceId, App.instance.theme);
        }
        if (embedInCard) {
            val card = itemView.findViewById<MaterialCardView>(R.id.materialCard)
            // The card layout needs a materialCard whose params are MarginLayoutParams, otherwise
            // this non-null cast throws.
            val layoutParam = (card?.layoutParams as ViewGroup.MarginLayoutParams)
            layoutParam.topMargin = marginTop
            layoutParam.bottomMargin = marginBottom
            card?.layoutParams = layoutParam
            card?.foreground = foreground
            onRsbCardClicked?.let { callback -> card?.setOnClickListener { callback.invoke() } }
        } else {
            val container = itemView.findViewById<View>(R.id.insightContainer)
            val layoutParam = container?.layoutParams
            // In the plain layout the container's height is forced to wrap its content.
            layoutParam?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            container?.layoutParams = layoutParam
            container?.foreground = foreground
            onRsbCardClicked?.let { callback -> container?.setOnClickListener { callback.invoke() } }
        }
        val container = itemView.findViewById<LinearLayoutCompat>(R.id.insightsContent)
        // LinearLayoutCompat draws this divider between the insight rows, and null removes the
        // dividers.
        container?.dividerDrawable = if (showDividers) DrawUtil.getDrawable(R.drawable.divider_decoration_padding_start_normal) else null
        val displayName = insightGroupType.getDisplayName(context)
        insightTitle?.titleString = displayName
        // The title row and its divider show when either the title or the subtitle has text. For
        // example, RUNNING_STRESS_BALANCE_LAST_THREE_MONTHS has no title, so its rows are hidden
        // unless a subTitle is given.
        val showSubtitle = displayName.isNotNullOrBlank() || subTitle.isNotNullOrBlank()
        insightTitle?.visibleIf(showSubtitle)
        itemView.findViewById<View>(R.id.dividerItem)?.visibleIf(showSubtitle)
        insightTitle?.textString = subTitle ?: ""
        // The info icon depends only on the group having an article. If onInfoClicked is null, the
        // icon still shows, but tapping it does nothing.
        insightTitle?.setEndIcon(if (insightGroupType.lordezaArticle != null) ContextCompat.getDrawable(App.instance, R.drawable.ic_info_blue) else null)

        if (insightGroupType.lordezaArticle != null && onInfoClicked != null) {
            insightTitle?.let {
                it.setOnEndIconClickedListener { onInfoClicked.invoke(insightGroupType.lordezaArticle) }
            }
        } else {
            // An empty listener replaces one bound for a previous group.
            insightTitle?.setOnEndIconClickedListener { }
        }

        // Clearing first keeps a rebind from stacking insight views on top of the old ones.
        container?.removeAllViews()

        for (insight in insights) {
            // Each insight inflates a fresh view with this item's context, and the views are added
            // in list order.
            container?.addView(insight.setpuView(LayoutInflater.from(context)))
        }
    }

    /**
     * Identity is the group type plus the layout mode. A POWER_CURVE group in a card and one
     * outside a card count as different items.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean = oldItem is ActivityInsightGroup
            && insightGroupType == oldItem.insightGroupType && embedInCard == oldItem.embedInCard

    /**
     * Function fields are compared with equals, which for ordinary lambdas is reference identity,
     * so a newly created callback makes the contents differ. Insights are compared index by index
     * with both checks, using the old insight's methods against the new one.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean = oldItem is ActivityInsightGroup
            && subTitle == oldItem.subTitle && marginTop == oldItem.marginTop && onInfoClicked == oldItem.onInfoClicked && context == oldItem.context &&
            embedInCard == oldItem.embedInCard && showDividers == oldItem.showDividers && marginBottom == oldItem.marginBottom &&
            insights.size == oldItem.insights.size &&
    insights.withIndex().all { (index, insight) -> oldItem.insights.getSafe(index)?.areItemsTheSame(insight) == true
            && oldItem.insights.getSafe(index)?.areContentsTheSame(insight) == true }

}
