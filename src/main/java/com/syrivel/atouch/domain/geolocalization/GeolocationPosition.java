package com.syrivel.atouch.domain.geolocalization;

/**
 * A place on a floor plan: the floor's id, the map coordinates, and the booth there, if any.
 */
public class GeolocationPosition {

    private final String floorplan;
    private final float x;
    private final float y;
    private final String foreignID;
    private final String positionName;

    /**
     * All fields are final: a position never changes, and a new position replaces it.
     */
    public GeolocationPosition(String floorplan, float x, float y, String foreignID, String positionName) {
        this.floorplan = floorplan;
        this.x = x;
        this.y = y;
        this.foreignID = foreignID;
        this.positionName = positionName;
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

    /** The booth's foreign id; "" when the position is no booth. */
    public String getForeignID() {
        return foreignID;
    }

    public String getPositionName() {
        return positionName;
    }
}
