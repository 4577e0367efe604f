/*
 * A vertical pair of "from" and "to" lines plus a swap button. Three parallel two-slot arrays hold
 * the names, ids and booth ids, with slot 0 for FROM and 1 for TO. A tap on a line hands its
 * current name to the listener to search with. setLocation and swap change the arrays, then
 * refresh rewrites both lines.
 */
package com.syrivel.android.map.panels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.searchView.listview.SearchEntity;

/**
 * The two ends of a route: where from, where to. A tap on one searches for it; they can be swapped.
 */
public class RouteSelector extends LinearLayout {

    /**
     * The end's slot is ordinal minus one: FROM gives 0, TO gives 1. NONE would give -1, so every
     * method that indexes by type must exclude it.
     */
    public enum LocationSelectorType {NONE, FROM, TO}

    public interface OnRouteSelectorListener {
        void onRouteSelectorClicked(LocationSelectorType type, String search);

        void onLocationsSwapped(boolean swapped);
    }

    private final TextView[] views = new TextView[2];
    private final String[] names = {"", ""};
    private final String[] ids = {"", ""};
    /**
     * Booth ids start null, so an end set without a booth never blocks the other end.
     */
    private final String[] boothIds = {null, null};
    private boolean swapped;
    private OnRouteSelectorListener listener;

    public RouteSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < 2; i++) {
            final LocationSelectorType type = i == 0 ? LocationSelectorType.FROM : LocationSelectorType.TO;
            views[i] = new TextView(context);
            views[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current name goes along so the search can start from what the line
                    // shows.
                    listener.onRouteSelectorClicked(type, names[type.ordinal() - 1]);
                }
            });
            addView(views[i]);
        }
        Button swap = new Button(context);
        swap.setText(R.string.map_swap);
        swap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                swapped = !swapped;
                // All three arrays swap their two slots together, keeping each end's name, id and
                // booth id in step; swapped flips so the listener knows the present orientation.
                for (String[] end : new String[][]{names, ids, boothIds}) {
                    String from = end[0];
                    end[0] = end[1];
                    end[1] = from;
                }
                refresh();
                listener.onLocationsSwapped(swapped);
            }
        });
        addView(swap);
        // The first refresh shows both labels with empty names.
        refresh();
    }

    public void setListener(OnRouteSelectorListener listener) {
        this.listener = listener;
    }

    /**
     * False, and nothing set, for no end or for the booth of the other end.
     */
    public boolean setLocation(LocationSelectorType type, String name, String id, String boothId) {
        if (type == LocationSelectorType.NONE) {
            return false;
        }
        int end = type.ordinal() - 1;
        // One booth can't be both ends: with FROM on booth "B12", setting TO with "B12" returns
        // false and changes nothing. A null booth id skips this check.
        if (boothId != null && boothId.equals(boothIds[1 - end])) {
            return false;
        }
        names[end] = name;
        ids[end] = id;
        boothIds[end] = boothId;
        refresh();
        return true;
    }

    public String getFromName() {
        return names[0];
    }

    public String getFromId() {
        return ids[0];
    }

    /**
     * The To end: its name, id and booth.
     */
    public SearchEntity getTo() {
        return new SearchEntity(ids[1], names[1], boothIds[1]);
    }

    private void refresh() {
        views[0].setText(getContext().getString(R.string.map_from, names[0]));
        views[1].setText(getContext().getString(R.string.map_to, names[1]));
    }
}
