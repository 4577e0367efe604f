/*
 * Collects a tile's attributes through chained setters, each of which returns the builder, and
 * then build creates the Tile. In build the three image names become files under the app's assets
 * folder, while the text attributes are copied as they stand. An attribute that was never set
 * stays "", but a setter that is passed null stores null.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import android.content.Context;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.FileUtils;

import java.io.File;

public class TileBuilder {

    /** The folder of the downloaded assets, in the app's storage. */
    private static final String ASSETS_FOLDER = "assets";

    /**
     * Defaults of "" let the view treat an unset attribute the same way as an empty one.
     */
    String action = "";
    String title = "";
    String label = "";
    String backgroundImage = "";
    String backgroundColor = "";
    String tileType = "";
    String actionNotGeolocated = "";
    String placeholderImage = "";
    String overlayImage = "";

    public TileBuilder action(String action) {
        this.action = action;
        return this;
    }

    public TileBuilder title(String title) {
        this.title = title;
        return this;
    }

    /** No tile has a style of its own. */
    public TileBuilder style(String style) {
        return this;
    }

    public TileBuilder label(String label) {
        this.label = label;
        return this;
    }

    public TileBuilder backgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
        return this;
    }

    public TileBuilder backgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public TileBuilder tileType(String tileType) {
        this.tileType = tileType;
        return this;
    }

    public TileBuilder actionNotGeolocated(String actionNotGeolocated) {
        this.actionNotGeolocated = actionNotGeolocated;
        return this;
    }

    public TileBuilder placeholderImage(String placeholderImage) {
        this.placeholderImage = placeholderImage;
        return this;
    }

    public TileBuilder overlayImage(String overlayImage) {
        this.overlayImage = overlayImage;
        return this;
    }

    /**
     * Image names become the downloaded asset files of that name.
     */
    public Tile build(Context context) {
        // The file arguments must follow the constructor's order: background, then placeholder,
        // then overlay. Each name is resolved on its own, so an empty name affects only its own
        // file.
        return new Tile(this, asset(context, backgroundImage), asset(context, placeholderImage), asset(context, overlayImage));
    }

    private static File asset(Context context, String name) {
        // A null or empty name gives null, and the view then skips decoding that image. The file's
        // existence is not checked here. For example, "a.png" becomes a file named a.png in the
        // folder that FileUtils.getRootFilePath returns for "assets".
        return StringUtils.isNullOrEmpty(name) ? null : new File(FileUtils.getRootFilePath(context, ASSETS_FOLDER), name);
    }
}
