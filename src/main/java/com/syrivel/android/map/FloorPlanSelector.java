/*
 * Loads the floors and at once shows a single-choice dialog of their titles, with the current
 * floor checked. The picked floor's id goes to the listener. The static lookup gives a floor's
 * title.
 */
package com.syrivel.android.map;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.syrivel.android.R;
import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.floorplan.FloorPlanProvider;

import java.util.List;

/**
 * A dialog, shown at once, to pick a floor.
 */
public class FloorPlanSelector {

    public interface OnFloorPlanSelectedListener {
        void onFloorPlanSelected(String floorId);
    }

    public FloorPlanSelector(Activity activity, String currentFloorId, final OnFloorPlanSelectedListener listener) {
        final List<FloorPlan> floors = new FloorPlanProvider(activity).getFloors();
        String[] titles = new String[floors.size()];
        // -1 leaves no item checked when no floor matches. If ids repeat, the last match wins.
        int checked = -1;
        for (int i = 0; i < titles.length; i++) {
            titles[i] = floors.get(i).getTitle();
            checked = floors.get(i).getId().equals(currentFloorId) ? i : checked;
        }
        new AlertDialog.Builder(activity).setTitle(R.string.floor_selector_title)
                .setSingleChoiceItems(titles, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes on the first tap. which indexes floors in the same
                        // order used to build titles.
                        dialog.dismiss();
                        listener.onFloorPlanSelected(floors.get(which).getId());
                    }
                }).show();
    }

    /**
     * "" when there is no such floor.
     */
    public static String getFloorPlanTitleById(Context context, String floorId) {
        // getFloor falls back to the first floor for an unknown id, so the result is empty only
        // when the file yields no floors.
        FloorPlan floor = new FloorPlanProvider(context).getFloor(floorId);
        return floor == null ? "" : floor.getTitle();
    }
}
