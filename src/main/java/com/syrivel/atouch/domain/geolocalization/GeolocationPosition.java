package com.syrivel.atouch.domain.geolocalization;

/**
 * A place on a floor plan: the floor's id and the map coordinates.
 */
public class GeolocationPosition {

    private final String floorplan;
    private final float x;
    private final float y;

    public GeolocationPosition(String floorplan, float x, float y) {
        this.floorplan = floorplan;
        this.x = x;
        this.y = y;
    }

    /** "" when no position is known. */
    public String getFloorplan() {
        return floorplan;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
