/*
 * Drives a live running session against a paired Bluetooth sensor and records it to a file. The
 * activity scans for and connects to the sensor, binds a foreground location service, and receives
 * sensor, battery, acknowledgement and location events through an Otto bus. Once Start is pressed,
 * a one-second handler tick updates the screen from the latest running event, adds speed to
 * distance, and appends one CSV line to a file in the app's documents directory. Pause and resume
 * shift the tick schedule by the time spent paused. Stop or a confirmed back press returns the
 * file name as the activity result and disconnects.
 */
package com.lordeza.pioneer.calendar;

import android.Manifest;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.lordeza.pioneer.App;
import com.lordeza.pioneer.BaseActivity;
import com.lordeza.pioneer.IndoorConfigDialogFragment;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.ble.BleManager;
import com.lordeza.pioneer.location.LocationUpdatesForegroundService;
import com.lordeza.pioneer.logger.DebugLogger;
import com.lordeza.pioneer.otto.BatteryLevelEvent;
import com.lordeza.pioneer.otto.BusProvider;
import com.lordeza.pioneer.otto.CmdAckEvent;
import com.lordeza.pioneer.otto.DeviceInfoEvent;
import com.lordeza.pioneer.otto.LocationEvent;
import com.lordeza.pioneer.otto.OnlineRunningEvent;
import com.lordeza.pioneer.util.GPSSmoothing;
import com.lordeza.pioneer.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class RunRecordActivity extends BaseActivity implements IndoorConfigDialogFragment.OnIndoorConfigListener, BleManager.ScanListener {

    /**
     * Set true only when the location service accepts the settings check, and cleared
     * asynchronously once updates are removed; stopLocationUpdates returns early while it is
     * false, and the permission result only re-runs the settings check when it is true.
     */
    private Boolean mRequestingLocationUpdates = false;
    protected static final String REQUESTING_LOCATION_UPDATES_KEY = "requesting-location-updates-key";
    protected static final String LOCATION_KEY = "location-key";
    /**
     * Request codes that route the settings-resolution result to onActivityResult and the runtime
     * permission result to onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_CHECK_SETTINGS = 0;
    private static final int REQUEST_CODE_LOCATION = 1;

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; checkLocationSettings
     * dereferences it without a check, so it must only run while the service is bound.
     */
    private LocationUpdatesForegroundService mLocationService = null;
    private boolean mLocationServiceBound = false;

    /**
     * Bound in onStart and unbound in onStop, so every return to the foreground reconnects and
     * runs the location settings check again.
     */
    private final ServiceConnection mLocationServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationUpdatesForegroundService.LocalBinder binder = (LocationUpdatesForegroundService.LocalBinder) service;
            mLocationService = binder.getService();


            // Gives the service a PendingIntent that reopens this activity before location updates
            // are requested.
            Intent intent = new Intent(RunRecordActivity.this, RunRecordActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(RunRecordActivity.this, 0, intent, 0);
            mLocationService.setIntent(pendingIntent);

            mLocationServiceBound = true;
            checkLocationSettings();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mLocationService = null;
            mLocationServiceBound = false;
        }
    };

    private FloatingActionButton mFABStart;
    private FloatingActionButton mFABStop;
    private FloatingActionButton mFABPause;

    /**
     * In indoor mode holds the first fix received after start, which is then written as a fixed
     * position on every CSV line; it survives recreation through the saved instance state.
     */
    private Location mLocationIndoor;

    /**
     * Starts at -1 because each tick increments before displaying, so the first tick shows and
     * records second 0.
     */
    private long mDurationInSec = -1;
    /**
     * Wall-clock start of recording in milliseconds; together with mPausedTime it anchors every
     * tick to a whole-second boundary.
     */
    private long mInitialTime = 0;
    /**
     * Accumulated by adding the latest speed in m/s once per tick, so for example 10 ticks at 3
     * m/s give 30 m.
     */
    private float mDistanceInMeter = 0;
    private float mPace = 0;
    /**
     * Pace and speed from the most recent running event; they persist between events, so distance
     * keeps growing at the last known speed.
     */
    private float mPaceFP = 0;
    private float mSpeedFP = 0;
    /**
     * Body weight in kilograms after unit conversion in onCreate; it multiplies the clamped
     * incline term in getInclinePower.
     */
    private int mWeightInKg = 70;
    /**
     * Stays -1 until the first battery event arrives, which keeps the battery poll at one-second
     * intervals until then.
     */
    private int mBatteryLevel = -1;

    /**
     * Treadmill incline in percent, loaded from preferences and updated by the indoor config
     * dialog.
     */
    private float mIndoorIncline = 0f;
    private String mFileName = "";
    /**
     * Opened in append mode when recording starts; stays null if opening fails, in which case
     * recordData writes nothing.
     */
    private BufferedWriter mFileHandler = null;
    /**
     * Smoothed outdoor track, created from the first fix after start and fed later fixes only in
     * outdoor mode.
     */
    private GPSSmoothing mLocation = null;
    /**
     * Derived in setupUI from the launching intent: indoor unless the extra "outdoor" is true.
     */
    private boolean mIndoorModeOn = false;
    private boolean mStarted = false;
    private boolean mPaused = false;
    /**
     * Total milliseconds spent paused, subtracted from elapsed wall-clock time when scheduling
     * ticks; mPausedAt holds when the current pause began.
     */
    private long mPausedTime = 0;
    private long mPausedAt = 0;

    /**
     * Latest sensor snapshot from the bus; updateUI, recordData and getInclinePower read it each
     * tick, and resetValue clears it when a recording starts.
     */
    private OnlineRunningEvent mCurrentRunningEvent;

    /**
     * Per-tick samples appended by updateUI while a running event is present; location points are
     * added only outdoors once a smoothed track exists.
     */
    private List<Integer> mPowerData = new ArrayList<>();
    private List<Float> mSpeedData = new ArrayList<>();
    private List<Integer> mPowerDataSorted = new ArrayList<>();
    private List<LatLng> mLocationData = new ArrayList<>();

    private TextView mTextPower;
    private TextView mTextGroundTime;
    private TextView mTextVOsc;
    private TextView mTextCadence;
    private TextView mTextDuration;
    private TextView mTextDistance;
    private TextView mTextDistanceUnit;
    private TextView mTextPace;
    private TextView mTextUnitPace;
    private TextView mTextHeartRate;
    private TextView mTextBatteryLevel;

    private ProgressDialog mLoadingDialog;

    private ImageView mImageGPS;
    private ImageView mImageBattery;

    private Handler mHandler = new Handler();
    private Bus mBus = null;
    private Intent mOutput;

    private MenuItem mIndoorEditItem;
    private MenuItem mLockLocked;
    private MenuItem mLockUnlocked;

    /**
     * Runs once per second of active recording: advances the duration, reschedules itself,
     * refreshes the display, then writes a CSV line.
     */
    private Runnable mUpdateTask = new Runnable() {
        @Override
        public void run() {
            // The delay above corrects drift: if the first tick runs 2 ms after start,
            // mDurationInSec becomes 0 and the delay is 1000 - 2 = 998 ms, so the next tick lands
            // on the 1000 ms mark.
            mDurationInSec += 1;
            long millisecond = System.currentTimeMillis();
            // Schedule the next tick aligned to whole seconds since start, excluding paused time
            mHandler.postDelayed(this, 1000 - (millisecond - mPausedTime - mInitialTime - mDurationInSec * 1000));

            updateUI();

            recordData();
        }
    };

    /**
     * Started five seconds after device info is read; polls every second until a battery event
     * sets mBatteryLevel, then every five minutes.
     */
    private Runnable mBatteryReadTask = new Runnable() {
        @Override
        public void run() {
            BleManager.INSTANCE.readBatteryPercent();
            int interval = (mBatteryLevel == -1 ? 1000 : 5*60*1000);
            mHandler.postDelayed(this, interval);
        }
    };

    /**
     * Resends the walking switch every two seconds until an acknowledgement for command 18 removes
     * this callback.
     */
    private Runnable mWalkingPowerSwitchTask = new Runnable() {
        @Override
        public void run() {
            BleManager.INSTANCE.switchWalking(true);
            mHandler.postDelayed(this, 2000);
        }
    };

    /**
     * Reacts to GATT broadcasts from BleManager: on disconnect it stops location updates, clears
     * the device readings and, if recording, rescans and shows the loading dialog; on service
     * discovery it reads device info, schedules the walking switch and hides the dialog.
     */
    private final BroadcastReceiver mRunGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.lordeza.pioneer.ACTION_GATT_CONNECTED".equals(action)) {
                DebugLogger.LOGD("Connected");
            } else if ("com.lordeza.pioneer.ACTION_GATT_DISCONNECTED".equals(action)) {
                DebugLogger.LOGD("Disconnected");
                stopLocationUpdates();
                resetDeviceUI();
                if(mStarted) {
                    BleManager.INSTANCE.addListener(RunRecordActivity.this);
                    BleManager.INSTANCE.startScan(2);
                    mLoadingDialog.show();
                }
            } else if ("com.lordeza.pioneer.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                DebugLogger.LOGD("Updated all services");
                BleManager.INSTANCE.readDeviceInfo();
                // Two seconds after discovery the walking switch loop begins; it keeps repeating
                // until acknowledged.
                mHandler.postDelayed(mWalkingPowerSwitchTask, 2000);
                mLoadingDialog.dismiss();
            }
        }
    };

    /**
     * Any value other than "meters" selects the imperial labels and conversions in the Util calls.
     */
    private String mUnit = "meters";

    /**
     * Lets the scan-failure dialog's dismiss listener tell a Retry press apart from any other
     * dismissal, since the listener fires after either button.
     */
    private Boolean scanRetryTapped = false;

    /**
     * Bundle values are restored before the views are set up; when no device is paired the
     * activity finishes immediately, otherwise a cancelable loading dialog is shown and a scan
     * starts, and cancelling that dialog also finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_run);

        // Update values using data stored in the Bundle.
        updateValuesFromBundle(savedInstanceState);

        setupUI();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mBus = BusProvider.getInstance();
        mBus.register(this);

        registerReceiver(mRunGattUpdateReceiver, BleManager.INSTANCE.getGattUpdateIntentFilter());

        if (!Util.INSTANCE.lordezaPaired()) {
            // Hasn't paired with Lordeza, go home now
            Toast.makeText(this, getString(R.string.msg_pair_device),
                    Toast.LENGTH_LONG).show();

            disconnectAndFinish();
        } else {
            // Paired already, begin scanning for device to connect to
            mLoadingDialog = ProgressDialog.show(RunRecordActivity.this, getString(R.string.loading_dialog_title_connecting), getString(R.string.loading_dialog_message_searching), true, true, dialog -> {
                disconnectAndFinish();
            });

            BleManager.INSTANCE.addListener(this);
            BleManager.INSTANCE.startScan(2);
        }

        // The permission check runs here and again in onResume, so returning from the settings
        // screen re-checks it.
        if (!checkLocationPermission()) {
            requestLocationPermission();
        }

        checkLocationSource();

        // Weight is stored in the user's chosen unit and converted to kilograms before being used
        // for incline power.
        mIndoorIncline = App.prefs.getFloat("indoor_incline", 0.0f);
        int weight = App.prefs.getInt("user_weight", 70);
        mUnit = App.prefs.getString("user_unit", "meters");
        mWeightInKg = Util.INSTANCE.weightInKgByUnit(weight, mUnit);
        updateLabelByUnit(mUnit);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!checkLocationPermission()) {
            requestLocationPermission();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindService(new Intent(this, LocationUpdatesForegroundService.class), mLocationServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Unbinds only when bound, keeping this symmetric with onDestroy, which repeats the same
     * guarded unbind.
     */
    @Override
    protected void onStop() {
        if (mLocationServiceBound) {
            unbindService(mLocationServiceConnection);
            mLocationServiceBound = false;
        }
        super.onStop();
    }

    /**
     * Saves the location-request flag and the indoor fix so updateValuesFromBundle can restore
     * them after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, mRequestingLocationUpdates);
        savedInstanceState.putParcelable(LOCATION_KEY, mLocationIndoor);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Stops location updates, cancels the handler tasks and closes the file, then leaves the bus,
     * the scan listener list and the GATT receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocationUpdates();
        closeConnections();
        mBus.unregister(this);
        BleManager.INSTANCE.removeListener(this);
        unregisterReceiver(mRunGattUpdateReceiver);
        if (mLocationServiceBound) {
            unbindService(mLocationServiceConnection);
            mLocationServiceBound = false;
        }
    }

    /**
     * Removes all three repeating handler tasks so none keeps firing after recording ends, then
     * closes the CSV writer; a close failure is only logged.
     */
    private void closeConnections() {
        mHandler.removeCallbacks(mUpdateTask);
        mHandler.removeCallbacks(mBatteryReadTask);
        mHandler.removeCallbacks(mWalkingPowerSwitchTask);

        try {
            if (mFileHandler != null) {
                mFileHandler.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes this listener and stops the scan before disconnecting, so no scan callback reaches a
     * finishing activity.
     */
    private void disconnectAndFinish() {
        BleManager.INSTANCE.removeListener(this);
        BleManager.INSTANCE.stopScan(false);
        BleManager.INSTANCE.disconnect();
        RunRecordActivity.this.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * The indoor edit item is visible only in indoor mode; the two lock items are kept for
     * toggleLock, which flips their visibility.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_run, menu);
        mIndoorEditItem = menu.findItem(R.id.action_edit_indoor);
        mIndoorEditItem.setVisible(false);
        mIndoorEditItem.setVisible(mIndoorModeOn);

        mLockLocked = menu.findItem(R.id.action_toggle_lock);
        mLockUnlocked = menu.findItem(R.id.action_toggle_unlock);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both lock items share one handler because toggleLock flips both; every selection returns
     * true, so the Up button is handled by the toolbar listener instead.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_toggle_lock:
            case R.id.action_toggle_unlock:
                toggleLock();
                break;

            case R.id.action_edit_indoor:
                IndoorConfigDialogFragment editIndoorDialog = new IndoorConfigDialogFragment();
                editIndoorDialog.show(getSupportFragmentManager(), "indoor-config");
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * An empty result array means the request was cancelled and nothing happens; a denial finishes
     * the activity, and a grant re-runs the settings check only if updates were already being
     * requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (mRequestingLocationUpdates) {
                            checkLocationSettings();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_permission_required, Toast.LENGTH_LONG).show();
                        disconnectAndFinish();
                    }
                }
                break;
            }
        }
    }

    /**
     * The two lock items are always flipped together, so exactly one stays visible; while
     * unlocked, Start or Pause is shown depending on the paused state, plus Stop, and locking
     * hides all three buttons.
     */
    private void toggleLock() {
        mLockLocked.setVisible(!mLockLocked.isVisible());
        mLockUnlocked.setVisible(!mLockUnlocked.isVisible());

        if (mLockUnlocked.isVisible()) {
            if (mPaused) {
                mFABStart.show();
            } else {
                mFABPause.show();
            }
            mFABStop.show();
        } else {
            mFABPause.hide();
            mFABStop.hide();
            mFABStart.hide();
        }
    }

    /**
     * While recording, offers to save (sets the result with the file name), discard (finishes
     * without a result) or cancel; otherwise it simply disconnects and finishes.
     */
    @Override
    public void onBackPressed() {
        if (mStarted) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage(getString(R.string.alert_message_save_run));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.action_yes), (dialog, which) -> {
                mStarted = false;
                uploadAndShowData();
                closeConnections();
                disconnectAndFinish();

            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.action_no), (dialog, which) -> {
                mStarted = false;
                closeConnections();
                disconnectAndFinish();
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.action_cancel), (dialog, which) -> dialog.dismiss());

            alertDialog.show();
        } else {
            disconnectAndFinish();
        }

    }

    /**
     * Stores every event for the tick to read, but redraws here only before start or while paused,
     * because during active recording updateUI redraws once per tick.
     */
    @Subscribe
    public void onOnlineRunningEvent(final OnlineRunningEvent event) {
        DebugLogger.LOGD(event.toString());
        mCurrentRunningEvent = event;

        runOnUiThread(() -> {
            if (!mStarted || mPaused) {
                mTextGroundTime.setText("" + event.feature.getGroundTime());
                mTextVOsc.setText(String.format(Locale.ENGLISH, "%.1f", event.feature.getVOSC()));
                mTextCadence.setText("" + event.feature.getCadence());
                mTextHeartRate.setText("" + event.heartRate);
                int power = event.power;
                // Incline power is added only indoors and only when the sensor reports non-zero
                // power.
                if (mIndoorModeOn && power != 0) {
                    power += getInclinePower();
                }
                mTextPower.setText("" + power);
            }
        });
    }

    /**
     * Device info arriving is what starts battery polling, five seconds later.
     */
    @Subscribe
    public void onDeviceInfoRead(DeviceInfoEvent event) {
        mHandler.postDelayed(mBatteryReadTask, 5000);
    }

    /**
     * Maps the percentage to an icon by thresholds: for example 60 is above 50 but not above 90,
     * so battery_75 is shown; 10 or below shows battery_10.
     */
    @Subscribe
    public void onBatteryLevelEvent(final BatteryLevelEvent event) {
        DebugLogger.LOGD("battery level ====> " + event.percentage + "%");
        mBatteryLevel = event.percentage;

        runOnUiThread(() -> {
            mImageBattery.setVisibility(View.VISIBLE);
            mTextBatteryLevel.setText(event.percentage + "%");
            if (event.percentage > 90) {
                mImageBattery.setImageResource(R.drawable.battery_100);
            } else if (event.percentage > 50) {
                mImageBattery.setImageResource(R.drawable.battery_75);
            } else if (event.percentage > 25) {
                mImageBattery.setImageResource(R.drawable.battery_50);
            } else if (event.percentage > 10) {
                mImageBattery.setImageResource(R.drawable.battery_25);
            } else {
                mImageBattery.setImageResource(R.drawable.battery_10);
            }
        });
    }

    /**
     * While paused, fixes are dropped entirely, so the smoothed track resumes from its last point
     * on resume.
     */
    @Subscribe
    public void onLocation(final LocationEvent event) {
        if (mPaused) {
            // Ignore new GPS signal when paused
            return;
        }

        // The first fix after start creates the smoother even indoors, but only outdoor mode feeds
        // it further fixes.
        if (mStarted && mLocation == null) {
            mLocation = new GPSSmoothing(event.location);
        } else if (mStarted && !mIndoorModeOn) {
            mLocation.processLocation(event.location);
        }

        if (mLocation != null) {
            DebugLogger.LOGD("Get new location, Distance is " + mLocation.getDistance());
        }

        // Indoors only the first fix is kept, as a fixed position for the file.
        if (mIndoorModeOn && mLocationIndoor == null) {
            mLocationIndoor = event.location;
        }
    }

    /**
     * Handles command acknowledgements; for command 18 the walking switch loop stops only when the
     * second data byte is 1, otherwise it keeps retrying.
     */
    @Subscribe
    public void acknowledgement(final CmdAckEvent event) {
        switch (event.cmd) {
            // Walking power switch command
            case 18:
                if (event.data[1] == 1) {
                    mHandler.removeCallbacks(mWalkingPowerSwitchTask);
                }
                break;
        }
    }

    /**
     * Binds the views, hides the heart-rate block on new-generation devices, and wires Start, Stop
     * and Pause, which share the tick and pause timing fields.
     */
    private void setupUI() {
        mImageBattery = (ImageView) findViewById(R.id.run_image_battery);
        mImageBattery.setVisibility(View.INVISIBLE);
        mImageGPS = (ImageView) findViewById(R.id.run_image_gps);

        mTextGroundTime = (TextView) findViewById(R.id.ground_time);
        mTextVOsc = (TextView) findViewById(R.id.vosc);
        mTextCadence = (TextView) findViewById(R.id.cadence);
        mTextDuration = (TextView) findViewById(R.id.duration);
        mTextDistance = (TextView) findViewById(R.id.distance);
        mTextDistanceUnit = (TextView) findViewById(R.id.distance_unit);
        mTextPace = (TextView) findViewById(R.id.pace);
        mTextUnitPace = (TextView) findViewById(R.id.pace_unit);
        mTextHeartRate = (TextView) findViewById(R.id.hr);
        RelativeLayout relHR = (RelativeLayout) findViewById(R.id.hr_layout);
        mTextPower = (TextView) findViewById(R.id.power);

        if(isNewGeneration()) {
            relHR.setVisibility(View.GONE);
        }

        mTextBatteryLevel = (TextView) findViewById(R.id.text_battery);
        mTextBatteryLevel.setText("");

        mFABStart = (FloatingActionButton) findViewById(R.id.fab_start);
        // After a pause this listener resumes; otherwise it starts a new recording.
        mFABStart.setOnClickListener(view -> {
            // Adds the pause length to mPausedTime and reschedules the tick on the same grid:
            // paused at 3400 ms with duration 3 and resumed 7000 ms later, the delay is 1000 -
            // (3400 - 3000) = 600 ms.
            if (mStarted) {
                mPaused = false;
                long millisecond = System.currentTimeMillis();
                mPausedTime += millisecond - mPausedAt;
                mHandler.postDelayed(mUpdateTask, 1000 - (millisecond - mPausedTime - mInitialTime - mDurationInSec * 1000));

                mFABStart.hide();
                mFABPause.show();
                return;
            }

            // Indoors this sends false to the sensor's switchElePower, outdoors true.
            if (mIndoorModeOn) {
                BleManager.INSTANCE.switchElePower(false);
            } else {
                BleManager.INSTANCE.switchElePower(true);
            }

            mFABStart.hide();
            mFABStop.show();
            mFABPause.show();
            mFABPause.show();

            // Names the file after the start time in epoch seconds; FileWriter opens it in append
            // mode.
            mFileName = (System.currentTimeMillis() / 1000) + ".online_v2";

            try {
                String path = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath();
                mFileHandler = new BufferedWriter(new FileWriter(new File(path + "/" + mFileName), true));
            } catch (IOException e) {
                Toast.makeText(getBaseContext(), "Unable to record data", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

            mStarted = true;
            Toast.makeText(getBaseContext(), getString(R.string.action_start_recording), Toast.LENGTH_LONG).show();

            // Clears the previous track, indoor fix and event and sets the duration back to -1
            // before the start time is taken and the first tick is posted.
            resetValue();

            mInitialTime = System.currentTimeMillis();
            mHandler.post(mUpdateTask);

            // Shows the unlocked item so the lock menu reflects that the controls are visible.
            mLockUnlocked.setVisible(true);
        });

        mFABStop = (FloatingActionButton) findViewById(R.id.fab_stop);
        // Sets the result with the file name before stopping updates, closing the file and
        // finishing.
        mFABStop.setOnClickListener(v -> {
            mStarted = false;
            uploadAndShowData();
            stopLocationUpdates();
            closeConnections();
            disconnectAndFinish();
        });

        mFABPause = (FloatingActionButton) findViewById(R.id.fab_pause);
        // Removing the tick freezes mDurationInSec; mPausedAt is read again on resume.
        mFABPause.setOnClickListener(v -> {
            mPaused = true;
            mHandler.removeCallbacks(mUpdateTask);
            mPausedAt = System.currentTimeMillis();

            mFABPause.hide();
            mFABStart.show();
        });

        mIndoorModeOn = !getIntent().getBooleanExtra("outdoor", false);
    }

    /**
     * Refusing the location settings resolution finishes the activity; other results fall through.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CHECK_SETTINGS:
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, R.string.message_permission_grant_refused, Toast.LENGTH_LONG)
                            .show();
                    disconnectAndFinish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hands the recorded file name to the caller as the activity result; no upload happens here.
     */
    private void uploadAndShowData() {
        mOutput = new Intent();
        mOutput.putExtra("run_file", mFileName);
        setResult(RESULT_OK, mOutput);
    }

    private void resetUI() {
        resetDeviceUI();
        resetLocationUI();
        mTextDistance.setText(R.string.default_distance);
        mTextDuration.setText(R.string.default_duration);
        mFABStart.show();
        mFABStop.hide();
    }

    /**
     * Restores the placeholder text for every sensor reading, used when the device disconnects.
     */
    private void resetDeviceUI() {
        mTextGroundTime.setText(R.string.default_ground_time);
        mTextVOsc.setText(R.string.default_vosc);
        mTextCadence.setText(R.string.default_cadence);
        mTextHeartRate.setText(R.string.default_heart_rate);
        mTextPower.setText(R.string.default_power);
    }

    private void resetLocationUI() {
        mTextPace.setText(R.string.default_pace);
    }

    /**
     * Redraws readings from the latest event, stores one sample per tick, and advances distance
     * and pace; with no event yet, only the duration and the zero-speed distance are refreshed.
     */
    private void updateUI() {
        if (mCurrentRunningEvent != null) {
            mTextGroundTime.setText("" + mCurrentRunningEvent.feature.getGroundTime());
            mTextVOsc.setText(String.format("%.1f", mCurrentRunningEvent.feature.getVOSC()));
            mTextCadence.setText("" + mCurrentRunningEvent.feature.getCadence());
            mTextHeartRate.setText("" + mCurrentRunningEvent.heartRate);

            // Sensor speed is in metres per second and is converted to minutes per kilometre for
            // pace.
            mSpeedFP = mCurrentRunningEvent.feature.getSpeed();
            // Calculate the pace using speed
            mPaceFP = Util.INSTANCE.mpsToMinPerKM(mSpeedFP);

            int power = mCurrentRunningEvent.power;
            if (mIndoorModeOn && power != 0) {
                power += getInclinePower();
            }
            mTextPower.setText("" + power);
            mPowerData.add(power);
            mPowerDataSorted.add(power);
            mSpeedData.add(mSpeedFP);
            if (!mIndoorModeOn && mLocation != null) {
                mLocationData.add(mLocation.getLatLng());
            }
        }


        mTextDuration.setText(Util.INSTANCE.durationToString(mDurationInSec));

        // Calculate the distance from speed
        mDistanceInMeter += mSpeedFP;
        // Pace is converted to the display unit in minutes and rounded to whole seconds, so 5.25
        // min becomes 315 s.
        mPace = mPaceFP;

        mTextDistance.setText(Util.INSTANCE.distanceToString(mDistanceInMeter, mUnit, "%.2f"));
        int seconds = Math.round(Util.INSTANCE.paceByUnit(mPace, mUnit) * 60);
        mTextPace.setText(Util.INSTANCE.paceToString(seconds));
    }

    /**
     * Appends one line of 20 comma-separated fields per tick: duration, twelve sensor fields (or
     * twelve zeros with no event yet), accumulated distance, then speed, elevation, latitude,
     * longitude, a literal 0 and elevation again.
     */
    private void recordData() {
        if (mFileHandler == null) {
            return;
        }

        double lat = 0, lng = 0, speed = 0;
        String data = mDurationInSec + ",";
        if (mCurrentRunningEvent != null) {
            int power = mCurrentRunningEvent.power;

            // Unlike the display, the file adds incline power indoors even when the sensor power
            // is 0.
            if (mIndoorModeOn) {
                power += getInclinePower();
            }

            speed = mCurrentRunningEvent.feature.getSpeed();
            data += power + "," +
                    mCurrentRunningEvent.feature.getElevation() + "," +
                    mCurrentRunningEvent.heartRate + "," +
                    mCurrentRunningEvent.feature.getCadence() + "," +
                    mCurrentRunningEvent.feature.getImpact() + "," +
                    mCurrentRunningEvent.feature.getVOSC() + "," +
                    mCurrentRunningEvent.feature.getGroundTime() + "," +
                    mCurrentRunningEvent.feature.getVertPower() + "," +
                    mCurrentRunningEvent.feature.getAirPower() + "," +
                    mCurrentRunningEvent.feature.getStiffness() + "," +
                    mCurrentRunningEvent.feature.getDistance() + "," +
                    speed + ",";
        } else {
            data += "0,0,0,0,0,0,0,0,0,0,0,0,";
        }

        data += "" + mDistanceInMeter + ",";

        // Indoors the position is the first fix after start; outdoors it is the smoothed track;
        // with neither, latitude and longitude are written as 0.
        if (mIndoorModeOn) {
            if (mLocationIndoor != null) {
                lat = mLocationIndoor.getLatitude();
                lng = mLocationIndoor.getLongitude();
            }
        } else if (mLocation != null) {
            lat = mLocation.getLat();
            lng = mLocation.getLng();
        }

        float elevation = 0;
        if (mCurrentRunningEvent != null) {
            elevation = mCurrentRunningEvent.feature.getElevation();
        }

        // Flushing each line keeps the file current up to the last tick even if the activity is
        // killed.
        data += speed + "," + elevation + "," + lat + "," + lng + ",0," + elevation + "\n";
        try {
            mFileHandler.write(data);
            mFileHandler.flush();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a non-null mCurrentRunningEvent; walking and running use different fifth-order
     * polynomials in the incline fraction. Example: 5% incline running gives about 1.085, times 3
     * m/s times 0.25 gives 0.814, inside the clamp, times 70 kg gives 56.97, truncated to 56
     * watts.
     */
    private int getInclinePower() {
        float inclineFraction = mIndoorIncline / 100;

        // Polynomial in the incline fraction, with separate walking and running curves
        float umppower = 0f;

        if (!mCurrentRunningEvent.feature.isUserRunning()) {
            umppower = 280.5f * inclineFraction * inclineFraction * inclineFraction * inclineFraction * inclineFraction
                    - 58.7f * inclineFraction * inclineFraction * inclineFraction * inclineFraction
                    - 76.8f * inclineFraction * inclineFraction * inclineFraction
                    + 51.9f * inclineFraction * inclineFraction
                    + 19.6f * inclineFraction;
        } else {
            umppower = 155.4f * inclineFraction * inclineFraction * inclineFraction * inclineFraction * inclineFraction
                    - 30.4f * inclineFraction * inclineFraction * inclineFraction * inclineFraction
                    - 43.3f * inclineFraction * inclineFraction * inclineFraction
                    + 46.3f * inclineFraction * inclineFraction
                    + 19.5f * inclineFraction;
        }

        // Scale by speed, clamp to [-10, 10], then scale by body weight
        float power2 = umppower * mCurrentRunningEvent.feature.getSpeed() * 0.25f;

        // The clamp bounds the per-kilogram term, so the added power stays within plus or minus
        // ten times the body weight.
        if (power2 < -10) {
            power2 = -10;
        } else if (power2 > 10) {
            power2 = 10;
        }

        return (int) (power2 * mWeightInKg);
    }

    /**
     * mSpeedFP and mDistanceInMeter are not reset here.
     */
    private void resetValue() {
        mLocation = null;
        mLocationIndoor = null;
        mCurrentRunningEvent = null;
        mDurationInSec = -1;
    }

    /**
     * Each key is restored only if present, so a fresh start keeps the field defaults.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Update the value of mRequestingLocationUpdates from the Bundle.
            if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
                mRequestingLocationUpdates = savedInstanceState.getBoolean(
                        REQUESTING_LOCATION_UPDATES_KEY);
            }

            // Restore the indoor location from the Bundle.
            if (savedInstanceState.keySet().contains(LOCATION_KEY)) {
                mLocationIndoor = savedInstanceState.getParcelable(LOCATION_KEY);
            }

        }
    }

    /**
     * Only the exact string "meters" selects metric labels; anything else shows imperial ones.
     */
    private void updateLabelByUnit(String unit) {
        if (unit.equals("meters")) {
            mTextUnitPace.setText(getString(R.string.unit_pace_metric));
            mTextDistanceUnit.setText(getString(R.string.unit_only_kilometer));
        } else {
            mTextUnitPace.setText(getString(R.string.unit_pace_imperial));
            mTextDistanceUnit.setText(getString(R.string.unit_only_mile));
        }
    }

    /**
     * A missing model name defaults to "0" before the generation check.
     */
    private boolean isNewGeneration() {
        String model = App.prefs.getString("model_name", "0");
        return !Util.INSTANCE.isOldGeneration(model);
    }


    /**
     * Checks the location settings and starts location updates once they are satisfied.
     */
    protected void checkLocationSettings() {
        // On success, marks updates as requested, starts them in the service and shows the GPS
        // icon.
        OnSuccessListener<LocationSettingsResponse> suc = locationSettingsResponse -> {
            mRequestingLocationUpdates = true;
            mLocationService.requestLocationUpdates();

            runOnUiThread(() -> mImageGPS.setVisibility(View.VISIBLE));
        };

        // A resolvable failure opens the system dialog, whose outcome arrives in onActivityResult
        // under REQUEST_CODE_CHECK_SETTINGS; an unavailable change only shows a toast, and other
        // status codes are ignored.
        OnFailureListener fail = e -> {
            int statusCode = ((ApiException) e).getStatusCode();
            switch (statusCode) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        ResolvableApiException rae = (ResolvableApiException) e;
                        rae.startResolutionForResult(RunRecordActivity.this, REQUEST_CODE_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sie) {
                        // Ignore the error.
                    }
                    break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    String errorMessage = getString(R.string.error_location_setting_change);
                    Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
                    break;
            }
        };

        mLocationService.checkLocationSettings(suc, fail);
    }

    /**
     * The flag is cleared in the completion callback, so it can still be true right after this
     * returns.
     */
    protected void stopLocationUpdates() {
        if (!mRequestingLocationUpdates) {
            return;
        }

        if (mLocationService != null) {
            mLocationService.dismissNotification();
            mLocationService.removeLocationUpdates(task -> mRequestingLocationUpdates = false);
        }


    }

    /**
     * When the GPS provider is off, shows a toast and opens the location source settings one
     * second later.
     */
    private void checkLocationSource() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, R.string.enable_gps, Toast.LENGTH_LONG).show();

            mHandler.postDelayed(() -> {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }, 1000);
        }
    }

    private boolean checkLocationPermission() {
        int permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        return (permissionState == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * With a rationale available, the OK button requests coarse and fine location directly;
     * otherwise it sends the user to this app's details page, falling back to the general app
     * settings list if that screen cannot be opened. Declining in either case finishes the
     * activity.
     */
    private void requestLocationPermission() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        AlertDialog.Builder builder = new AlertDialog.Builder(RunRecordActivity.this);
        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            builder.setTitle(getString(R.string.title_permission_location));
            builder.setMessage(getString(R.string.message_permission_rationale_location));
            builder.setPositiveButton(R.string.action_ok, (dialog, which) -> {
                // Request permission. It's possible this can be auto answered if device policy
                // sets the permission in a given state or the user denied the request
                // previously and checked "Never ask again".
                ActivityCompat.requestPermissions(RunRecordActivity.this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_CODE_LOCATION);
            });

            builder.setNegativeButton(R.string.action_no, (dialog, which) -> {
                Toast.makeText(RunRecordActivity.this, R.string.message_permission_grant_refused, Toast.LENGTH_LONG).show();
                disconnectAndFinish();
            });

            builder.create().show();
        } else {
            // Send the user to the app settings to grant the permission there.
            builder.setTitle(getString(R.string.title_permission_location));
            builder.setMessage(getString(R.string.message_permission_location));
            builder.setPositiveButton(R.string.action_take_me_there, (dialog, which) -> {
                try {
                    // Open the specific App Info page:
                    Intent intent = new Intent(Settings
                            .ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Open the generic Apps page:
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                    startActivity(intent);
                }
            });

            builder.setNegativeButton(R.string.action_no, (dialog, which) -> {
                Toast.makeText(RunRecordActivity.this, R.string.message_permission_grant_refused, Toast.LENGTH_LONG).show();
                disconnectAndFinish();
            });
            builder.create().show();
        }



    }

    /**
     * Takes effect from the next tick, because getInclinePower reads mIncline each time it runs.
     */
    @Override
    public void onIndoorConfigChanged(float incline) {
        mIndoorIncline = incline;

        DebugLogger.LOGD("Indoor incline changed: " + mIndoorIncline);
    }

    @Override
    public void onScanStarted() {

    }

    /**
     * Shows the device-not-found dialog when found is true; Retry sets the flag and rescans, and
     * the dismiss listener then clears the flag, while any other dismissal finishes the activity.
     */
    @Override
    public void onScanStopped(boolean found) {
        if (found) {
            mLoadingDialog.dismiss();
            AlertDialog alertDialog = new AlertDialog.Builder(RunRecordActivity.this).create();
            alertDialog.setTitle(getString(R.string.alert_title_device_not_found));
            alertDialog.setMessage(getString(R.string.alert_message_device_not_found));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.action_retry), (dialog, which) -> {
                scanRetryTapped = true;
                DebugLogger.LOGD("positive button fired");
                BleManager.INSTANCE.addListener(RunRecordActivity.this);
                BleManager.INSTANCE.startScan(2);
                mLoadingDialog.show();
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.action_dismiss), (dialog, which) -> { });
            alertDialog.setOnDismissListener(dialog -> {
                if (scanRetryTapped) {
                    scanRetryTapped = false;
                } else {
                    disconnectAndFinish();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Only the address BleManager expects triggers a connect; the listener is removed and the scan
     * stopped first so later results are ignored.
     */
    @Override
    public void onDevicesScanned(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device.getAddress().equals(BleManager.INSTANCE.getDesiredAddress())) {
            BleManager.INSTANCE.removeListener(this);
            BleManager.INSTANCE.stopScan(false);
            BleManager.INSTANCE.connect(true);

        }
    }
}
