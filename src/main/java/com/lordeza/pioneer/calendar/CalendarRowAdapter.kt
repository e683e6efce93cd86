/*
 * Shows a calendar as a RecyclerView list in which each row is either a month header or a day row
 * holding at most one run, planned workout or race event. A bind picks the header or day layout,
 * hides the three cards and then fills only the one that matches the row's item. Map images and
 * race power calculations are loaded asynchronously and cached on the mutable fields of each
 * CalendarRow. The callbacks find their row again by item identity, then draw straight into the
 * holder or call notifyItemChanged. visiblePositions and positionToAnimate are shared between
 * binds, callbacks and the one-shot bounce animation.
 */
package com.lordeza.pioneer.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.mapbox.mapboxsdk.Mapbox
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.logger.DebugLogger.LOGD
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.model.EventPriority
import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.model.PowerCalculationTarget
import com.lordeza.pioneer.model.workout.Source
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.power_calculator.EventCoordinator
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.Util
import java.io.BufferedWriter
import java.io.FileWriter
import java.io.IOException
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

/**
 * Adapter over a replaceable list of CalendarRow. rowOnClick receives the row's item, which is
 * null for empty days and headers, together with the row date. favoriteOnClick and tagOnClick fire
 * only for run rows. token is sent in the Authorization header of the map image request.
 */
class CalendarRowAdapter(var rows: List<CalendarRow>, val token: String, private val rowOnClick: (CalendarItem?, LocalDate) -> Unit, private val favoriteOnClick: (RunSummary) -> Unit, private val tagOnClick: (RunSummary) -> Unit) : RecyclerView.Adapter<CalendarRowAdapter.CalendarRowViewHolder>() {
    /**
     * Menu item ids that the context menu built in onBindViewHolder uses; each item also carries
     * the row position as its order value.
     */
    companion object {
        const val ACTION_DELETE = 0
        const val ACTION_RESCHEDULE = 1
        const val ACTION_PAIR_TO_WORKOUT = 2
        const val ACTION_UN_PAIR_WORKOUT = 3
        const val ACTION_HOW_TO = 4
    }

    /**
     * One-shot request for a bounce animation; the next day-row bind at this position plays it and
     * resets the field to null, while header binds leave it pending.
     */
    private var positionToAnimate: Int? = null
    /**
     * Positions that have been bound; downloadMapImage draws a late-arriving image only if the
     * target index is listed here.
     */
    private val visiblePositions: MutableList<Int> = mutableListOf()

    override fun getItemCount(): Int {
        return rows.size
    }

    /**
     * Replaces the list and rebinds every row; cached map strings and calculations live on the
     * CalendarRow objects, so they survive only if the caller passes the same objects back.
     */
    internal fun setRows(rows: List<CalendarRow>) {
        this.rows = rows
        notifyDataSetChanged()
    }

    /**
     * Every row inflates the same layout, which holds the header, the day labels and all three
     * cards; binding only switches their visibility.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarRowViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_row, parent, false)
        return CalendarRowViewHolder(view)
    }

    /**
     * Looks for the image in three places: the row's in-memory string, then the file on disk, then
     * the network. A disk hit fills the row before fillRunCard runs in the same bind, so the map
     * shows at once. A network fetch returns immediately and the image arrives later through the
     * callback.
     */
    private fun downloadMapImageIfNeeded(id: Long, position: Int, holder: CalendarRowViewHolder) {
        if (rows[position].mapImageString != "") {
            LOGD("map image saved in row, using that")
            return
        }
        val filePath = GlobalVar.getMapImageFilePathFor(id)
        // getMapImageFilePathFor may return null, which falls through to a download just like a
        // missing file does.
        if (filePath != null && filePath.exists()) {
            LOGD("map image file found, using that")
            val imageData = filePath.readText()
            // Caches the file text on the row so later binds skip the disk read.
            rows[position].mapImageString = imageData
            return
        }

        LOGD("map image file not found, downloading now (id: $id)")
        downloadMapImage(id, position, holder)
    }

    /**
     * Fetches the map asynchronously and caches the result. The callback can run after the list
     * was replaced or the holder was reused, so it finds the row again by RunSummary id instead of
     * trusting position.
     */
    private fun downloadMapImage(id: Long, position: Int, holder: CalendarRowViewHolder) {
        val url =
            "https://api.runner-app.example/b/api/v1/activities/${id}/map?theme=ck0y01xax16601cocay7e2057&resolution=600x400"
        Fuel.get(url).header("Authorization" to "Bearer: ${token}").responseJson { _, _, result ->
            when (result) {
                is Result.Failure -> {
                    val error = result.error
                    // Nothing is cached on failure, so the next bind of this run tries the
                    // download again.
                    LOGD("image data load failure. id: $id, error: $error")
                }
                is Result.Success -> {
                    val data = result.get()
                    // An empty response body is ignored and leaves the row uncached, so the next
                    // bind of this run asks again.
                    if (data.content.isNotEmpty()) {
                        // The JSON "data" field is kept as a string and later decoded with
                        // Util.base64StringToBitmap.
                        val imageData = data.obj()["data"].toString()
                        LOGD("image data loaded: $imageData")
                        // Returns -1 when no row holds this run any more, for example after
                        // setRows; the row cache is then skipped, but the disk write still
                        // happens.
                        val index = rows.indexOfFirst { (it.item as? RunSummary)?.id == id }
                        if (index != -1) {
                            rows[index].mapImageString = imageData
                        }
                        // store map data in file, so we don't need to download it every time we view this page
                        try {
                            val file = GlobalVar.getMapImageFilePathFor(id)
                            file?.let {
                                // Passing false overwrites any existing file rather than appending
                                // to it.
                                val writer = BufferedWriter(FileWriter(it, false))
                                writer.write(imageData)
                                writer.flush()
                                writer.close()
                            }
                        } catch (e: IOException) {
                            LOGD("failed to write image data to file : $e")
                        }

                        // Set map image from string
                        if (index != -1 && visiblePositions.contains(index) && holder.adapterPosition == index) {
                            // Draws only if the same holder still shows this run. For example, if
                            // the row is at index 7 but the holder has since been rebound to
                            // position 12, nothing is drawn, and the row's cached string is used
                            // the next time index 7 binds.
                            val map = Util.base64StringToBitmap(imageData)
                            holder.view.findViewById<CardView>(R.id.runCardView).findViewById<ImageView>(R.id.mapImage).setImageBitmap(map)
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the run card from the RunSummary and from the row's cached map string; it expects
     * `unit` to have been set earlier in the same bind.
     */
    private fun fillRunCard(item: RunSummary, position: Int, holder: CalendarRowViewHolder) {
        val row = rows[position]

        holder.view.findViewById<CardView>(R.id.runCardView).visibility = View.VISIBLE
        holder.view.findViewById<CardView>(R.id.runCardView).findViewById<TextView>(R.id.time).text =
                DateUtil.timestampToFriendlyTime(item.timestamp)

        // The image resource comes from the row. The visibility set here is set again further down
        // from workoutID, so the final visibility follows workoutID.
        if (row.sourceImageResource != null) {
            holder.view.findViewById<ImageView>(R.id.workoutSourceImage).visibility = View.VISIBLE
            holder.view.findViewById<ImageView>(R.id.workoutSourceImage).setImageResource(row.sourceImageResource!!)
        } else {
            holder.view.findViewById<ImageView>(R.id.workoutSourceImage).visibility = View.GONE
        }

        // Name
        var runName = item.name
        // A run with an empty name is shown as "Unnamed".
        if (runName.isEmpty()) {
            runName = "Unnamed"
        }

        // Figure out if text can fit in one line
        val screenWidth = Mapbox.getApplicationContext().resources.displayMetrics.widthPixels
        val startMargin = Mapbox.getApplicationContext().resources.getDimension(R.dimen.card_start_margin).roundToInt()
        val maxTextStartMargin = Mapbox.getApplicationContext().resources.getDimension(R.dimen.card_text_start_margin).roundToInt()
        val maxTimeWidth = Mapbox.getApplicationContext().resources.getDimension(R.dimen.card_time_allowed_width).roundToInt()
        val favoriteImageWidth = Mapbox.getApplicationContext().resources.getDimension(R.dimen.card_button_size).roundToInt()
        val favoriteImageEndMargin = Mapbox.getApplicationContext().resources.getDimension(R.dimen.card_button_end_margin).roundToInt()
        val cardEndMargin = Mapbox.getApplicationContext().resources.getDimension(R.dimen.card_end_margin).roundToInt()
        // The name gets whatever screen width the fixed card parts leave. For example, a 1080 px
        // screen with 40, 60, 200, 72, 24 and 40 px for the margins, time and button leaves 644
        // px. A paired workout takes its icon width too, so a 48 px icon leaves 596 px.
        var spaceLeft = screenWidth - startMargin - maxTextStartMargin - maxTimeWidth - favoriteImageWidth - favoriteImageEndMargin - cardEndMargin
        if (item.workoutID.isNotEmpty()) {
            val sourceImageFullWidth = Mapbox.getApplicationContext().resources.getDimension(R.dimen.card_source_image_full_width).roundToInt()
            spaceLeft -= sourceImageFullWidth
            // Show workout icon
            holder.view.findViewById<CardView>(R.id.runCardView).findViewById<ImageView>(R.id.workoutSourceImage).visibility = View.VISIBLE
        } else {
            // Hide workout icon
            holder.view.findViewById<CardView>(R.id.runCardView).findViewById<ImageView>(R.id.workoutSourceImage).visibility = View.GONE
        }

        // maxWidth is set to the same width that is handed to the font-size helper, so the chosen
        // size and the view's limit agree.
        holder.view.findViewById<CardView>(R.id.runCardView).findViewById<TextView>(R.id.runName).maxWidth = spaceLeft
        val font = DrawUtil.fontSizeToFitLargestWordOrNumLines(runName, 21F, 15F, 2F, spaceLeft, 1)
        holder.view.findViewById<CardView>(R.id.runCardView).findViewById<TextView>(R.id.runName).textSize = font
        holder.view.findViewById<CardView>(R.id.runCardView).findViewById<TextView>(R.id.runName).text = runName

        // Map
        if (row.mapImageString.isNotEmpty()) {
            // The cached base64 string is decoded on every bind. Without it the tertiary
            // background colour is set, so a reused view does not keep showing the previous run's
            // map.
            val map = Util.base64StringToBitmap(row.mapImageString)
            holder.view.findViewById<CardView>(R.id.runCardView).findViewById<ImageView>(R.id.mapImage).setImageBitmap(map)
        } else {
            holder.view.findViewById<CardView>(R.id.runCardView).findViewById<ImageView>(R.id.mapImage).setImageResource(R.color.colorBackgroundTertiary)
        }

        // Check if heart icon should be set
        if (item.favorite) {
            // The heart shows the run's favorite flag; tapping it goes to favoriteOnClick, set in
            // onBindViewHolder.
            holder.view.findViewById<CardView>(R.id.runCardView).findViewById<ImageView>(R.id.favoriteImage).setImageResource(R.drawable.ic_heart_filled)
        } else {
            holder.view.findViewById<CardView>(R.id.runCardView).findViewById<ImageView>(R.id.favoriteImage).setImageResource(R.drawable.ic_heart_empty)
        }
        // Check if tag icon should be set
        val drawable = if (item.filledRunReport()) {
            R.drawable.ic_run_report_filled
        } else {
            R.drawable.ic_run_report
        }
        holder.view.findViewById<CardView>(R.id.runCardView).findViewById<ImageView>(R.id.tagImage).setImageResource(drawable)

        // Duration
        val durationString = Util.durationToString(item.movingTime.roundToLong())
        holder.view.findViewById<CardView>(R.id.runCardView).findViewById<View>(R.id.durationMetricDetail).findViewById<TextView>(R.id.metricValueLabel).text = durationString
        holder.view.findViewById<CardView>(R.id.runCardView).findViewById<View>(R.id.durationMetricDetail).findViewById<TextView>(R.id.metricUnitLabel).text = ""

        // Distance
        val distanceString = Util.distanceToString(item.distance.toFloat(), unit)
        // `unit` is read from preferences at the start of each bind; "meters" shows km and any
        // other value shows mi.
        val units = if (unit == "meters") "km" else "mi"
        holder.view.findViewById<CardView>(R.id.runCardView).findViewById<View>(R.id.distanceMetricDetail).findViewById<TextView>(R.id.metricValueLabel).text = distanceString
        holder.view.findViewById<CardView>(R.id.runCardView).findViewById<View>(R.id.distanceMetricDetail).findViewById<TextView>(R.id.metricUnitLabel).text = units

        // RSS
        val stressString = item.stress.roundToInt().toString()
        holder.view.findViewById<CardView>(R.id.runCardView).findViewById<View>(R.id.stressMetricDetail).findViewById<TextView>(R.id.metricValueLabel).text = stressString
        holder.view.findViewById<CardView>(R.id.runCardView).findViewById<View>(R.id.stressMetricDetail).findViewById<TextView>(R.id.metricUnitLabel).text = Mapbox.getApplicationContext().getString(R.string.unit_only_rss)

        // Avg Power
        val avgPowerString = item.avgPower.roundToInt().toString()
        holder.view.findViewById<CardView>(R.id.runCardView).findViewById<View>(R.id.powerMetricDetail).findViewById<TextView>(R.id.metricValueLabel).text = avgPowerString
        // The power value is coloured with the accent orange; the other metrics keep the layout's
        // text colour.
        holder.view.findViewById<CardView>(R.id.runCardView).findViewById<View>(R.id.powerMetricDetail).findViewById<TextView>(R.id.metricValueLabel).setTextColor(ContextCompat.getColor(holder.view.context, R.color.colorLordezaOrange))
        holder.view.findViewById<CardView>(R.id.runCardView).findViewById<View>(R.id.powerMetricDetail).findViewById<TextView>(R.id.metricUnitLabel).text = holder.view.context.getString(R.string.unit_only_watt_average)
    }

    /**
     * Marks a position for the bounce and rebinds all rows; the day-row bind at that index plays
     * it once. If the position is not bound, the request waits until it is.
     */
    fun animateViewAtPosition(index: Int) {
        logd(Tag.CALENDAR, "setting position to animate: $index")
        positionToAnimate = index
        notifyDataSetChanged()
    }

    /**
     * Plays three scale steps back to back through end actions: 1.05 over 150 ms, 0.95 over 125
     * ms, then 1.0 over 125 ms, for 400 ms in all.
     */
    private fun animateView(view: View) {
        view.animate().scaleX(1.05F).scaleY(1.05F).setDuration(150)
                .withEndAction {
                    view.animate().scaleX(0.95F).scaleY(0.95F).setDuration(125)
                            .withEndAction {
                                view.animate().scaleX(1.0F).scaleY(1.0F).setDuration(125).start()
                            }
                            .start()
                }
                .start()
    }

    /**
     * Fills the race card: title, distance, priority artwork, days left and, for races today or
     * later, the target and estimate from the cached power calculation.
     */
    private fun fillEventCard(eventDetail: UserEventDetail, position: Int, holder: CalendarRowViewHolder) {
        holder.view.findViewById<CardView>(R.id.eventCardView).visibility = View.VISIBLE

        // Both values are read before calculateRaceTarget can run. When the event's parameters
        // differ from the ones last requested, a new request starts, and this bind still shows the
        // older calculation, or clears the texts if there is none. A successful request then
        // rebinds the row through notifyItemChanged.
        val lastPowerCalculationParameters = rows[position].powerCalculationParameters
        val lastPowerCalculation = rows[position].powerCalculation

        holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.title).text = eventDetail.eventAndCourse.event.name
        holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.distanceText).text = Util.raceDistanceToDisplayString(eventDetail.eventAndCourse.event.distance)

        // Priority picks the badge, background and gradient; any value other than b or c falls
        // back to the A artwork.
        when (eventDetail.userEvent.priority) {
            EventPriority.a -> {
                holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<ImageView>(R.id.titleImage).setImageResource(R.drawable.ic_a_filled)
                holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<ImageView>(R.id.backgroundImage).setImageResource(R.drawable.race_card_a)
                holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<ImageView>(R.id.backgroundGradient).setImageResource(R.drawable.race_card_a_gradient)
            }
            EventPriority.b -> {
                holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<ImageView>(R.id.titleImage).setImageResource(R.drawable.ic_b_filled)
                holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<ImageView>(R.id.backgroundImage).setImageResource(R.drawable.race_card_b)
                holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<ImageView>(R.id.backgroundGradient).setImageResource(R.drawable.race_card_b_gradient)
            }
            EventPriority.c -> {
                holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<ImageView>(R.id.titleImage).setImageResource(R.drawable.ic_c_filled)
                holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<ImageView>(R.id.backgroundImage).setImageResource(R.drawable.race_card_c)
                holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<ImageView>(R.id.backgroundGradient).setImageResource(R.drawable.race_card_c_gradient)
            }
            else -> {
                // Display A to be safe
                holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<ImageView>(R.id.titleImage).setImageResource(R.drawable.ic_a_filled)
                holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<ImageView>(R.id.backgroundImage).setImageResource(R.drawable.race_card_a)
                holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<ImageView>(R.id.backgroundGradient).setImageResource(R.drawable.race_card_a_gradient)
            }
        }

        // Whole-day comparisons against LocalDate.now() decide both the days-left text and whether
        // a target is shown.
        val eventLocalDate = DateUtil.instantStringToLocalDate(eventDetail.userEvent.eventDate)

        // Set days away ("X days" or "Today" or "")
        if (eventLocalDate.isBefore(LocalDate.now())) {
            // Past races show no countdown at all.
            holder.view.findViewById<TextView>(R.id.daysAway).text = ""
            holder.view.findViewById<TextView>(R.id.daysAwayUnit).text = ""
        } else if (eventLocalDate.isEqual(LocalDate.now())) {
            // Today
            holder.view.findViewById<TextView>(R.id.daysAway).text = ""
            holder.view.findViewById<TextView>(R.id.daysAwayUnit).setText(R.string.event_today)
        } else {
            // Counts whole days between today and the race. If the race is three days ahead this
            // gives 3 with the plural unit; if it is tomorrow it gives 1 with the singular unit.
            val daysAway = ChronoUnit.DAYS.between(LocalDate.now(), eventLocalDate)
            holder.view.findViewById<TextView>(R.id.daysAway).text = "$daysAway"
            if (daysAway == 1.toLong()) {
                holder.view.findViewById<TextView>(R.id.daysAwayUnit).setText(R.string.event_day)
            } else {
                holder.view.findViewById<TextView>(R.id.daysAwayUnit).setText(R.string.event_days)
            }
        }

        // Target
        if (eventLocalDate.isBefore(LocalDate.now())) {
            // Race is in the past
            clearTargetTexts(holder)
        } else {
            // Show layout only if the user has access to the race power calculator
            holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<ConstraintLayout>(R.id.targetAndEstimatedTimeLayout)
                    .visibleIf(MembershipUtil.userHasAccessToPaidFeature(PaidFeature.RACE_POWER_CALCULATOR))

            // Get power calculation, if needed
            if (eventDetail.calculationParameters != lastPowerCalculationParameters) {
                // Update calculation
                calculateRaceTarget(position, eventDetail)
            }

            // Calculation already done, set the text
            if (lastPowerCalculation != null) {
                // Set target text
                setTargetText(eventDetail.userEvent.target, lastPowerCalculation, holder)
            } else {
                // With no calculation cached, the target fields are emptied so a reused view does
                // not show another race's numbers; the rebind after a successful request fills
                // them.
                clearTargetTexts(holder)
            }
        }
    }

    /**
     * Stores the parameters on the row before sending, so repeated binds while the request is in
     * flight see equal parameters and do not send it again. A failure resets them to null, so the
     * next bind retries. A success parses the JSON into PowerCalculation, stores it and rebinds
     * the row, which then shows it without a new request.
     */
    private fun calculateRaceTarget(position: Int, eventDetail: UserEventDetail) {
        val params = eventDetail.calculationParameters
        rows[position].powerCalculationParameters = params
        FuelUtil.getPowerCalculation(params) { _, _, result ->
            when (result) {
                is Result.Failure -> {
                    val error = result.error
                    LOGD("calculation failed: error: $error")
                    // The row is found by item equality because its position may have shifted
                    // while the request ran.
                    rows.find { it.item == eventDetail }?.powerCalculationParameters = null
                }
                is Result.Success -> {
                    val data = result.get()
                    val gson = Gson()
                    val powerCalculation = gson.fromJson(data.obj().toString(), PowerCalculation::class.java)
                    val index = rows.indexOfFirst { it.item == eventDetail }
                    if (index != -1) {
                        // Row for this event still exists
                        rows[index].powerCalculation = powerCalculation
                        // Rebinding only this row re-enters fillEventCard, which now finds the
                        // calculation cached.
                        notifyItemChanged(index)
                    }
                }
            }
        }
    }

    /** Empties the event card's target and estimate, for a past race or one whose calculation is not there. */
    private fun clearTargetTexts(holder: CalendarRowViewHolder) {
        holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.targetTitle).text = null
        holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.target).text = null
        holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.targetUnit).text = null
        holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.estimatedTitle).text = null
        holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.estimated).text = null
        holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.estimatedUnit).text = null
    }

    /**
     * Fills the target and estimate pair according to the target type. SuggestedPower shows the
     * suggested power range target with the estimated time. Power shows the user's value against
     * powerRange with the estimated time. Time shows the user's time against timeRange with the
     * estimated power. In Power and Time modes a null value writes nothing.
     */
    private fun setTargetText(target: PowerCalculationTarget, power: PowerCalculation, holder: CalendarRowViewHolder) {
        when (target.type) {
            PowerCalculationTarget.Type.SuggestedPower -> {
                // Recommended Power mode.
                holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.targetTitle).setText(R.string.event_recommended_power)
                holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.target).text = EventCoordinator.getPowerTargetText(power.suggestedPowerRange.target, power.suggestedPowerRange)
                holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.targetUnit).setText(R.string.unit_power)

                holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.estimatedTitle).setText(R.string.event_estimated_time)
                holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.estimated).text = EventCoordinator.getTimeTargetText(power.timeRange.target)
                holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.estimatedUnit).text = null
            }
            PowerCalculationTarget.Type.Power -> {
                // Target Power mode
                if (target.value != null) {
                    holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.targetTitle).setText(R.string.event_target_power)
                    target.value?.let {
                        holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.target).text = EventCoordinator.getPowerTargetText(it, power.powerRange)
                        holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.targetUnit).setText(R.string.unit_power)
                    }

                    holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.estimatedTitle).setText(R.string.event_estimated_time)
                    holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.estimated).text = EventCoordinator.getTimeTargetText(power.timeRange.target)
                    holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.estimatedUnit).text = null
                }
            }
            PowerCalculationTarget.Type.Time -> {
                // Target Time mode
                if (target.value != null) {
                    holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.targetTitle).setText(R.string.event_target_time)
                    target.value?.let {
                        holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.target).text = EventCoordinator.getTimeTargetText(it, power.timeRange)
                        holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.targetUnit).text = null
                    }

                    holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.estimatedTitle).setText(R.string.event_estimated_power)
                    holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.estimated).text = EventCoordinator.getPowerTargetText(power.powerRange.target)
                    holder.view.findViewById<CardView>(R.id.eventCardView).findViewById<TextView>(R.id.estimatedUnit).setText(R.string.unit_power)
                }
            }
        }
    }

    override fun onViewRecycled(holder: CalendarRowViewHolder) {
        super.onViewRecycled(holder)
        if (visiblePositions.contains(holder.adapterPosition)) {
            visiblePositions.remove(holder.adapterPosition)
        }
    }

    /**
     * The order of steps matters here. The map lookup runs first, so a disk-cached image is on the
     * row before fillRunCard reads it. The unit preference is read before any card is filled.
     * Listeners are set again on every bind because holders are reused for rows of other types.
     */
    override fun onBindViewHolder(holder: CalendarRowViewHolder, position: Int) {
        val row = rows[position]

        if (!visiblePositions.contains(holder.adapterPosition)) {
            visiblePositions.add(holder.adapterPosition)
        }

        // Download map image if needed
        if (row.item is RunSummary) {
            val summary = row.item as RunSummary
            // Only runs with a non-empty summary polyline fetch a map; all other runs keep the
            // placeholder colour.
            if (summary.map.summaryPolyline.isNotEmpty()) {
                downloadMapImageIfNeeded(summary.id, position, holder)
            }
        }

        // get user unit preference
        unit = App.prefs.getString("user_unit", "meters") ?: "meters"

        // The favorite and tag listeners are attached on every bind, but the type check means taps
        // on rows without a run do nothing.
        holder.view.findViewById<CardView>(R.id.runCardView).findViewById<ImageView>(R.id.favoriteImage)
                .setOnClickListener {
                    LOGD("favorite image tapped")
                    if (row.item is RunSummary) {
                        favoriteOnClick((row.item as RunSummary))
                    }
                }

        holder.view.findViewById<CardView>(R.id.runCardView).findViewById<ImageView>(R.id.tagImage)
                .setOnClickListener {
                    LOGD("tag image tapped")
                    if (row.item is RunSummary) {
                        tagOnClick((row.item as RunSummary))
                    }
                }

        // The listener captures this bind's row, so a tap reports the item and date that were
        // bound, and null for headers and empty days.
        holder.view.setOnClickListener {
            rowOnClick(row.item, row.date)
        }

        // Menu contents depend on the item. A run offers delete plus pair or un-pair, depending on
        // workoutID. A workout from the source checked below offers delete and reschedule, while
        // other workouts offer delete only for dates before today. Every workout also offers
        // how-to, an event offers delete, and a row with no item adds nothing.
        holder.view.setOnCreateContextMenuListener { menu, _, _ ->
            when (row.item) {
                is RunSummary -> {
                    val summary = row.item as RunSummary
                    menu.add(0, ACTION_DELETE, position, Mapbox.getApplicationContext().getString(R.string.action_delete))
                    if (summary.workoutID.isNotEmpty()) {
                        menu.add(0, ACTION_UN_PAIR_WORKOUT, position, Mapbox.getApplicationContext().getString(R.string.action_un_pair_workout))
                    } else {
                        menu.add(0, ACTION_PAIR_TO_WORKOUT, position, Mapbox.getApplicationContext().getString(R.string.action_pair_to_workout))
                    }
                }
                is UserWorkoutInfoWithWorkout -> {
                    val workout = row.item as UserWorkoutInfoWithWorkout
                    // Only workouts whose source matches this value get the reschedule option.
                    if (workout.userWorkoutInfo.source == Source.Lordeza) {
                        // Delete and reschedule options
                        menu.add(0, ACTION_DELETE, position, Mapbox.getApplicationContext().getString(R.string.action_delete))
                        menu.add(0, ACTION_RESCHEDULE, position, Mapbox.getApplicationContext().getString(R.string.action_reschedule))
                    } else {
                        // Only delete option
                        val workoutDate = DateUtil.instantStringToLocalDate(workout.userWorkoutInfo.date)
                        // Can only delete if workout is in the past
                        if (workoutDate.isBefore(LocalDate.now())) {
                            // isBefore is strict: a workout dated yesterday can be deleted, but
                            // one dated today cannot.
                            menu.add(0, ACTION_DELETE, position, Mapbox.getApplicationContext().getString(R.string.action_delete))
                        }
                    }
                    menu.add(0, ACTION_HOW_TO, position, Mapbox.getApplicationContext().getString(R.string.action_how_to))
                }
                is UserEventDetail -> {
                    menu.add(0, ACTION_DELETE, position, Mapbox.getApplicationContext().getString(R.string.action_delete))
                }
                else -> {
                    // do nothing
                }
            }
        }

        // A header row shows the full month name and a four-digit year and hides the day labels
        // and all cards.
        if (row.isHeader) {
            // Header row (for month)
            holder.view.findViewById<TextView>(R.id.monthYearText).text = DateTimeFormatter.ofPattern("MMMM yyyy").format(row.date)
            holder.view.findViewById<ConstraintLayout>(R.id.headerConstraintLayout).visibility = View.VISIBLE
            holder.view.findViewById<TextView>(R.id.dayNameText).visibility = View.GONE
            holder.view.findViewById<TextView>(R.id.dayOfMonthText).visibility = View.GONE
            holder.view.findViewById<CardView>(R.id.runCardView).visibility = View.GONE
            holder.view.findViewById<View>(R.id.workoutCardView).visibility = View.GONE
            holder.view.findViewById<CardView>(R.id.eventCardView).visibility = View.GONE
        } else {
            // Day Row
            holder.view.findViewById<ConstraintLayout>(R.id.headerConstraintLayout).visibility = View.GONE

            // Only the first row of a day shows the day labels. Later rows make them INVISIBLE
            // instead of GONE, so the space is kept and the cards stay aligned.
            if (row.firstOfDay) {
                // Show day name and day of month for first item on day
                holder.view.findViewById<TextView>(R.id.dayNameText).text = DateTimeFormatter.ofPattern("E").format(row.date)
                holder.view.findViewById<TextView>(R.id.dayOfMonthText).text = DateTimeFormatter.ofPattern("d").format(row.date)
                holder.view.findViewById<TextView>(R.id.dayNameText).visibility = View.VISIBLE
                holder.view.findViewById<TextView>(R.id.dayOfMonthText).visibility = View.VISIBLE
            } else {
                holder.view.findViewById<TextView>(R.id.dayNameText).visibility = View.INVISIBLE
                holder.view.findViewById<TextView>(R.id.dayOfMonthText).visibility = View.INVISIBLE
            }

            // Set table row colors
            val rowColor = if (row.isToday) {
                // Today gets the teal colour. Other days alternate on dayIndex parity, so dayIndex
                // 4 gets the plain background and 3 gets a 0.6 mix of the two background colours.
                // All rows of one day share a dayIndex and so share a colour.
                ColorUtil.getColor(R.color.colorTealCalendar)
            } else if (row.dayIndex % 2 == 0) {
                ColorUtil.getColor(R.color.colorBackground)
            } else {
                ColorUtil.mixColors(R.color.colorBackground, R.color.colorBackgroundSecondary, 0.6)
            }
            holder.view.setBackgroundColor(rowColor)

            // All cards are hidden first so a reused holder shows nothing from its previous row;
            // fillRunCard and fillEventCard make their own card visible again.
            holder.view.findViewById<CardView>(R.id.runCardView).visibility = View.INVISIBLE
            holder.view.findViewById<View>(R.id.workoutCardView).visibility = View.INVISIBLE
            holder.view.findViewById<CardView>(R.id.eventCardView).visibility = View.INVISIBLE

            // Retrieve row item
            var viewToAnimate: View? = null
            // A day without an item keeps every card hidden and leaves viewToAnimate null.
            if (row.item != null) {
                when (row.item) {
                    is RunSummary -> {
                        fillRunCard(row.item as RunSummary, position, holder)
                        viewToAnimate = holder.view.findViewById(R.id.runCardView)
                    }
                    is UserWorkoutInfoWithWorkout -> {
                        WorkoutCardAdapter.fillWorkoutCard(row.item as UserWorkoutInfoWithWorkout, holder.view.findViewById(R.id.workoutCardView))
                        viewToAnimate = holder.view.findViewById(R.id.workoutCardView)
                    }
                    is UserEventDetail -> {
                        fillEventCard(row.item as UserEventDetail, position, holder)
                        viewToAnimate = holder.view.findViewById(R.id.eventCardView)
                    }
                }
            }

            // Check if we need to animate
            if (positionToAnimate != null && position == positionToAnimate) {
                // positionToAnimate is cleared whether or not a card exists, so a request aimed at
                // an empty day only logs and is never replayed.
                if (viewToAnimate == null) {
                    logd(Tag.CALENDAR, "no view to animate at position $position")
                } else {
                    logd(Tag.CALENDAR, "animating view at position: $position")
                    animateView(viewToAnimate)
                }
                positionToAnimate = null
            }
        }
    }

    /**
     * Defaults to "meters" and is overwritten from the "user_unit" preference on every bind,
     * before fillRunCard reads it.
     */
    var unit: String = "meters"

    /**
     * Holds only the root view; every child is looked up with findViewById on each bind.
     */
    class CalendarRowViewHolder(val view: View) : RecyclerView.ViewHolder(view)
    /**
     * One list entry, either a month header or an item on a day. The var fields are caches that
     * the adapter and its network callbacks change in place. An empty mapImageString means no
     * image yet. powerCalculationParameters records the parameters of the last request sent, and
     * powerCalculation holds its result.
     */
    data class CalendarRow(
        val date: LocalDate,
        val item: CalendarItem? = null,
        val dayIndex: Int,
        val firstOfDay: Boolean,
        val isToday: Boolean,
        val isHeader: Boolean = false,
        var mapImageString: String = "",
        var sourceImageResource: Int? = null,
        var powerCalculation: PowerCalculation? = null,
        var powerCalculationParameters: FuelUtil.PowerCalculationParameters? = null
    )
}
