/*
 * Lays out tiles as a grid of equal cells, with one TextView child for each tile. Children are
 * added in list order, and onMeasure and onLayout both derive each cell's place from a child's
 * index, using the same column count and ratio. Each child takes its text, color and images from
 * its Tile when it is created. The action is chosen only when the tile is tapped, based on the
 * stored map position at that moment.
 */
package com.syrivel.android.uicomponents.livetile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.livetile.plugin.LiveTileViewFactory;
import com.syrivel.android.uicomponents.livetile.tile.Tile;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import java.io.File;
import java.util.List;

/**
 * A grid of live tiles, each as high as its width times the ratio (square when the ratio is 0). A
 * tap runs the tile's smart action.
 */
public class LiveTileSetContainerView extends ViewGroup implements IView {

    private static final int DEFAULT_NUMBER_OF_COLUMNS = 2;
    private static final int DEFAULT_TILE_COLOR = Color.DKGRAY;

    private final double ratio;
    private final int numberOfColumns;

    public LiveTileSetContainerView(Context context, List<Tile> tiles, double ratio, int numberOfColumns) {
        super(context);
        // Any ratio of 0 or below becomes 1, which makes the cells square.
        this.ratio = ratio > 0 ? ratio : 1;
        this.numberOfColumns = numberOfColumns;
        // The list order decides where each tile sits: row by row, from left to right.
        for (Tile tile : tiles) {
            addView(newTileView(tile));
        }
    }

    public LiveTileSetContainerView(Context context, List<Tile> tiles, double ratio) {
        this(context, tiles, ratio, DEFAULT_NUMBER_OF_COLUMNS);
    }

    private View newTileView(final Tile tile) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        // The label goes on a second line only when it is non-empty. For example, title "Map" with
        // label "" shows just "Map".
        view.setText(StringUtils.isNullOrEmpty(tile.getLabel()) ? tile.getTitle() : tile.getTitle() + "\n" + tile.getLabel());
        // The color is set first so that it shows when no image decodes, and a decoded bitmap
        // replaces it as the background.
        view.setBackgroundColor(parseColor(tile.getBackgroundColor()));
        // A missing or undecodable background file yields null, which falls back to the
        // placeholder image.
        Bitmap background = decode(tile.getBackgroundImage());
        if (background == null) {
            background = decode(tile.getPlaceholderImage());
        }
        if (background != null) {
            view.setBackground(new BitmapDrawable(getResources(), background));
        }
        Bitmap overlay = decode(tile.getOverlayImage());
        if (overlay != null) {
            view.setForeground(new BitmapDrawable(getResources(), overlay));
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is resolved at tap time, so the geolocation state is read when the
                // tile is tapped and not when the view was built.
                String action = smartActionOf(tile);
                // An empty action sends no broadcast, so the tap does nothing.
                if (!StringUtils.isNullOrEmpty(action)) {
                    getContext().sendBroadcast(NavigationIntentFactory.newSmartActionIntent(action, getContext()));
                }
            }
        });
        return view;
    }

    /**
     * A floor plan tile runs its not-geolocated action while the user's position is unknown.
     */
    private String smartActionOf(Tile tile) {
        // The user counts as geolocated only when the stored map position names a floor plan.
        boolean notGeolocated = StringUtils.isNullOrEmpty(MapPositionPersistentStorage.load(getContext()).getFloorplan());
        // All three conditions must hold; otherwise, and for every other tile type, the regular
        // action is used.
        if (LiveTileViewFactory.TILE_TYPE_FLOOR_PLAN.equals(tile.getTileType()) && notGeolocated
                && !StringUtils.isNullOrEmpty(tile.getActionNotGeolocated())) {
            return tile.getActionNotGeolocated();
        }
        return tile.getAction();
    }

    private static int parseColor(String color) {
        // A color that is empty and a color Color.parseColor rejects both fall back to dark gray.
        if (StringUtils.isNullOrEmpty(color)) {
            return DEFAULT_TILE_COLOR;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return DEFAULT_TILE_COLOR;
        }
    }

    private static Bitmap decode(File image) {
        // BitmapFactory.decodeFile returns null for a file that is missing or cannot be decoded,
        // so callers check only for null.
        return image == null ? null : BitmapFactory.decodeFile(image.getPath());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division leaves any remainder of the width unused at the right edge.
        int tileWidth = width / numberOfColumns;
        int tileHeight = (int) (tileWidth * ratio);
        // This rounds the row count up. For example, 5 tiles in 2 columns give (5 + 1) / 2 = 3
        // rows; at a width of 1080 and a ratio of 1.5, each cell is 540 by 810 and the total
        // height is 2430.
        int rows = (getChildCount() + numberOfColumns - 1) / numberOfColumns;
        for (int i = 0; i < getChildCount(); i++) {
            // EXACTLY forces every child to the cell size whatever its text, so all children share
            // one measured size.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(tileWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(tileHeight, MeasureSpec.EXACTLY));
        }
        // heightMeasureSpec is ignored, and the height is always the rows times the cell height.
        setMeasuredDimension(width, rows * tileHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View tile = getChildAt(i);
            // The cell comes from the index. For example, with 2 columns, child 3 is in column 1
            // and row 1, so its corner is at (540, 810) for 540 by 810 cells.
            int x = (i % numberOfColumns) * tile.getMeasuredWidth();
            int y = (i / numberOfColumns) * tile.getMeasuredHeight();
            tile.layout(x, y, x + tile.getMeasuredWidth(), y + tile.getMeasuredHeight());
        }
    }
}
