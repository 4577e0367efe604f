package com.syrivel.domain.map.coordinate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;

/**
 * The user's last known position on the floor plan, kept in the preferences under the keys
 * map_position_*: floorplan, x, y, foreign_id, name and type (a PositionType name).
 */
public class MapPositionPersistentStorage {

    /**
     * Every key of this class starts with it, and clear finds the keys by it.
     */
    static final String PREFIX = "map_position_";

    private MapPositionPersistentStorage() {
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Never null: with no stored position, the floor plan is "".
     */
    public static GeolocationPosition load(Context context) {
        SharedPreferences preferences = preferences(context);
        return new GeolocationPosition(preferences.getString(PREFIX + "floorplan", ""),
                preferences.getFloat(PREFIX + "x", 0), preferences.getFloat(PREFIX + "y", 0),
                preferences.getString(PREFIX + "foreign_id", ""), preferences.getString(PREFIX + "name", ""));
    }

    public static GeolocationConstants.PositionType getType(Context context) {
        // valueOf throws IllegalArgumentException on a stored string that names no PositionType.
        return GeolocationConstants.PositionType.valueOf(preferences(context).getString(PREFIX + "type", "NONE"));
    }

    public static void clear(Context context) {
        SharedPreferences.Editor editor = preferences(context).edit();
        // Removals are queued on one editor and written together by apply; keys without the prefix
        // are left alone.
        for (String key : preferences(context).getAll().keySet()) {
            if (key.startsWith(PREFIX)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
