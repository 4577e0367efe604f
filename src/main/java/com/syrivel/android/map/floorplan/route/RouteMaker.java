/*
 * Builds the route at construction. It asks the floor's lattice for the shortest walk between the
 * two booths' points, puts each booth's centre at either end, then sums the segment lengths.
 * Booths on different floors, or whose points aren't connected, leave the route empty with
 * distance 0.
 */
package com.syrivel.android.map.floorplan.route;

import android.graphics.PointF;

import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.LatticePointProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The walk from one booth to another of the same floor, along the floor's paths; no points when
 * there is none.
 */
public class RouteMaker {

    private final List<PointF> points = new ArrayList<>();
    private float distance;

    public RouteMaker(FloorElement from, FloorElement to) {
        if (from.getFloorPlan() != to.getFloorPlan()) {
            return;
        }
        LatticePointProvider lattice = from.getFloorPlan().getLatticePointProvider();
        List<PointF> walk = lattice.shortestPath(lattice.getGeoZonePointOID(from.getBoothId()), lattice.getGeoZonePointOID(to.getBoothId()));
        if (walk.isEmpty()) {
            return;
        }
        points.add(new PointF(from.getBounds().centerX(), from.getBounds().centerY()));
        points.addAll(walk);
        points.add(new PointF(to.getBounds().centerX(), to.getBounds().centerY()));
        // Example: centres (0,0) and (3,8) with a walk of [(3,4)] give 5 + 4 = 9.
        for (int i = 1; i < points.size(); i++) {
            distance += LatticePointProvider.length(points.get(i - 1), points.get(i));
        }
    }

    public List<PointF> getPoints() {
        return points;
    }

    /** In map units. */
    public float getDistance() {
        return distance;
    }
}
