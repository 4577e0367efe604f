package com.syrivel.android.map.floorplan;

import android.graphics.RectF;

/**
 * A booth on a floor plan, by its foreign id (the id the show database and the map share).
 */
public class FloorElement {

    private final String boothId;
    private final String shortLabel;
    private final RectF bounds;
    private final FloorPlan floorPlan;

    /**
     * Package-private, so only the provider creates booths.
     */
    FloorElement(String boothId, String shortLabel, RectF bounds, FloorPlan floorPlan) {
        this.boothId = boothId;
        this.shortLabel = shortLabel;
        this.bounds = bounds;
        this.floorPlan = floorPlan;
    }

    public String getBoothId() {
        return boothId;
    }

    public String getShortLabel() {
        return shortLabel;
    }

    /** In map units. */
    public RectF getBounds() {
        // Returns the same RectF, not a copy. Changing it moves the booth for hit tests and route
        // ends.
        return bounds;
    }

    public FloorPlan getFloorPlan() {
        // RouteMaker compares this reference by identity to decide whether two booths share a
        // floor.
        return floorPlan;
    }
}
