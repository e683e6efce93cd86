/*
 * Binds DayCell values into calendar grid cells, resetting each reused view and then filling in
 * title text, a day number, a priority-tinted event flag, a one-off highlight animation and a
 * bitmap of circles built from runs and workouts. The display mode supplies the color, the value
 * of each summary and the scale maximum for the circles. onViewRecycled cancels and undoes the
 * highlight animation so a reused cell does not keep another date's scale or alpha.
 */
package com.lordeza.pioneer.calendar

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.visibleHiddenIf
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.model.DayCellDisplayMode
import com.lordeza.pioneer.model.EventPriority
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * The cell list and display mode are plain vars, so a new value is only seen by cells bound after
 * it is set.
 */
class DayCellAdapter(var dayCells: List<DayCell>,
                     var dayCellDisplayMode: DayCellDisplayMode,
                     private val dateToHighlight: LocalDate,
                     private val dayClickListener: (LocalDate) -> Unit
): RecyclerView.Adapter<DayCellAdapter.DayCellViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayCellViewHolder {
        return DayCellViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_day_cell, parent, false)
        )
    }

    override fun onBindViewHolder(holder: DayCellViewHolder, position: Int) {
        // The holder is reused, so the old bitmap is cleared first; otherwise the early returns
        // below would leave the previous date's circles showing.
        val dayImage: ImageView = holder.view.findViewById<ImageView>(R.id.dayImage)!!
        dayImage.setImageResource(android.R.color.transparent)

        val flagImage: ImageView = holder.view.findViewById<ImageView>(R.id.flagImage)!!
        flagImage.visibility = View.INVISIBLE

        val dayCell = dayCells[position]
        val date = dayCell.date

        val todayText: View = holder.view.findViewById<View>(R.id.todayText)!!
        todayText.visibleHiddenIf(dayCell.isToday)

        val backgroundCard: View = holder.view.findViewById<View>(R.id.backgroundCard)!!
        // The static card appears only for the highlighted date, and only when that cell is
        // tappable and not a title cell.
        backgroundCard.visibleIf(date == dateToHighlight && dayCell.isTappable && !dayCell.isTitleCell)

        val backgroundCircle: View = holder.view.findViewById<View>(R.id.backgroundCircle)!!
        // The tint is applied only when a color is given, and the next line shows the circle under
        // that same condition.
        dayCell.drawBackgroundCircleDateWithColor?.let { backgroundCircle.backgroundTintList = ColorStateList.valueOf(it) }
        backgroundCircle.visibleIf(dayCell.drawBackgroundCircleDateWithColor != null && dayCell.isTappable && !dayCell.isTitleCell)

        val dayText: TextView = holder.view.findViewById<TextView>(R.id.dayText)!!

        // Non-tappable cells get blank text and an empty click listener, which replaces any
        // listener left from an earlier bind.
        if (dayCell.isTappable) {
            holder.view.setOnClickListener { dayClickListener(date) }

            if (dayCell.isTitleCell) {
                // Title cells show month and year on two lines and return before the highlight,
                // the flag and the circles.
                dayText.text = DateTimeFormatter.ofPattern("MMM\nyyyy").format(date)
                dayText.textSize = 17f
                return
            }

            val highlightCard: CardView? = holder.view.findViewById(R.id.highlightCard)
            if (date == dateToHighlight) {
                highlightCard?.setCardBackgroundColor(dayCellDisplayMode.color())
                // Three chained steps: snap to zero scale at once, pop to full size over 500 ms
                // with overshoot, then wait 250 ms and fade while shrinking to 0.9 over 300 ms.
                highlightCard?.animate()
                    ?.scaleX(0f)
                    ?.scaleY(0f)
                    ?.alpha(1f)
                    ?.setDuration(0)
                    ?.withEndAction {
                        highlightCard?.animate()
                            ?.scaleX(1f)?.scaleY(1f)
                            ?.setDuration(500)
                            ?.setInterpolator(OvershootInterpolator(2f))
                            ?.withEndAction {
                                highlightCard?.animate()
                                    ?.scaleX(.9f)?.scaleY(.9f)
                                    ?.alpha(0f)
                                    ?.setStartDelay(250)
                                    ?.setDuration(300)
                                    ?.start()
                            }
                            ?.start()
                    }
                    ?.start()
            } else {
                // Clears any highlight color left on a recycled card.
                highlightCard?.setCardBackgroundColor(Color.TRANSPARENT)
            }

            dayText.text = date.dayOfMonth.toString()
            dayText.textSize = 19f

            if (dayCell.events?.isNotEmpty() == true) {
                flagImage.visibility = View.VISIBLE

                // Only the last event's priority sets the flag color, and unmatched priorities
                // fall back to purple.
                val priority = dayCell.events.last().userEvent.priority
                val colorRes = when (priority) {
                    EventPriority.a -> R.color.colorPurpleLight
                    EventPriority.b -> R.color.colorTeal
                    EventPriority.c -> R.color.colorBlue
                    else -> R.color.colorPurpleLight
                }
                flagImage.setColorFilter(ColorUtil.getColor(colorRes))
            }

            // The image stays transparent when there is neither run nor workout data.
            if (dayCell.runSummaries == null && dayCell.workouts == null) {
                return
            }

            val values = mutableListOf<Double>()
            val colors = mutableListOf<Int>()

            dayCell.runSummaries?.let { summaries ->
                var previousEndTime = 0.0
                var cumulativeTime = 0.0

                summaries.forEach { summary ->
                    // A run starting more than 30 minutes after the previous one ended adds a new circle
                    if (previousEndTime > 0 && summary.timestamp > previousEndTime + 30*60) {
                        values.add(cumulativeTime)
                        colors.add(dayCellDisplayMode.color())
                    }
                    cumulativeTime += dayCellDisplayMode.summaryValue(summary)
                    previousEndTime = (summary.timestamp + summary.movingTime).toDouble()
                }
                // The last total is always appended, so an empty summary list still adds a circle
                // with value 0.
                values.add(cumulativeTime)
                colors.add(dayCellDisplayMode.color())
            }

            // Each workout becomes its own gray circle rather than joining a session.
            dayCell.workouts?.forEach { workout ->
                values.add(dayCellDisplayMode.summaryValue(workout.userWorkoutInfo))
                colors.add(ColorUtil.getColor(R.color.colorGray))
            }

            // Value and color pairs are sorted largest value first before drawing.
            val sortedValues = values.zip(colors).sortedByDescending { it.first }

            // A new square bitmap, one seventh of the screen width on a side, is created on every
            // bind.
            val circleSize = App.instance.resources.displayMetrics.widthPixels / 7
            val bitmap = Bitmap.createBitmap(circleSize, circleSize, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            DrawUtil.drawCirclesForValues(canvas, sortedValues, dayCellDisplayMode.maxValue())

            dayImage.setImageBitmap(bitmap)
        } else {
            dayText.text = ""
            holder.view.setOnClickListener {}
        }
    }

    /**
     * Cancelling stops a pending end action in the chain from restarting the animation on the
     * recycled view.
     */
    override fun onViewRecycled(holder: DayCellViewHolder) {
        super.onViewRecycled(holder)

        val highlightCard: CardView? = holder.view.findViewById(R.id.highlightCard)
        with(highlightCard) {
            this?.animate()?.cancel()
            this?.scaleX = 1f
            this?.scaleY = 1f
            this?.alpha = 1f
            this?.setCardBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun getItemCount(): Int {
        return dayCells.size
    }

    class DayCellViewHolder(val view: View): RecyclerView.ViewHolder(view)

    /**
     * A null list means there is no data of that kind, and drawBackgroundCircleDateWithColor is a
     * color int rather than a resource id.
     */
    data class DayCell(val date: LocalDate, val isTitleCell: Boolean, val isTappable: Boolean, val runSummaries: List<RunSummary>? = null, val workouts: List<UserWorkoutInfoWithWorkout>? = null, val events: List<UserEventDetail>? = null, @ColorInt val drawBackgroundCircleDateWithColor: Int? = null, val isToday: Boolean = false)
}
