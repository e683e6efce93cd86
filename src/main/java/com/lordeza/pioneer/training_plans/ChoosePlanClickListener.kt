/*
 * Shows a confirmation dialog when a plan summary is tapped. The message includes the fragment's
 * plan start date, formatted as weekday, month and day. Select passes the tapped index to
 * ConfirmPlanClickListener, and Cancel uses NoOpClickListener, so the dialog simply closes.
 */
package com.lordeza.pioneer.training_plans

import androidx.appcompat.app.AlertDialog
import com.lordeza.pioneer.R
import org.threeten.bp.format.DateTimeFormatter

internal class ChoosePlanClickListener(private val fragment: TrainingPlanChooseFragment) :
    Function2<Int, PlanSummaryAdapter, Unit> {
    override fun invoke(newIndex: Int, adapter: PlanSummaryAdapter) {
        // With this pattern a start date of 5 March 2024 formats as "Tuesday, Mar 5".
        val dtf = DateTimeFormatter.ofPattern("EEEE, MMM d")
        val dateStr = dtf.format(fragment.planStartDate)
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(R.string.plan_signup_select_plan_question)
            .setMessage(fragment.getString(R.string.plan_signup_select_plan_message, dateStr))
            .setPositiveButton(fragment.getString(R.string.action_select), ConfirmPlanClickListener(fragment, newIndex))
            .setNeutralButton(fragment.getString(R.string.action_cancel), NoOpClickListener)
            .show()
    }
}
