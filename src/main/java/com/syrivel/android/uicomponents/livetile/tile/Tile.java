/*
 * Holds one tile's attributes for the tile grid. TileBuilder collects the page's strings, turns
 * the image names into files and then calls the package-private constructor. The view reads the
 * result only through the getters, and every field is final, so a built tile does not change.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import java.io.File;

/**
 * A live tile as a page describes it; "" or null for what it leaves out.
 */
public class Tile {

    final String action;
    final String title;
    final String label;
    final File backgroundImage;
    final String backgroundColor;
    final String tileType;
    final String actionNotGeolocated;
    final File placeholderImage;
    final File overlayImage;

    /**
     * Only TileBuilder calls this constructor. The builder's fields start as "", so a text
     * attribute that was never set arrives here as "" and not as null.
     */
    Tile(TileBuilder builder, File backgroundImage, File placeholderImage, File overlayImage) {
        this.action = builder.action;
        this.title = builder.title;
        this.label = builder.label;
        this.backgroundColor = builder.backgroundColor;
        this.tileType = builder.tileType;
        this.actionNotGeolocated = builder.actionNotGeolocated;
        // The three files come from the parameters and not from the builder, because the builder
        // holds only image names and resolves them in build.
        this.backgroundImage = backgroundImage;
        this.placeholderImage = placeholderImage;
        this.overlayImage = overlayImage;
    }

    public String getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTileType() {
        return tileType;
    }

    public String getActionNotGeolocated() {
        return actionNotGeolocated;
    }

    /** The downloaded image file, or null when the tile names none. */
    public File getBackgroundImage() {
        return backgroundImage;
    }

    public File getPlaceholderImage() {
        return placeholderImage;
    }

    public File getOverlayImage() {
        return overlayImage;
    }
}
