/*
 * What PermissionManager reports: Bluetooth state, and whether location or notifications are on.
 */
package com.syrivel.infrastructure.android.activity.permission;

public interface PermissionCallbacks {

    void onBluetoothStatusChanged(int bluetoothState);

    void onLocationStatusChanged(boolean enabled);

    void onNotificationStatusChanged(boolean enabled);
}
