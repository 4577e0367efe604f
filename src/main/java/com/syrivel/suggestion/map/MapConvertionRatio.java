package com.syrivel.suggestion.map;

/**
 * Scales a floor plan's map coordinates to the show database's coordinates.
 */
public class MapConvertionRatio {

    private final float ratioX;
    private final float ratioY;

    public MapConvertionRatio(float ratioX, float ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    /**
     * With ratioX 2, map x 150 becomes database x 300.
     */
    public float convertX(float x) {
        return x * ratioX;
    }

    public float convertY(float y) {
        return y * ratioY;
    }
}
