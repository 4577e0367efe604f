/*
 * Wraps the map's launch extras and answers what they ask for. getFloorId merges the three ways a
 * floor can be given: an explicit floor id, else the floor of the booth, else the shared
 * location's floor. Each booth lookup loads the floor plans through a new FloorPlanProvider. The
 * shared location is rebuilt from its floor, coordinates and name extras on every call.
 */
package com.syrivel.android.map;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.FloorPlanProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.entity.SharedLocation;

/**
 * Reads the map's launch extras: a floor, a booth (by its foreign id), a shared location, and the
 * page of a smart map's banner.
 */
public class FloorPlanActivityIntentParser {

    public static final String EXTRA_FLOOR_ID = "floorId";
    public static final String EXTRA_BOOTH_ID = "boothId";
    public static final String EXTRA_PAGE_ID = "pageId";
    public static final String EXTRA_SHARED_LOCATION_FLOOR = "sharedLocationFloor";
    public static final String EXTRA_SHARED_LOCATION_X = "sharedLocationX";
    public static final String EXTRA_SHARED_LOCATION_Y = "sharedLocationY";
    public static final String EXTRA_SHARED_LOCATION_NAME = "sharedLocationName";

    private final Context context;
    private final Bundle extras;

    public FloorPlanActivityIntentParser(Context context, Bundle extras) {
        this.context = context;
        this.extras = extras;
    }

    /**
     * The floor asked for, else the booth's floor, else the shared location's floor, else "".
     */
    public String getFloorId() {
        // An absent floor extra and one mapped to null both read as the default here, which lets
        // the fallbacks run.
        String floorId = extras.getString(EXTRA_FLOOR_ID, "");
        if (floorId.isEmpty() && hasBoothId()) {
            // The booth id is a foreign id matched against the floor plan file. A booth not found
            // there ends the method without trying the shared location.
            FloorElement booth = new FloorPlanProvider(context).getBoothById(getBoothId());
            return booth == null ? "" : booth.getFloorPlan().getId();
        }
        if (floorId.isEmpty() && hasSharedLocation()) {
            // Example: no floor or booth extra but sharedLocationFloor "B" gives "B".
            return getSharedLocation().getPosition().getFloorplan();
        }
        return floorId;
    }

    public boolean hasBoothId() {
        return !TextUtils.isEmpty(getBoothId());
    }

    public String getBoothId() {
        return extras.getString(EXTRA_BOOTH_ID);
    }

    public boolean hasSharedLocation() {
        // Only the floor key marks a shared location, so the coordinates may be missing.
        return extras.containsKey(EXTRA_SHARED_LOCATION_FLOOR);
    }

    public SharedLocation getSharedLocation() {
        // Bundle.getFloat returns 0 for a missing key, so absent coordinates place the location at
        // (0, 0). The name defaults to empty.
        return new SharedLocation(new GeolocationPosition(extras.getString(EXTRA_SHARED_LOCATION_FLOOR),
                extras.getFloat(EXTRA_SHARED_LOCATION_X), extras.getFloat(EXTRA_SHARED_LOCATION_Y), "", ""),
                extras.getString(EXTRA_SHARED_LOCATION_NAME, ""));
    }

    public String getPageId() {
        return extras.getString(EXTRA_PAGE_ID);
    }
}
