/*
 * Runs a two-step firmware update: the check fragment is shown first and, once it reports a link
 * and a version, the update fragment replaces it in the same container. Finishing or skipping the
 * update both go through onBackPressed, so each of these exits stops BLE scanning, disconnects and
 * closes with a slide animation.
 */
package com.lordeza.pioneer.dfu

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.ble.BleManager

class DfuActivity : BaseActivity(), FirmwareCheckFragment.OnFirmwareCheckListener,
    FirmwareUpdateFragment.OnFirmwareUpdateListener {

    private val mFirmwareCheckFragment by lazy { FirmwareCheckFragment() }
    private val mFirmwareUpdateFragment by lazy { FirmwareUpdateFragment() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ota)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, mFirmwareCheckFragment)
            .commit()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Every way out, the toolbar arrow included, ends scanning and the connection before the
        // activity closes.
        BleManager.stopScan()
        BleManager.disconnect()
        finish()
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out)
    }

    override fun onFirmwareUpdateDone(success: Boolean) {
        onBackPressed()
    }

    override fun onFirmwareUpgradeSkipped() {
        onBackPressed()
    }

    override fun onFirmwareCheckDone(link: String, version: String) {
        // Link and version are set before the replace so the update fragment already holds them
        // when it is shown.
        mFirmwareUpdateFragment.setFirmwareLink(link)
        mFirmwareUpdateFragment.setFirmwareVersion(version)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, mFirmwareUpdateFragment)
            .commit()
    }
}
