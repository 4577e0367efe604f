package com.syrivel.domain.map.coordinate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;

/**
 * The user's last known position on the floor plan, kept in the preferences.
 */
public class MapPositionPersistentStorage {

    static final String FLOORPLAN_KEY = "map_position_floorplan";
    static final String X_KEY = "map_position_x";
    static final String Y_KEY = "map_position_y";

    private MapPositionPersistentStorage() {
    }

    /**
     * Never null: with no stored position, the floor plan is "".
     */
    public static GeolocationPosition load(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return new GeolocationPosition(preferences.getString(FLOORPLAN_KEY, ""),
                preferences.getFloat(X_KEY, 0), preferences.getFloat(Y_KEY, 0));
    }
}
