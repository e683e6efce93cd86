/*
 * Fetches one week of calendar items from the server and shows them in a Glance app widget.
 * provideGlance does the network call and JSON parsing on the IO dispatcher and groups events and
 * unlinked workouts by local date. It flattens them into one list that mixes WidgetTitle date
 * headers, the items and WidgetDescription placeholders, then passes that list to Compose content
 * on the main dispatcher. The Add* composables draw single rows and pick text and image sizes by
 * comparing the current size with thinMode. Clicking an event or workout starts MainActivity with
 * the item id under one of the companion keys.
 */
package com.lordeza.pioneer.widget.upcomingworkouts

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.drawToBitmap
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.awaitResult
import com.github.kittinunf.fuel.json.jsonDeserializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.atEndOfDay
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.extensions.toNiceNameIfPossibleIncludeDayName
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.formatters.StressMetric
import com.lordeza.pioneer.model.SuperCalendarResponse
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.widget.glanceutil.background
import com.lordeza.pioneer.workoutbuilder.WorkoutDrawableView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class UpcomingCalendarWidgetWidget : GlanceAppWidget() {
    /**
     * In responsive mode Glance composes the content once for each of these four sizes, and
     * LocalSize.current reports the size being composed; the 120dp width of thinMode is the
     * threshold the row builders compare against.
     */
    override val sizeMode: SizeMode = SizeMode.Responsive(
        setOf(
            thinMode,
            smallMode,
            mediumMode,
            largeMode
        )
    )



    /**
     * Everything up to provideContent runs on IO; if the request yields no content, the function
     * returns early and provideContent is never called for this pass.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) = withContext(Dispatchers.IO) {
        val startDate = LocalDate.now()
        // DAYS.between(startDate, endDate) is 7, so the day loop below visits offsets 0 to 6. The
        // query still runs to the end of endDate, so items fetched for that seventh-day date have
        // no row.
        val endDate = startDate.plusWeeks(1)

        var endpoint = FuelUtil.usersWithUserIdPath + "/calendar"
        endpoint += "?limit=100"
        // The range runs from the start of today to the end of endDate, both converted to
        // timestamps by DateUtil.
        val startTimestamp = DateUtil.localDateTimeToTimestamp(startDate.atStartOfDay())
        val endTimestamp = DateUtil.localDateTimeToTimestamp(endDate.atEndOfDay)
        endpoint += "&from=$startTimestamp&to=$endTimestamp&include_deleted=false"

        val params = listOf(
            Pair("fields", "ue,uw")
        )
        // Values are appended to the query string as they are, with no URL encoding; a null value
        // would be written as the text "null".
        for (parameter: Pair<String, String?> in params) {
            endpoint += "&${parameter.first}=${parameter.second}"
        }

        // The error half of the result is discarded, so a failed request shows up only as null
        // data.
        val (data, _) = Fuel
            .get(endpoint)
            .awaitResult(jsonDeserializer())

        val responseString = data?.content ?: return@withContext

        val superCalendarResponse =
            App.instance.gson.fromJson(responseString, SuperCalendarResponse::class.java)

        val events = superCalendarResponse.events.orEmpty()
        // The double negation keeps only workouts whose activityID is null or blank; each kept
        // entry is replaced by its userWorkoutWithWorkoutInfo.
        val workouts = superCalendarResponse.workouts
            ?.filter { !it.activityID.isNotNullOrBlank() }
            ?.map { it.userWorkoutWithWorkoutInfo }
            .orEmpty()
        val allItems =  events +  workouts

        // Keys are local dates from itemTimestamp. groupBy keeps input order, so within a day all
        // events come before workouts, each in response order.
        val itemsMap = allItems.groupBy {
            DateUtil.timestampToLocalDate(it.itemTimestamp)
        }
        // For each day there is one header followed by that day's items, or by a single "no
        // workouts" description. A week with items only on day 2 gives 13 entries: 7 headers, 1
        // item and 6 descriptions.
        val fullList =  ChronoUnit.DAYS.between(startDate, endDate).run {
            (0..< this.toInt()).map { dayOffset ->
                val date = startDate.plusDays(dayOffset.toLong())
                listOf(getTitleDateRow(date, context)) + (itemsMap[date].orEmpty().ifEmpty {
                    listOf(
                        WidgetDescription(context.getString(R.string.no_workouts))
                    )
                })
            }.flatten()
        }

        // provideContent is called on the main dispatcher with the list built on IO; the size is
        // read inside the content so each responsive size gets its own value.
        withContext(Dispatchers.Main) {
            provideContent {
                SetUpUpcomingCalendarWidgetWidgetContent(context, fullList, LocalSize.current)
            }
        }
    }

    @Composable
    fun SetUpUpcomingCalendarWidgetWidgetContent(
        context: Context, allItems: List<Any>,
        size: DpSize,
    ) {
        GlanceTheme {
            UpcomingCalendarContent(
               allItems, size, context)
        }
    }

    @Composable
    internal fun AddEventItem(
        event: UserEventDetail,
        context: Context
    ) {
        Column(
            modifier = GlanceModifier
                .padding(4.dp)
                .cornerRadius(4.dp)
                .background(
                    ColorProvider(
                        event.userEvent.priority.let {
                            // A null priority leaves the event card transparent.
                            it?.glanceColor ?: Color.Transparent
                        }
                    )
                )
                .clickable(
                actionStartActivity<MainActivity>(
                    parameters = actionParametersOf(
                        EVENT_ID_TO_OPEN_KEY to event.id.toString()
                    )
                )
            )
        ) {
            EventItemContent(event, context)
        }
    }

    @Composable
    internal fun AddUserWorkoutListItem(
        item: UserWorkoutInfoWithWorkout,
        context: Context,
        size: DpSize,
    ) {
        Column(
            modifier = GlanceModifier
                .clickable(
                    actionStartActivity<MainActivity>(
                        parameters = actionParametersOf(
                            WORKOUT_ID_TO_OPEN_KEY to item.userWorkoutInfo.id.toString()
                        )
                    )
                ),
            horizontalAlignment = Alignment.Start,
            verticalAlignment = Alignment.Top,
        ) {
            UserWorkoutItemContent(size, item, context)
        }
    }

    @Composable
    internal fun AddWorkoutDuration(
        item: UserWorkoutInfoWithWorkout,
        context: Context,
        textSize: TextUnit,
    ) {
        Text(
            text = item.userWorkoutInfo.duration.let {
                // duration is widened to Long before formatting.
                DurationMetric(it.toLong(), false).getFormattedStringWithUnit(context)
            },
            modifier = GlanceModifier
                .padding(end = 4.dp),
            style = TextStyle(
                color = ColorUtil.getComposeColorProvider(R.color.colorTextSecondary),
                fontSize = textSize
            ),
            maxLines = 1
        )
    }

    @Composable
    internal fun AddWorkoutStress(
        item: UserWorkoutInfoWithWorkout,
        context: Context,
        textSize: TextUnit,
    ) {
        Text(
            text = (item.userWorkoutInfo.stress.takeIf { it > 0 } ?: item.workout?.estimateStress).let {
                StressMetric(it).getFormattedStringWithUnit(context) }.orIfNullOrEmpty("- ${context.getString(R.string.unit_stress)}"),
            modifier = GlanceModifier
                .padding(end = 4.dp),
            style = TextStyle(
                color = ColorUtil.getComposeColorProvider(R.color.colorTextSecondary),
                fontSize = textSize
            ),
            maxLines = 1
        )
    }


    @Composable
    internal fun AddWorkoutDrawing(
        item: UserWorkoutInfoWithWorkout,
        context: Context,
        size: DpSize,
    ) {
        item.workout?.let {
            // The bitmap is rebuilt on every composition; nothing is drawn when the workout is
            // null.
            val bitmap = getWorkoutSplitsImageDraw(context, it, size)

            Image(
                provider = ImageProvider(bitmap),
                contentDescription = context.getString(R.string.title_workout),
                modifier = GlanceModifier
                    .padding(0.dp)
            )
        }
    }

    @Composable
    internal fun AddWorkoutTitle(
        item: UserWorkoutInfoWithWorkout,
        context: Context,
        size: DpSize,
    ) {
        Text(
            text = item.workout?.title ?: context.getString(R.string.title_workout),
            modifier = GlanceModifier
                .padding(end = 4.dp),
            style = TextStyle(
                color = ColorUtil.getComposeColorProvider(R.color.colorText),
                fontSize = (if (size.width > thinMode.width) 14 else 12).sp
            ),
            maxLines = 1
        )
    }

    private fun getTitleDateRow(rowDate: LocalDate, context: Context): WidgetTitle {
        val dateName = rowDate.toNiceNameIfPossibleIncludeDayName(context)
        // Only the last comma-separated part is dropped: "A, B, C" becomes "A, B". A name with no
        // comma is kept whole.
        val dayString = if(dateName.split(",").size != 1) dateName.split(",").dropLast(1).joinToString(",") else dateName
        return WidgetTitle(
            dayString.uppercase(),
        )
    }

    fun getWorkoutSplitsImageDraw(context: Context, workout: Workout, size: DpSize): Bitmap {
        // The view is never attached to a window. It is configured, measured and laid out by hand
        // so it can be drawn straight to a bitmap.
        val workoutDrawableView = WorkoutDrawableView(context).apply {
            this.workout = workout
            drawCpMarkerText = false
            setPadding(0, 0, 0, 0)
            setBackgroundResource(R.color.colorBackground)
            // The width is fixed at 100dp. The height is 14dp when the widget is wider than
            // thinMode and 22dp otherwise, so the thin layout gets the taller graph.
            measure(
                View.MeasureSpec.makeMeasureSpec(100.dpToPx, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((if (size.width > thinMode.width) 14 else 22).dpToPx, View.MeasureSpec.EXACTLY)
            )
            // drawToBitmap requires a laid-out view with non-zero size, so this call must follow
            // measure.
            layout(0, 0, measuredWidth, measuredHeight)
        }
        return workoutDrawableView.drawToBitmap()
    }

    companion object {
        /**
         * These key names are the parameter names under which item ids reach MainActivity when a
         * row is clicked.
         */
        val WORKOUT_ID_TO_OPEN_KEY = ActionParameters.Key<String>("Workout_id_to_open")
        val EVENT_ID_TO_OPEN_KEY = ActionParameters.Key<String>("Event_id_to_open")
        /**
         * thinMode is internal because its width is the breakpoint the row builders test; the
         * other sizes only feed sizeMode.
         */
        internal val thinMode = DpSize(120.dp, 120.dp)
        private val smallMode = DpSize(184.dp, 184.dp)
        private val mediumMode = DpSize(260.dp, 200.dp)
        private val largeMode = DpSize(260.dp, 280.dp)

        /**
         * updateAll reruns provideGlance for each placed instance, so each one makes a fresh
         * network request.
         */
        suspend fun updateWidget(context: Context) {
            // Every placed instance of this widget is updated.
            UpcomingCalendarWidgetWidget().updateAll(context)
        }
    }
}
