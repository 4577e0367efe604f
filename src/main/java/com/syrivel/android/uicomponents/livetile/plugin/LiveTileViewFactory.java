/*
 * Wraps another view factory so that tile collection nodes become live tile views while every
 * other node goes to the wrapped factory. A node is handled here when its type attribute is
 * "tileCollection" and hideOnAndroid is not "true". Each tile is built from the children of the
 * node's first child. Its action, images, colours, style and type come from attributes and child
 * tags, and its label is the string result of the tile's own data/sql query. The container's
 * aspect ratio comes from the height/width attributes, and the column count is used when it is
 * positive.
 */
package com.syrivel.android.uicomponents.livetile.plugin;

import android.content.Context;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.livetile.tile.Tile;
import com.syrivel.android.uicomponents.livetile.tile.TileBuilder;
import com.syrivel.android.uicomponents.livetile.ui.LiveTileSetContainerView;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Decorator class that manage the presentation of LiveTiles microapps.
 */
public class LiveTileViewFactory implements AppDriverViewFactory {

    public static final String TILE_TYPE_FLOOR_PLAN = "floorplanTile";
    public static final String TILE_TYPE_BASIC = "basicTile";

    private static final String TILE_COLLECTION_TAG = "tileCollection";
    private static final String TITLE_TAG = "title";
    private static final String BACKGROUND_IMAGE_TAG = "backgroundImage";
    private static final String BACKGROUND_COLOR_TAG = "backgroundColor";
    private static final String PLACEHOLDER_IMAGE_TAG = "placeholderImage";
    private static final String OVERLAY_IMAGE_TAG = "overlayImage";
    @Deprecated
    private static final String TARGET_ACTION_ATTRIBUTE = "action";
    private static final String SMART_ACTION_ATTRIBUTE = "smartaction";
    private static final String SMART_ACTION_NOT_GEOLOCATED_ATTRIBUTE = "smartactionNotGeolocated";
    private static final String TILE_TYPE_ATTRIBUTE = "tileType";

    private static final String TILE_STYLE_ATTRIBUTE = "style";
    private static final String RATIO_HEIGHT = "ratioHeight";
    private static final String RATIO_WIDTH = "ratioWidth";
    private static final String NUMBER_OF_COLUMNS = "cols";

    private final AppDriverViewFactory decoratedFactory;

    /**
     * Receives every node that newItem does not turn into a tile set.
     */
    LiveTileViewFactory(AppDriverViewFactory decoratedFactory) {
        this.decoratedFactory = decoratedFactory;
    }

    @Override
    public IView newItem(Context context, XMLNode childNodeToProcess) {
        if(isATileViewApplicable(childNodeToProcess)) {
            return buildLiveTileView(context, childNodeToProcess);
        }
        return decoratedFactory.newItem(context, childNodeToProcess);
    }

    private boolean isATileViewApplicable(XMLNode childNode) {
        // Only the text "true", in any letter case, hides the collection on Android.
        boolean isHideOnAndroid = childNode.getAttribute("hideOnAndroid").equalsIgnoreCase("true");
        return TILE_COLLECTION_TAG.equals(childNode.getAttribute("type")) && !isHideOnAndroid;
    }

    private IView buildLiveTileView(Context context, XMLNode childNodeToProcess) {
        List<Tile> tileList = retrieveTiles(context, childNodeToProcess);
        double ratio = retrieveRatio(childNodeToProcess);
        int numberOfColumns = retrieveNumberOfColumns(childNodeToProcess);

        // A column count of zero or less falls back to the container constructor without one.
        if(numberOfColumns > 0) {
            return new LiveTileSetContainerView(context, tileList, ratio, numberOfColumns);
        }else{
            return new LiveTileSetContainerView(context, tileList, ratio);
        }
    }

    private List<Tile> retrieveTiles(Context context, XMLNode rootNode) {
        List<Tile> tiles = new ArrayList();
        // Tiles are the grandchildren of the collection node, so the first child acts as the tile
        // list, and any other children are ignored; tile order follows node order.
        for (XMLNode tile : rootNode.getChildNodes().get(0).getChildNodes()) {
            tiles.add(new TileBuilder()
                    .action(getSmartAction(tile))
                    .title(tile.getUniqueChildNodesByTag(TITLE_TAG).getContent())
                    .style(tile.getAttribute(TILE_STYLE_ATTRIBUTE))
                    .label(retrieveLabelContent(context, tile))
                    .backgroundImage(tile.getUniqueChildNodesByTag(BACKGROUND_IMAGE_TAG).getContent())
                    .backgroundColor(tile.getUniqueChildNodesByTag(BACKGROUND_COLOR_TAG).getContent())
                    .tileType(tile.getAttribute(TILE_TYPE_ATTRIBUTE))
                    .actionNotGeolocated(tile.getAttribute(SMART_ACTION_NOT_GEOLOCATED_ATTRIBUTE))
                    .placeholderImage(tile.getUniqueChildNodesByTag(PLACEHOLDER_IMAGE_TAG).getContent())
                    .overlayImage(tile.getUniqueChildNodesByTag(OVERLAY_IMAGE_TAG).getContent())
                    .build(context));
        }
        return tiles;
    }

    /**
     * smartaction "" with action "openMap" returns "openMap"; a non-empty smartaction always wins.
     */
    private String getSmartAction(XMLNode rootNode) {
        String smartAction = rootNode.getAttribute(SMART_ACTION_ATTRIBUTE);
        if(StringUtils.isNullOrEmpty(smartAction)) {
            return rootNode.getAttribute(TARGET_ACTION_ATTRIBUTE);
        }
        return smartAction;
    }

    private String retrieveLabelContent(Context context, XMLNode rootNode) {
        XMLNode data = rootNode.getUniqueChildNodesByTag("data");
        return executeQuery(context, data.getUniqueChildNodesByTag("sql").getContent());
    }

    private String executeQuery(Context context, String query) {
        // An empty sql tag gives an empty label without building a database query.
        if(query.isEmpty()) {
            return "";
        }
        return SQLiteQueryFactory.buildShowDataQuery(context, query).execForString();
    }

    private double retrieveRatio(XMLNode rootNode) {
        double height = rootNode.getAttributeAsDouble(RATIO_HEIGHT);
        // A width of zero is read as 1, so height 2 and width 0 give 2.0, and height 1 and width 2
        // give 0.5.
        double width = (rootNode.getAttributeAsDouble(RATIO_WIDTH) == 0) ? 1 : rootNode.getAttributeAsDouble(RATIO_WIDTH);
        return height/width;
    }

    private int retrieveNumberOfColumns(XMLNode rootNode){
        return rootNode.getAttributeAsInt(NUMBER_OF_COLUMNS);
    }
}
