/*
 * Hosts the training plan builder welcome screen and decides whether a user who starts the builder
 * sees it first or goes straight to plan creation.
 */
package com.lordeza.pioneer.training_plans.createflow

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.util.GlobalVar

class WelcomeTrainingPlanBuilderActivity : LordezaActivity() {

    companion object {
        fun startCorrectBuilderActivity(activity: FragmentActivity, libId: String? = null){
            // When the welcome flag reports true, the welcome activity opens; otherwise
            // TrainingPlanCreateActivity opens directly. Both intents carry libId, which may be
            // null, under the same key that the welcome fragment reads back.
            if (GlobalVar.showTrainingPlanBuilderWelcomeScreen()) {
                val intent = Intent(activity, WelcomeTrainingPlanBuilderActivity::class.java)
                intent.putExtra(WelcomeTrainingPlanBuilderFragment.PLAN_LIBRARY_ID, libId)
                activity.startActivity(intent)
            } else {
                val intent = Intent(activity, TrainingPlanCreateActivity::class.java)
                intent.putExtra(WelcomeTrainingPlanBuilderFragment.PLAN_LIBRARY_ID, libId)
                activity.startActivity(intent)
            }
        }
    }

    override fun createInitialFragment(): Fragment {
        return WelcomeTrainingPlanBuilderFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
