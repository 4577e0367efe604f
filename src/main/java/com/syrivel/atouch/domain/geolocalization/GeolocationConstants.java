package com.syrivel.atouch.domain.geolocalization;

public class GeolocationConstants {

    /**
     * How the stored position was known: told by the user ("I am here"), or not at all.
     */
    public enum PositionType {
        NONE,
        I_AM_HERE
    }

    /**
     * Holds constants only; never instantiated.
     */
    private GeolocationConstants() {
    }
}
