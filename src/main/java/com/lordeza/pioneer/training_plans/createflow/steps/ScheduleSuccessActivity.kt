/*
 * Shows SugScheduleSuccessFragment after a schedule is set. The companion builds the launch intent
 * with a success text, a start date and an optional training plan id, and the activity hides its
 * toolbar and ignores back presses.
 */
package com.lordeza.pioneer.training_plans.createflow.steps

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.training_plans.schedule.steps.SugScheduleSuccessFragment
import com.lordeza.pioneer.util.DateUtil
import org.threeten.bp.LocalDate
import java.io.Serializable

class ScheduleSuccessActivity : LordezaActivity() {

    companion object {
        /**
         * The start date travels as a DateUtil timestamp, not a LocalDate, and tpId is cast to
         * Serializable? so the nullable Long still matches a putExtra overload.
         */
        fun gotoScheduleSuccessActivity(successDescription:String, startDate:LocalDate, fragmentActivity: FragmentActivity,tpId:Long? = null) {
            fragmentActivity.apply {
                val intent = Intent(this, ScheduleSuccessActivity::class.java)
                intent.apply {
                    putExtra("ARG_SUCCESS_DESCRIPTION", successDescription)
                    putExtra("ARG_START_DATE", DateUtil.localDateToTimestamp(startDate))
                    putExtra("TP_ID",tpId as Serializable?)
                }
                startActivity(intent)
            }
        }
    }


    override fun createInitialFragment(): Fragment {
        return SugScheduleSuccessFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }

    /**
     * Leaving out the super call means a back press never closes this screen.
     */
    @SuppressLint("GestureBackNavigation")
    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
