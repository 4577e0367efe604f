/*
 * Reads the device settings behind the app's features and reports changes to them. The three
 * is*Enabled methods read the current state each time they are called. resumeObservers(true)
 * registers one receiver on the activity for Bluetooth state and location mode broadcasts, and the
 * receiver forwards each broadcast to the callbacks; resumeObservers(false) unregisters it. The
 * receiver stays registered on the activity until that second call, and notification changes are
 * never forwarded by it.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import java.util.Arrays;

/**
 * Watches the settings that the app's features need: notifications, location and Bluetooth.
 */
public class PermissionManager {

    private final Activity activity;
    private final PermissionCallbacks callbacks;
    /**
     * Only two actions are registered, so any broadcast that is not a Bluetooth state change is a
     * location mode change; for that one the current status is read again instead of taken from
     * the intent.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // A broadcast without the state extra is reported as STATE_OFF.
                callbacks.onBluetoothStatusChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
            } else {
                callbacks.onLocationStatusChanged(isLocationEnabled());
            }
        }
    };
    /**
     * Guards against registering the receiver twice or unregistering it when it is not registered,
     * which Android rejects with an IllegalArgumentException.
     */
    private boolean observing;

    private PermissionManager(Activity activity, PermissionCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    public static PermissionManager newInstance(Activity activity, PermissionCallbacks callbacks) {
        return new PermissionManager(activity, callbacks);
    }

    /**
     * Starts or stops telling the callbacks of Bluetooth and location changes.
     */
    public void resumeObservers(boolean resume) {
        if (resume && !observing) {
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(LocationManager.MODE_CHANGED_ACTION);
            activity.registerReceiver(statusReceiver, filter);
        } else if (!resume && observing) {
            activity.unregisterReceiver(statusReceiver);
        }
        // Set on every call, so a repeated call with the same value does nothing.
        observing = resume;
    }

    public boolean isNotificationEnabled() {
        return activity.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }

    public boolean isLocationEnabled() {
        LocationManager locationManager = activity.getSystemService(LocationManager.class);
        return locationManager != null && locationManager.isLocationEnabled();
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Whether the app asks for location at all.
     */
    public static boolean anyLocationFeatureIncluded(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the app requests no permission at all, which
            // counts as no location feature.
            return info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
