/*
 * Turns off background pod auto sync when the app loses permission to schedule exact alarms.
 */
package com.lordeza.pioneer.podsync

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.getSystemService
import com.lordeza.pioneer.App
import com.lordeza.pioneer.settings.autosync.PodAutoSyncPrefs.FOOTPATH_SYNC_IN_BACKGROUND

class ScheduleExactAlarmPermissionChangedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when(intent?.action){
                AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED -> {
                    // The permission check exists only from API 31, and nothing needs to change
                    // while the preference is already off.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        FOOTPATH_SYNC_IN_BACKGROUND.isPodAutoSyncPreferenceEnabled()){
                        val alarmManager = App.instance.getSystemService<AlarmManager>()!!
                        // Only a revocation changes the preference; a grant leaves it as it was.
                        if(!alarmManager.canScheduleExactAlarms()){
                            FOOTPATH_SYNC_IN_BACKGROUND.savePreference(false)
                        }
                    }
                }
        }
    }
}
