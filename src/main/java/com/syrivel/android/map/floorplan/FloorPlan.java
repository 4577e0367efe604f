package com.syrivel.android.map.floorplan;

import java.util.ArrayList;
import java.util.List;

/**
 * A floor: its background image, its size in map units, its booths and walkable points.
 */
public class FloorPlan {

    final String id;
    final String title;
    final String background;
    final float width;
    final float height;
    /**
     * Mutable and package-visible: the provider fills it while parsing, and getBooths returns the
     * list itself.
     */
    final List<FloorElement> booths = new ArrayList<>();
    /**
     * One lattice per floor, filled by the provider along with the booths.
     */
    private final LatticePointProvider latticePointProvider = new LatticePointProvider();

    FloorPlan(String id, String title, String background, float width, float height) {
        this.id = id;
        this.title = title;
        this.background = background;
        this.width = width;
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** The image's name among the downloaded files, such as assets/hall.png. */
    public String getBackground() {
        return background;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public List<FloorElement> getBooths() {
        return booths;
    }

    public LatticePointProvider getLatticePointProvider() {
        return latticePointProvider;
    }
}
