/*
 * Extends the base row with exhibitor columns read from the same cursor row: featured and visited
 * flags, hall, booth, image path, icon index, and booth and hall colours. The visited column is
 * optional, and its index is kept so that setVisited changes the value only when the cursor had
 * that column. An exhibitor reports the EXHIBITOR data type and is always shortlistable, so the
 * adapter gives every exhibitor row a shortlist click and icon.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

public class Exhibitor extends AbstractEntity {
    private static final String EXHIBIT_HALL = "exhibitHall";
    private static final String IMAGE_PATH = "path";
    /**
     * This hides the inherited ICON_INDEX constant, which holds the same column name.
     */
    private static final String ICON_INDEX = "icon_index";

    private final boolean featured;
    private boolean visited;
    /**
     * -1 means the cursor had no "visited" column; the value is fixed at construction.
     */
    private final int visitedColumnIndex;
    private String exhibitHall;
    private String booth;
    private String path;
    private String boothTextColor;
    private String boothBackgroundColor;
    private String hallTextColor;
    private int icon_index;

    public Exhibitor(Cursor cursor) {
        super(cursor);

        featured = SQLiteQueryUtils.getBoolean(cursor, "featured");
        visitedColumnIndex = cursor.getColumnIndex("visited");
        // The && short-circuits, so the boolean is read only when the column exists; without the
        // column, visited is false.
        visited = visitedColumnIndex != -1 && SQLiteQueryUtils.getBoolean(cursor, visitedColumnIndex);
        exhibitHall = SQLiteQueryUtils.getStringFromFieldName(cursor, EXHIBIT_HALL);
        booth = SQLiteQueryUtils.getStringFromFieldName(cursor, "booth");
        path = SQLiteQueryUtils.getStringFromFieldName(cursor, IMAGE_PATH);
        // The view holder uses this value as an index into the near-me drawables, and any value
        // outside 0 to 3 gets the last drawable.
        icon_index = SQLiteQueryUtils.getInt(cursor, ICON_INDEX);
        boothTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, BOOTH_TEXT_COLOR);
        boothBackgroundColor = SQLiteQueryUtils.getStringFromFieldName(cursor, BOOTH_BACKGROUND_COLOR);
        hallTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, HALL_TEXT_COLOR);
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.EXHIBITOR;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isVisited() {
        return visited;
    }

    /**
     * The call is ignored when the cursor had no visited column, so isVisited keeps returning
     * false.
     */
    public void setVisited(boolean visited) {
        if (visitedColumnExists()) {
            this.visited = visited;
        }
    }

    public boolean visitedColumnExists() {
        return visitedColumnIndex != -1;
    }

    public String getExhibitHall() {
        return exhibitHall;
    }

    public void setExhibitHall(String exhibitHall) {
        this.exhibitHall = exhibitHall;
    }

    public String getBooth() {
        return booth;
    }

    public void setBooth(String booth) {
        this.booth = booth;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBoothTextColor() {
        return boothTextColor;
    }

    public void setBoothTextColor(String boothTextColor) {
        this.boothTextColor = boothTextColor;
    }

    public String getBoothBackgroundColor() {
        return boothBackgroundColor;
    }

    public void setBoothBackgroundColor(String boothBackgroundColor) {
        this.boothBackgroundColor = boothBackgroundColor;
    }

    public String getHallTextColor() {
        return hallTextColor;
    }

    public void setHallTextColor(String hallTextColor) {
        this.hallTextColor = hallTextColor;
    }

    @Override
    public int getIcon_index() {
        return icon_index;
    }

    public void setIcon_index(int icon_index) {
        this.icon_index = icon_index;
    }

    @Override
    public boolean isShortlistable() {
        return true;
    }
}
