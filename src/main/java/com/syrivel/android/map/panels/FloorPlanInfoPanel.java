/*
 * A vertical panel built in code: a name, a shortlist line, route text, a go-now button and the
 * exhibitor's other booths. show fills it for a search entity, tells the listener the panel is
 * shown, then queries the exhibitor's booths and reports them as a map. Routing code updates the
 * route line with a RouteMaker or the arrival message. setListener must come before show or any
 * click, because every callback uses the listener without a null check.
 */
package com.syrivel.android.map.panels;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.route.RouteMaker;
import com.syrivel.android.uicomponents.searchView.listview.SearchEntity;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The chosen destination: its name, whether it is in the user's shortlist, the route to it,
 * "go now", and the exhibitor's further booths, from exhibitor_booth (exhibitor, booth: the
 * booth's id in the show database). Its route selector is the child R.id.route_selector.
 */
public class FloorPlanInfoPanel extends LinearLayout {

    public interface OnFloorPlanInfoPanelListener {
        void onRelatedBoothListChanged(HashMap<String, String> relatedBoothIds);

        void onPanelShown(String boothId);

        void onRelatedBoothSelected(String boothId, String boothLabel);

        void onGoNowClicked(SearchEntity boothInfo, String fromName, String fromID);

        void onUpdateBoothUserData();
    }

    /**
     * Rows come ordered by foreign id. Column 0 is the booth's id in the show database and column
     * 1 its foreign id, which the rows display.
     */
    private static final String RELATED_BOOTHS_SQL = "SELECT b.id, b.foreignId FROM exhibitor_booth x"
            + " JOIN booth b ON b.id = x.booth WHERE x.exhibitor = ? ORDER BY b.foreignId";

    private final TextView name;
    private final TextView userData;
    private final TextView route;
    private final LinearLayout relatedBooths;
    private OnFloorPlanInfoPanelListener listener;
    private SearchEntity entity;

    public FloorPlanInfoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Views are added in this order, so they stack top to bottom as name, user data, route, go
        // now, related booths.
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        name = new TextView(context);
        name.setTextSize(18);
        addView(name);
        userData = new TextView(context);
        addView(userData);
        route = new TextView(context);
        addView(route);
        Button goNow = new Button(context);
        goNow.setText(R.string.map_go_now);
        goNow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time among the panel's descendants, so the route selector
                // must be there by the time of a click.
                RouteSelector routeSelector = findViewById(R.id.route_selector);
                listener.onGoNowClicked(routeSelector.getTo(), routeSelector.getFromName(), routeSelector.getFromId());
            }
        });
        addView(goNow);
        relatedBooths = new LinearLayout(context);
        relatedBooths.setOrientation(VERTICAL);
        addView(relatedBooths);
    }

    public void setListener(OnFloorPlanInfoPanelListener listener) {
        this.listener = listener;
    }

    public void show(SearchEntity item) {
        // The entity is kept so that showUserData can refresh the shortlist line later.
        entity = item;
        name.setText(item.getName());
        showUserData();
        listener.onPanelShown(item.getBoothId());
        // The entity's id is used as the exhibitor id in the query.
        showRelatedBooths(item.getId());
    }

    private void showRelatedBooths(String exhibitorId) {
        List<String[]> rows = new ArrayList<>();
        // A failed query is logged and leaves rows empty. The list is then cleared and the
        // listener gets an empty map.
        try {
            rows = SQLiteQueryFactory.buildShowDataQuery(getContext(), RELATED_BOOTHS_SQL)
                    .list(new SQLiteQuery.SqliteTemplate<String[]>() {
                        @Override
                        public String[] execute(Cursor cursor) {
                            return new String[]{cursor.getString(0), cursor.getString(1)};
                        }
                    }, new String[]{exhibitorId});
        } catch (Exception e) {
            Log.w(getClass().getSimpleName(), "no related booths", e);
        }
        relatedBooths.removeAllViews();
        // Keyed by database id, with the foreign id as the value. A HashMap does not keep the
        // query's order, while the rows on screen do.
        HashMap<String, String> booths = new HashMap<>();
        for (final String[] booth : rows) {
            booths.put(booth[0], booth[1]);
            TextView row = new TextView(getContext());
            row.setText(getContext().getString(R.string.map_related_booth, booth[1]));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row's listener captures its own final booth pair, so a click reports
                    // that row's ids.
                    listener.onRelatedBoothSelected(booth[0], booth[1]);
                }
            });
            relatedBooths.addView(row);
        }
        listener.onRelatedBoothListChanged(booths);
    }

    /**
     * booth is the one at the location, or null.
     */
    public void show(SharedLocation location, FloorElement booth) {
        // Reuses the search-entity display with the location's full name, then appends the booth's
        // short label. The append must come after show, because show resets the name text.
        show(new SearchEntity("", location.getFullName(), null));
        if (booth != null) {
            name.append(" · " + booth.getShortLabel());
        }
    }

    public void showUserData() {
        // With no entity yet, or one not shortlisted, the line is emptied.
        boolean shortlisted = entity != null && UserDataProvider.isShortlisted(getContext(), "exhibitor", entity.getId());
        userData.setText(shortlisted ? getContext().getString(R.string.map_in_shortlist) : "");
    }

    public void updateRouteInfo(RouteMaker routeMaker) {
        // An empty point list means RouteMaker found no walk. Math.round turns the float distance
        // into an int, so 12.5 becomes 13.
        route.setText(routeMaker.getPoints().isEmpty() ? getContext().getString(R.string.map_no_route)
                : getContext().getString(R.string.map_route_distance, Math.round(routeMaker.getDistance())));
    }

    public void reachedToDestination() {
        // Replaces the route text until the next updateRouteInfo.
        route.setText(R.string.map_arrived);
    }
}
