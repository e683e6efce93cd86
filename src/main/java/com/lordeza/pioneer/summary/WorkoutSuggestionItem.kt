/*
 * Binds one row of a summary list that shows a header, a horizontally paged carousel of workout
 * items with dot indicators and arrow buttons, an optional schedule button and an optional reason
 * block. The adapter that owns the outer list calls setupWith each time the row is bound, and it
 * uses areItemsTheSame and areContentsTheSame to decide when to rebind. The carousel's adapter,
 * snap helper, scroll listener and position callback are passed in from outside, so the same
 * instances may be bound again and again to recycled views.
 */
package com.lordeza.pioneer.summary

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.recycler.SnapOnScrollListener
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.DrawUtil

import kotlin.math.max
import kotlin.math.min

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

/**
 * Holds the state of one row; the inner carousel items are shared as a list, and the callbacks
 * read and report the carousel position kept elsewhere.
 */
class WorkoutSuggestionItem(
	val title: CharSequence? = null,
	val showBackArrow: Boolean = false,
	val showForwardArrow: Boolean = false,
	val defaultAdapter: DefaultAdapter? = null,
	val trainingPlanWorkoutItems: List<DefaultAdapterItem> = listOf(),
	val onScheduleTapped: (() -> Unit)? = null,
	val getCurrentRecyclerIndexPosition: (() -> Int)? = null,
	val pagerSnapHelper: PagerSnapHelper? = null,
	val snapOnScrollListener: SnapOnScrollListener? = null,
	val showScheduleTodayButton: Boolean = true,
	val identifier: String = "WorkoutSuggestionItem",
	val showOnlyTitle: Boolean = false,
	val reasonText: CharSequence? = null,
	val horizontalRecyclerMarginBottom: Int = DrawUtil.marginNormal,
	val marginBottom: Int = DrawUtil.marginHalf, // can be used to create more padding under this item
	val dotcolors: IntArray? = null,
	val forcePositionScroll: Boolean? = null,
	val isCompactHeader: Boolean = false
) : DefaultAdapterItem(
	R.layout.item_workout_suggestion
) {

	/**
	 * Rebinds every view on each call, setting visibility both ways, because the item view can be
	 * recycled from a row with other flags.
	 */
	override fun setupWith(itemView: View) {
		// One item needs no paging cue, so dots appear only from two items up.
		val showSuperScript = trainingPlanWorkoutItems.size > 1
		val showDots = !showOnlyTitle && showSuperScript

		// The header stays visible with a blank title whenever dots are shown, since the dots live
		// in this container.
		val showSuperTitleContainer = title?.toString().isNotNullOrBlank() || showDots
		itemView.findViewById<View>(R.id.superTitleContainer)?.let { container ->
			container.visibleIf(showSuperTitleContainer)
			val topPadding = if (isCompactHeader) DrawUtil.marginHalf else DrawUtil.marginHalf * 3
			container.setPadding(container.paddingLeft, topPadding, container.paddingRight, container.paddingBottom)
		}

		itemView.findViewById<AppCompatTextView>(R.id.mainTitle)?.let { label ->
			label.text = title
		}

		itemView.findViewById<View>(R.id.workoutSuggestion)?.let { recycler ->
			val topPadding = if (showSuperTitleContainer) 0 else DrawUtil.marginNormal
			recycler.setPadding(recycler.paddingLeft, topPadding, recycler.paddingRight, horizontalRecyclerMarginBottom)
			recycler.visibleIf(!showOnlyTitle)
		}
		// Unless showOnlyTitle is set, these three views are shown here and then set again below
		// from showBackArrow, showForwardArrow and showScheduleTodayButton.
		itemView.findViewById<View>(R.id.startChangeWorkoutArrow)?.let { layer ->
			layer.visibleIf(!showOnlyTitle)
		}
		itemView.findViewById<View>(R.id.endChangeWorkoutArrow)?.let { layer ->
			layer.visibleIf(!showOnlyTitle)
		}
		itemView.findViewById<View>(R.id.scheduleSelector)?.let { layer ->
			layer.visibleIf(!showOnlyTitle)
		}

		val showReasonViews = reasonText?.toString().isNotNullOrBlank() && !showOnlyTitle
		itemView.findViewById<AppCompatTextView>(R.id.reasonText)?.let { label ->
			label.text = reasonText
			label.visibleIf(showReasonViews)
		}
		itemView.findViewById<AppCompatTextView>(R.id.reasonTitle)?.let { label ->
			label.visibleIf(showReasonViews)
		}
		itemView.findViewById<View>(R.id.generatedReasoningContainer)?.let { container ->
			container.visibleIf(showReasonViews)
		}

		val dotsView = itemView.findViewById<ScrollingPagerIndicator>(R.id.dotsIndicator)
		if (!showOnlyTitle) {
			dotsView?.setCustomDotColors(dotcolors ?: intArrayOf())

			itemView.findViewById<RecyclerView>(R.id.workoutSuggestion)?.let { recyclerView ->
				if (recyclerView.adapter == null) recyclerView.adapter = defaultAdapter

				// drop previously attached listeners and snap helper before attaching them again
				recyclerView.clearOnScrollListeners()
				// PagerSnapHelper throws when the RecyclerView already has another fling listener,
				// so this must be cleared before attaching.
				recyclerView.onFlingListener = null
				// Detaching first releases the helper from whatever RecyclerView it was last
				// attached to.
				pagerSnapHelper?.attachToRecyclerView(null)
				pagerSnapHelper?.attachToRecyclerView(recyclerView)
				snapOnScrollListener?.let { recyclerView.addOnScrollListener(it) }
				(recyclerView.adapter as? DefaultAdapter)?.submitList(trainingPlanWorkoutItems)
				dotsView?.attachToRecyclerView(recyclerView)
				if (forcePositionScroll == true && trainingPlanWorkoutItems.isNotEmpty()) {
					// Clamps the stored position to the new list, e.g. position 5 with 3 items
					// scrolls to index 2.
					val fixedPosition = min((getCurrentRecyclerIndexPosition?.invoke() ?: 0), trainingPlanWorkoutItems.lastIndex)
					recyclerView.smoothScrollToPosition(fixedPosition)
				}
			}

			itemView.findViewById<View>(R.id.startChangeWorkoutArrow)?.visibleIf(showBackArrow)
			itemView.findViewById<View>(R.id.endChangeWorkoutArrow)?.visibleIf(showForwardArrow)

			itemView.findViewById<View>(R.id.scheduleSelector)?.let { button ->
				button.setLordezaOnClickListener(onScheduleTapped)
				button.visibleIf(showScheduleTodayButton)
			}

			// add listeners for the change workout arrow buttons
			itemView.findViewById<View>(R.id.startChangeWorkoutArrow)?.setLordezaOnClickListener {
				itemView.findViewById<RecyclerView>(R.id.workoutSuggestion)?.let {
					// Never goes below 0, so at index 0 the back arrow scrolls to 0 again.
					val desiredPosition = max((getCurrentRecyclerIndexPosition?.invoke() ?: 0) - 1, 0)
					it.smoothScrollToPosition(desiredPosition)
				}
			}
			itemView.findViewById<View>(R.id.endChangeWorkoutArrow)?.setLordezaOnClickListener {
				itemView.findViewById<RecyclerView>(R.id.workoutSuggestion)?.let {
					// With 3 items at index 2 this stays at 2; for an empty list lastIndex is -1
					// and the max keeps the target at 0.
					val desiredPosition = min((getCurrentRecyclerIndexPosition?.invoke() ?: 0) + 1, max(trainingPlanWorkoutItems.lastIndex, 0))
					it.smoothScrollToPosition(desiredPosition)
				}
			}
		}
		// Applied outside the branch so title-only rows also hide the dots.
		dotsView?.visibleIf(showDots)

		itemView.findViewById<View>(R.id.bottomScheduleTodaySpacer)?.let { spacer: View ->
			spacer.visibleIf(showScheduleTodayButton && !showOnlyTitle)
		}

		(itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
			params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, marginBottom)
		}
	}

	/**
	 * Identity rests only on the identifier string, so two rows with the default identifier count
	 * as the same row and are updated in place.
	 */
	override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
		return oldItem is WorkoutSuggestionItem && identifier == oldItem.identifier
	}

	/**
	 * Title and reason are compared as strings, so span changes alone do not rebind; a null colour
	 * array equals an empty one; the two callbacks are not compared.
	 */
	override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
		return oldItem is WorkoutSuggestionItem
			&& oldItem.trainingPlanWorkoutItems == trainingPlanWorkoutItems
			&& oldItem.title?.toString() == title?.toString()
			&& oldItem.showForwardArrow == showForwardArrow
			&& oldItem.marginBottom == marginBottom
			&& oldItem.showScheduleTodayButton == showScheduleTodayButton
			&& oldItem.pagerSnapHelper == pagerSnapHelper
			&& oldItem.snapOnScrollListener == snapOnScrollListener
			&& oldItem.defaultAdapter == defaultAdapter
			&& oldItem.forcePositionScroll == forcePositionScroll
			&& (dotcolors ?: intArrayOf()).contentEquals(oldItem.dotcolors ?: intArrayOf())
			&& oldItem.showOnlyTitle == showOnlyTitle
			&& oldItem.showBackArrow == showBackArrow
			&& oldItem.reasonText?.toString() == reasonText?.toString()
			&& oldItem.isCompactHeader == isCompactHeader
			&& oldItem.horizontalRecyclerMarginBottom == horizontalRecyclerMarginBottom
	}
}

// The pager indicator library gives all dots one colour, so only the first colour of the list is
// used, for the selected dot.
private fun ScrollingPagerIndicator.setCustomDotColors(colors: IntArray) {
	// An empty array leaves the current selected colour unchanged.
	colors.firstOrNull()?.let { selectedDotColor = it }
}
