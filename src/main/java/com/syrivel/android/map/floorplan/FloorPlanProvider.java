/*
 * Parses the localized floor plan file in the constructor into floor objects. For each floor it
 * fills the lattice with points, two-way paths and the booth-to-point map, and fills the booth
 * list with rectangles. Lookups then scan the parsed lists in file order: by floor id, by booth
 * foreign id, or by a position inside a booth's rectangle. A missing or unparsable file leaves the
 * list empty, and every lookup copes with that.
 */
package com.syrivel.android.map.floorplan;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.syrivel.android.common.xml.XMLParser;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.infrastructure.plist.XMLNode;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * The floor plans of the release file floorplan.floorplan:
 * &lt;floorplans&gt;&lt;floor id title background width height&gt; with &lt;point id x y/&gt;,
 * &lt;path from to/&gt; and &lt;booth id label x y width height point/&gt;.
 */
public class FloorPlanProvider {

    static final String FILE_NAME = "floorplan.floorplan";

    private final List<FloorPlan> floors = new ArrayList<>();

    public FloorPlanProvider(Context context) {
        NodeList nodes = XMLParser.getNodeList(FileUtils.localizedReleaseFilePath(context, FILE_NAME), "/floorplans/floor");
        // XMLParser returns null on failure, and the null check in the loop condition turns that
        // into zero floors.
        for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
            XMLNode node = new XMLNode((Element) nodes.item(i));
            FloorPlan floor = new FloorPlan(node.getAttribute("id"), node.getAttribute("title"), node.getAttribute("background"),
                    (float) node.getAttributeAsDouble("width"), (float) node.getAttributeAsDouble("height"));
            LatticePointProvider lattice = floor.getLatticePointProvider();
            for (XMLNode point : node.getChildNodesByTag("point")) {
                // A repeated point id replaces the earlier coordinates.
                lattice.points.put(point.getAttribute("id"), new PointF((float) point.getAttributeAsDouble("x"), (float) point.getAttributeAsDouble("y")));
            }
            for (XMLNode path : node.getChildNodesByTag("path")) {
                // Each path is stored in both directions, so a walk can use it either way.
                lattice.addPath(path.getAttribute("from"), path.getAttribute("to"));
            }
            for (XMLNode booth : node.getChildNodesByTag("booth")) {
                float x = (float) booth.getAttributeAsDouble("x");
                float y = (float) booth.getAttributeAsDouble("y");
                // x, y, width and height become a rectangle with left x and top y. For example,
                // 10, 20, 5, 3 gives RectF(10, 20, 15, 23).
                floor.booths.add(new FloorElement(booth.getAttribute("id"), booth.getAttribute("label"),
                        new RectF(x, y, x + (float) booth.getAttributeAsDouble("width"), y + (float) booth.getAttributeAsDouble("height")), floor));
                // The booth's point attribute names the lattice point where routes to and from
                // that booth begin or end.
                lattice.pointByBooth.put(booth.getAttribute("id"), booth.getAttribute("point"));
            }
            floors.add(floor);
        }
    }

    public List<FloorPlan> getFloors() {
        return floors;
    }

    /**
     * The floor with that id; the first floor for "" or an unknown id, null when there is none.
     */
    public FloorPlan getFloor(String floorId) {
        for (FloorPlan floor : floors) {
            if (floor.id.equals(floorId)) {
                return floor;
            }
        }
        // Example: floors A and B, asked for C, gives A.
        return floors.isEmpty() ? null : floors.get(0);
    }

    public boolean hasManyFloors() {
        return floors.size() > 1;
    }

    /** Null when no floor has it. */
    public FloorElement getBoothById(String foreignId) {
        // If a foreign id repeats, the first floor in file order holding it wins.
        for (FloorPlan floor : floors) {
            for (FloorElement booth : floor.booths) {
                if (booth.getBoothId().equals(foreignId)) {
                    return booth;
                }
            }
        }
        return null;
    }

    /** The booth at that place of its floor; null when none is there. */
    public FloorElement getBoothFromMapPosition(GeolocationPosition position) {
        // An unknown floor id falls back to the first floor, so the position is tested against
        // that floor's booths.
        FloorPlan floor = getFloor(position.getFloorplan());
        for (FloorElement booth : floor == null ? new ArrayList<FloorElement>() : floor.booths) {
            // RectF.contains includes the left and top edges but not the right and bottom, and is
            // false for an empty rectangle. The first booth in file order that holds the point is
            // returned.
            if (booth.getBounds().contains(position.getX(), position.getY())) {
                return booth;
            }
        }
        return null;
    }
}
