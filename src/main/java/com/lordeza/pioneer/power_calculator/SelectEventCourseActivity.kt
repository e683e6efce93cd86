/*
 * Shows the user's saved courses and the verified courses in two name-sorted lists, lets one
 * search query filter both, and hands the tapped course, or a custom distance, to
 * EventCoordinator. onCreate wires the views, hides both sections with empty lists and shows a
 * progress bar, then fetchCourses fills the sections when the request answers. Both adapters share
 * one row click handler. Every screen launched from here reports back through
 * registerSelectDistanceOrEditParams, which closes this screen with an OK result when the launched
 * screen returns OK.
 */
package com.lordeza.pioneer.power_calculator

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.SearchView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.kittinunf.result.Result
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ActivitySelectCourseBinding
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.model.Course
import com.lordeza.pioneer.settings.SettingsRowAdapter
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRow
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRowColor
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRowID
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRowTitleColor
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRowType
import com.lordeza.pioneer.util.FuelUtil

class SelectEventCourseActivity : BaseActivity() {

    /**
     * Both adapters use the same click lambda. It reads registerSelectDistanceOrEditParams only
     * when a row is tapped, so building the adapters before that property is initialised is
     * harmless.
     */
    private var personalCoursesAdapter = SettingsRowAdapter(getCourseRowOnClick())
    private var officialCoursesAdapter = SettingsRowAdapter(getCourseRowOnClick())
    private lateinit var activitySelectCourseBinding: ActivitySelectCourseBinding

    /**
     * Registering as a property initialiser keeps the call before the activity starts, as
     * registerForActivityResult requires. Only RESULT_OK is acted on; a cancelled or other result
     * leaves this screen open so another course can be picked.
     */
    val registerSelectDistanceOrEditParams: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            DebugLogger.LOGD("Finishing SelectEventCourseActivity")
            val intent = Intent()
            // The result Intent is a fresh one carrying only this flag, paired with RESULT_OK.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activitySelectCourseBinding = ActivitySelectCourseBinding.inflate(layoutInflater)

        setContentView(activitySelectCourseBinding.root)

        setSupportActionBar(activitySelectCourseBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        activitySelectCourseBinding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        activitySelectCourseBinding.officialCoursesRecyclerView.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = officialCoursesAdapter
            this.isNestedScrollingEnabled = false
        }

        activitySelectCourseBinding.personalCoursesRecyclerView.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = personalCoursesAdapter
            this.isNestedScrollingEnabled = false
        }

        activitySelectCourseBinding.personalCoursesTitle.title.text = getString(R.string.saved_courses)
        activitySelectCourseBinding.officialCoursesTitle.title.text = getString(R.string.verified_courses)
        activitySelectCourseBinding.personalCourseRow.title.text = getString(R.string.custom_course)
        activitySelectCourseBinding.personalCourseRow.secondImage.setImageResource(R.drawable.ic_more_info_arrow)
        activitySelectCourseBinding.personalCourseRow.root.setOnClickListener {
            // The custom-course row skips the course lists and goes straight to choosing a
            // distance, with its result arriving through the same launcher.
            EventCoordinator.selectDistance(this, registerSelectDistanceOrEditParams)
        }

        // Called with no arguments, both setup methods take the null path, hiding each title and
        // list and submitting an empty list until the fetch returns.
        activitySelectCourseBinding.let {
            setUpPersonalCoursesRecyclerView()
            setUpOfficialCoursesRecyclerView()
        }

        activitySelectCourseBinding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // Each keystroke passes the text, possibly null, to both adapters' filters, so both
            // sections narrow together. Returning false leaves the SearchView to its default
            // handling.
            override fun onQueryTextChange(newText: String?): Boolean {
                personalCoursesAdapter.filter.filter(newText)
                officialCoursesAdapter.filter.filter(newText)
                return false
            }

        })

        // Stays visible until the fetch callback hides it, which happens on success and on failure
        // alike.
        activitySelectCourseBinding.progressBar.visibility = View.VISIBLE

        fetchCourses()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    private fun fetchCourses() {
        // On failure the error is only logged, so both sections stay hidden as onCreate left them.
        // On success a null courseResponse, or a null list inside it, also hides that section.
        FuelUtil.getCourses { _, _, result, courseResponse ->
            when (result) {
                is Result.Failure -> {
                    DebugLogger.LOGD("get course error: ${result.error}")
                }
                is Result.Success -> {
                    val json = result.get()
                    setUpPersonalCoursesRecyclerView(courseResponse?.personalCourses)
                    setUpOfficialCoursesRecyclerView(courseResponse?.officialCourses)
                }
            }
            // Runs after either branch so the spinner never outlives the request.
            activitySelectCourseBinding.progressBar.visibility = View.GONE
        }
    }

    /**
     * A null or empty list hides the header and list and submits an empty list, clearing rows from
     * an earlier call.
     */
    private fun setUpPersonalCoursesRecyclerView(courses: List<Course>? = null) {
        if (courses.isNullOrEmpty()) {
            activitySelectCourseBinding.personalCoursesTitle.root.visibility = View.GONE
            activitySelectCourseBinding.personalCoursesRecyclerView.visibility = View.GONE
            personalCoursesAdapter.submitList(listOf())
        } else {
            activitySelectCourseBinding.personalCoursesTitle.root.visibility = View.VISIBLE
            activitySelectCourseBinding.personalCoursesRecyclerView.visibility = View.VISIBLE
            // Rows are shown in name order. For courses named C, A, B the rows read A, B, C.
            // showBottomDivider compares the sorted index with courses.lastIndex, which is 2 here
            // because both lists have the same size, so only C has no divider.
            val sortedList = courses.sortedBy {
                it.name
            }
            personalCoursesAdapter.submitList(sortedList.mapIndexed { index, course ->
                SettingsRow(
                        SettingsRowID.EventCourse,
                        SettingsRowType.Normal,
                        insetBottomDivider = true,
                        showBottomDivider = index != courses.lastIndex,
                        color = SettingsRowColor.Default,
                        titleColor = SettingsRowTitleColor.White,
                        titleText = course.name,
                        data = sortedList[index],
                        secondImageResource = R.drawable.ic_more_info_arrow
                )
            })
        }
    }

    /**
     * Builds its rows like the personal list, except that each row also gets the filled
     * check-circle icon as its first image.
     */
    private fun setUpOfficialCoursesRecyclerView(courses: List<Course>? = null) {
        if (courses.isNullOrEmpty()) {
            activitySelectCourseBinding.officialCoursesTitle.root.visibility = View.GONE
            activitySelectCourseBinding.officialCoursesRecyclerView.visibility = View.GONE
            officialCoursesAdapter.submitList(listOf())
        } else {
            val sortedList = courses.sortedBy {
                it.name
            }
            activitySelectCourseBinding.officialCoursesTitle.root.visibility = View.VISIBLE
            activitySelectCourseBinding.officialCoursesRecyclerView.visibility = View.VISIBLE
            officialCoursesAdapter.submitList(sortedList.mapIndexed { index, course ->
                SettingsRow(
                        SettingsRowID.EventCourse,
                        SettingsRowType.Normal,
                        insetBottomDivider = true,
                        showBottomDivider = index != courses.lastIndex,
                        color = SettingsRowColor.Default,
                        titleColor = SettingsRowTitleColor.White,
                        titleText = course.name,
                        firstImageResource = R.drawable.ic_check_circle_filled,
                        data = sortedList[index],
                        secondImageResource = R.drawable.ic_more_info_arrow
                )
            })
        }
    }

    /**
     * Every row in both adapters is built with a Course as its data, which is what makes this cast
     * hold. The course's own distance is passed alongside it, and the launcher is passed so the
     * next screen's result returns here.
     */
    private fun getCourseRowOnClick(): (SettingsRowID, Int, SettingsRowAdapter, SettingsRow) -> Unit = { _, _, _, row ->
        val course = row.data as Course
        EventCoordinator.finishSelectingCourseOrDistance(this, course, course.distance, registerSelectDistanceOrEditParams)
    }
}
