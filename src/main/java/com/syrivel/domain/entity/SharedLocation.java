package com.syrivel.domain.entity;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;

/**
 * A place that somebody shared: where it is on the floor plan, and its name.
 */
public class SharedLocation {

    private final GeolocationPosition position;
    private final String fullName;

    /**
     * Position and name are stored as given, with no null check, and never change afterwards.
     */
    public SharedLocation(GeolocationPosition position, String fullName) {
        this.position = position;
        this.fullName = fullName;
    }

    public GeolocationPosition getPosition() {
        return position;
    }

    public String getFullName() {
        return fullName;
    }
}
