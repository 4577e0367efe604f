package com.syrivel.suggestion.map;

import android.content.Context;

/**
 * The floor plans' map coordinates and the show database's coordinates share one unit: the ratio
 * is 1 on every floor.
 */
public class MapConverter {

    public MapConverter(Context context) {
    }

    /**
     * floorplan is not used: every floor gets the 1:1 ratio.
     */
    public MapConvertionRatio resolvePListToDatabaseConversionRatio(String floorplan) {
        return new MapConvertionRatio(1, 1);
    }
}
