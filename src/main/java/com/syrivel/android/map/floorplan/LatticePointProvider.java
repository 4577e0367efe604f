/*
 * Holds one floor's walk graph, filled by FloorPlanProvider through its package fields. The graph
 * has point coordinates by id, neighbour lists by id, and the point each booth opens on.
 * shortestPath runs Dijkstra over that graph, using straight-line edge lengths, and returns
 * coordinates from start to end.
 */
package com.syrivel.android.map.floorplan;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The walkable points of a floor and the paths between them; each booth opens on one point.
 */
public class LatticePointProvider {

    final Map<String, PointF> points = new HashMap<>();
    final Map<String, List<String>> paths = new HashMap<>();
    final Map<String, String> pointByBooth = new HashMap<>();

    void addPath(String from, String to) {
        neighbours(from).add(to);
        neighbours(to).add(from);
    }

    /**
     * Creates and stores an empty list on first use, so callers never get null. A repeated path
     * lists the neighbour twice, which leaves distances unchanged.
     */
    private List<String> neighbours(String point) {
        List<String> neighbours = paths.get(point);
        if (neighbours == null) {
            neighbours = new ArrayList<>();
            paths.put(point, neighbours);
        }
        return neighbours;
    }

    /**
     * The point that the booth opens on; null for a booth of another floor.
     */
    public String getGeoZonePointOID(String boothId) {
        return pointByBooth.get(boothId);
    }

    /**
     * The shortest walk between two points (Dijkstra); empty when they aren't connected.
     */
    public List<PointF> shortestPath(String from, String to) {
        Map<String, Float> distance = new HashMap<>();
        Map<String, String> previous = new HashMap<>();
        Set<String> done = new HashSet<>();
        distance.put(from, 0f);
        while (true) {
            String nearest = null;
            // Linear scan for the closest point not yet settled, among only the points reached so
            // far. When none remain, the target is unreachable.
            for (Map.Entry<String, Float> candidate : distance.entrySet()) {
                if (!done.contains(candidate.getKey()) && (nearest == null || candidate.getValue() < distance.get(nearest))) {
                    nearest = candidate.getKey();
                }
            }
            if (nearest == null) {
                return Collections.emptyList();
            }
            // The target's distance is final once it is picked, because edge lengths are never
            // negative.
            if (nearest.equals(to)) {
                break;
            }
            done.add(nearest);
            for (String next : neighbours(nearest)) {
                // Example: A(0,0), B(3,4), C(3,0) with paths A-B, A-C and C-B. From A, B gets 5
                // and C gets 3. Via C, B would get 3+4=7, which is not less, so B keeps A as its
                // previous point.
                float through = distance.get(nearest) + length(points.get(nearest), points.get(next));
                if (!distance.containsKey(next) || through < distance.get(next)) {
                    distance.put(next, through);
                    previous.put(next, nearest);
                }
            }
        }
        List<PointF> path = new ArrayList<>();
        // Follows the previous links back from the target, prepending each point, so the list runs
        // from start to target. When from equals to, the list has one point.
        for (String point = to; point != null; point = previous.get(point)) {
            path.add(0, points.get(point));
        }
        return path;
    }

    public static float length(PointF a, PointF b) {
        // Euclidean distance. For example, (0,0) to (3,4) is 5.
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }
}
