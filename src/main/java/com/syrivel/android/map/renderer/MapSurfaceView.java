/*
 * Draws one floor on a Canvas and handles touches on it. The floor, read from FloorPlanProvider,
 * sets the coordinates; the view pans it by offsetX and offsetY and scales it to fit. Booth
 * colours come from the route's ends and from two id sets: related booths and the booths of
 * shortlisted exhibitors. Setting either route end rebuilds the route and tells the listener. A
 * touch that stays within the slop selects the booth under it; a longer one drags the map. The
 * listener must be set before any floor is loaded or any end set, since those methods call it
 * directly.
 */
package com.syrivel.android.map.renderer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.syrivel.android.map.FloorPlanSelector;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.floorplan.FloorPlanProvider;
import com.syrivel.android.map.floorplan.route.RouteMaker;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the map renderer: draws the floor's background, its booths (shortlisted ones,
 * related ones, the route's ends), a shared location and the route on a Canvas; a tap selects the
 * booth under it, a drag moves the map. The floor data and routes behind it are the app's own.
 */
public class MapSurfaceView extends View {

    public interface OnMapSurfaceViewListener {
        void onBoothSelected(FloorElement booth, boolean forceByPosition);

        void onRouteChanged(RouteMaker route);

        void onDistanceToDestinationChanged(GeolocationPosition position);

        void onUserMapScroll();

        void onBeginChangeFloorPlan();

        void onFinishChangeFloorPlan();
    }

    private static final String SHORTLISTED_BOOTHS_SQL = "SELECT e.booth FROM exhibitor e"
            + " JOIN userdata.shortlist s ON s.target_type = 'exhibitor' AND s.target_id = e.id";

    private final FloorPlanProvider floorPlanProvider;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private OnMapSurfaceViewListener listener;
    private FloorPlan floor;
    private Bitmap background;
    private FloorElement from;
    private FloorElement to;
    private SharedLocation toLocation;
    private RouteMaker route;
    /**
     * Both sets hold booth ids compared against FloorElement.getBoothId in onDraw; each is
     * replaced whole, not changed in place.
     */
    private Set<String> relatedBooths = new HashSet<>();
    private Set<String> userDataBooths = new HashSet<>();
    /**
     * Pan in screen pixels, applied before the scale.
     */
    private float offsetX;
    private float offsetY;
    /**
     * The position of the previous touch event, kept between events to measure moves.
     */
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        floorPlanProvider = new FloorPlanProvider(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(OnMapSurfaceViewListener listener) {
        this.listener = listener;
    }

    public FloorPlanProvider getFloorPlanProvider() {
        return floorPlanProvider;
    }

    /**
     * Shows that floor; "" for the first one.
     */
    public void updateFloorGeometry(String floorId) {
        // The begin and finish calls bracket the whole change, including the background decode.
        listener.onBeginChangeFloorPlan();
        floor = floorPlanProvider.getFloor(floorId);
        background = null;
        // The background's path is relative to the app's files directory; a missing file leaves
        // background null, and onDraw then fills a flat colour.
        File image = floor == null ? null : new File(getContext().getFilesDir(), floor.getBackground());
        if (image != null && image.isFile()) {
            try (InputStream in = new BufferedInputStream(new FileInputStream(image))) {
                // The mark covers the whole file plus one byte, so a reset after reading all of it
                // still returns to the start.
                in.mark((int) image.length() + 1);
                background = ImageLoader.decodeSampledBitmapFromIS(getContext(), in);
            } catch (Exception e) {
                Log.w(getClass().getSimpleName(), "no background " + image, e);
            }
        }
        // Any pan from the earlier floor is dropped so the new floor starts at its origin.
        offsetX = 0;
        offsetY = 0;
        invalidate();
        listener.onFinishChangeFloorPlan();
    }

    public String getFloorId() {
        return floor == null ? "" : floor.getId();
    }

    public FloorPlanSelector.OnFloorPlanSelectedListener getFloorPlanSelectorListener() {
        return new FloorPlanSelector.OnFloorPlanSelectedListener() {
            @Override
            public void onFloorPlanSelected(String floorId) {
                updateFloorGeometry(floorId);
            }
        };
    }

    public void setElementFrom(String foreignId) {
        from = floorPlanProvider.getBoothById(foreignId);
        updateRoute();
    }

    public void clearElementFrom() {
        from = null;
        updateRoute();
    }

    public void setElementTo(String foreignId) {
        to = floorPlanProvider.getBoothById(foreignId);
        toLocation = null;
        // A destination on another floor switches the view to that floor before the route is
        // built; toLocation is cleared because this end is now a booth.
        if (to != null && to.getFloorPlan() != floor) {
            updateFloorGeometry(to.getFloorPlan().getId());
        }
        updateRoute();
    }

    public void setElementTo(SharedLocation location) {
        toLocation = location;
        // The booth under the shared position becomes the end, or null if none is there;
        // toLocation keeps the point for the red dot.
        to = floorPlanProvider.getBoothFromMapPosition(location.getPosition());
        updateRoute();
    }

    public void swapFromTo(boolean swapped) {
        // Only the elements swap; the route is rebuilt from the new order.
        FloorElement formerFrom = from;
        from = to;
        to = formerFrom;
        updateRoute();
    }

    public FloorElement getDestinationBooth() {
        return to;
    }

    /**
     * Highlights these booths, by their id in the show database; null clears.
     */
    public void setRelatedBooths(HashMap<String, String> booths) {
        relatedBooths = new HashSet<>();
        BoothDataProvider boothDataProvider = new BoothDataProvider(getContext());
        // Only the map's keys are used, as show-database booth ids; each is turned into the
        // floor's foreign id, and ids with no booth are skipped.
        for (String boothId : booths == null ? new HashSet<String>() : booths.keySet()) {
            Booth booth = boothDataProvider.getBoothByID(boothId);
            if (booth != null) {
                relatedBooths.add(booth.getForeignID());
            }
        }
        invalidate();
    }

    /**
     * Marks the booths of the user's shortlisted exhibitors.
     */
    public void updateBoothUserData() {
        try {
            // The query's first column is each shortlisted exhibitor's booth; any failure leaves
            // no booth marked rather than an error.
            userDataBooths = new HashSet<>(SQLiteQueryFactory.buildShowDataQuery(getContext(), SHORTLISTED_BOOTHS_SQL)
                    .list(new SQLiteQuery.SqliteTemplate<String>() {
                        @Override
                        public String execute(Cursor cursor) {
                            return cursor.getString(0);
                        }
                    }));
        } catch (Exception e) {
            userDataBooths = new HashSet<>();
        }
        invalidate();
    }

    /** Nothing to hold while paused: the Canvas renderer draws only when asked. */
    public void onPause() {
    }

    public void onResume() {
        invalidate();
    }

    private void updateRoute() {
        // A route needs both ends; with either missing it becomes null and the listener hears
        // nothing, so it keeps the last route it was given.
        route = from != null && to != null ? new RouteMaker(from, to) : null;
        if (route != null) {
            listener.onRouteChanged(route);
        }
        invalidate();
    }

    private float scale() {
        // The smaller ratio fits the whole floor: a 1080 by 1920 view on a 2000 by 1000 floor
        // takes the width ratio. With no floor the scale is 1.
        return floor == null ? 1 : Math.min(getWidth() / floor.getWidth(), getHeight() / floor.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (floor == null) {
            return;
        }
        canvas.save();
        // Translating before scaling keeps offsets in screen pixels while all drawing below uses
        // floor coordinates.
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale(), scale());
        RectF floorBounds = new RectF(0, 0, floor.getWidth(), floor.getHeight());
        if (background != null) {
            canvas.drawBitmap(background, null, floorBounds, paint);
        } else {
            paint.setColor(Color.rgb(236, 239, 241));
            canvas.drawRect(floorBounds, paint);
        }
        for (FloorElement booth : floor.getBooths()) {
            // The first match sets the colour: destination, then start, then related, then
            // shortlisted, else grey.
            paint.setColor(booth == to ? Color.rgb(229, 57, 53) : booth == from ? Color.rgb(30, 136, 229)
                    : relatedBooths.contains(booth.getBoothId()) ? Color.rgb(251, 140, 0)
                    : userDataBooths.contains(booth.getBoothId()) ? Color.rgb(216, 27, 96) : Color.rgb(144, 164, 174));
            canvas.drawRect(booth.getBounds(), paint);
            paint.setColor(Color.WHITE);
            // The label is a third of the booth's height tall, set 4 floor units in from its left
            // edge at its vertical centre.
            paint.setTextSize(booth.getBounds().height() / 3);
            canvas.drawText(booth.getShortLabel(), booth.getBounds().left + 4, booth.getBounds().centerY(), paint);
        }
        if (route != null) {
            paint.setColor(Color.rgb(67, 160, 71));
            paint.setStrokeWidth(6 / scale());
            for (int i = 1; i < route.getPoints().size(); i++) {
                PointF a = route.getPoints().get(i - 1);
                PointF b = route.getPoints().get(i);
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
            }
        }
        // The shared location is drawn only when it lies on the floor shown.
        if (toLocation != null && floor.getId().equals(toLocation.getPosition().getFloorplan())) {
            paint.setColor(Color.rgb(229, 57, 53));
            canvas.drawCircle(toLocation.getPosition().getX(), toLocation.getPosition().getY(), 12 / scale(), paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Until the slop is passed, the early return skips the lastX update, so the
                // distance is measured from the down point. Once dragging, each move adds only the
                // change since the previous event.
                if (dragging || Math.hypot(event.getX() - lastX, event.getY() - lastY) > touchSlop) {
                    offsetX += event.getX() - lastX;
                    offsetY += event.getY() - lastY;
                    dragging = true;
                    listener.onUserMapScroll();
                    invalidate();
                } else {
                    // Returning here keeps lastX and lastY at the down point.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging && floor != null) {
                    // This reverses onDraw's transform: with offset 100 and scale 0.5, a tap at x
                    // 300 maps to floor x 400.
                    FloorElement booth = floorPlanProvider.getBoothFromMapPosition(new GeolocationPosition(floor.getId(),
                            (event.getX() - offsetX) / scale(), (event.getY() - offsetY) / scale(), "", ""));
                    if (booth != null) {
                        listener.onBoothSelected(booth, false);
                    }
                }
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
