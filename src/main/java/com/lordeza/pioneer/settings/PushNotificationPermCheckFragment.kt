package com.lordeza.pioneer.settings

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentPushNotificationPermCheckBinding
import com.lordeza.pioneer.extensions.hasNotificationsPermission

/**
 * Asks for notifications when auto CP is turned on while they are off, so CP updates can be
 * announced. Enable asks for the permission, or opens this app's notification settings when the
 * permission is already there; either button then returns to the CP screen.
 */
class PushNotificationPermCheckFragment : LordezaFragment() {

    private lateinit var fragmentPushNotificationPermCheckBinding: FragmentPushNotificationPermCheckBinding

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentPushNotificationPermCheckBinding =
            FragmentPushNotificationPermCheckBinding.inflate(
                layoutInflater, viewContainer, true
            )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentPushNotificationPermCheckBinding.btnEnable.setOnClickListener {
            val baseActivity = requireBaseActivity()
            if (baseActivity.hasNotificationsPermission()) {
                startActivity(
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, baseActivity.packageName)
                )
            } else {
                baseActivity.showNotificationsPermissionIfRequired()
            }
            baseActivity.onBackPressed()
        }

        fragmentPushNotificationPermCheckBinding.btnNotRightNow.setOnClickListener {
            activity?.onBackPressed()
        }
    }
}
