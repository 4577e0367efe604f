/*
 * Holds one list row read from the current row of a database cursor. The constructor copies the
 * id, name, shortlist state, colour strings and a set of flag positions from named columns.
 * Subclasses add their own columns and report the data type, the icon index and whether the row
 * can be shortlisted. The static arrays map flag positions to view ids and icon indexes to
 * drawables, and the adapter's view holder reads them when it draws a row.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.ArrayList;

public abstract class AbstractEntity {
    protected static final String ICON_INDEX = "icon_index";

    protected final String id;
    /**
     * Zero-based positions into FLAG_RES_IDS of the flags set in this row; for example, columns
     * FLAG_1 and FLAG_3 true give [0, 2].
     */
    private ArrayList<Byte> flagsNumbers;
    protected String name;
    protected String backgroundColor;
    protected String startBarColor;
    protected String titleTextColor;
    protected String subtitleTextColor;
    protected boolean shortlisted;

    public static final String BOOTH_TEXT_COLOR = "boothTextColor";
    public static final String BOOTH_BACKGROUND_COLOR = "boothBackgroundColor";
    public static final String HALL_TEXT_COLOR = "hallTextColor";
    public static final String HALL = "hall";
    public static final String START_BAR_COLOR = "startBarColor";
    public static final String SUBTITLE_TEXT_COLOR = "subtitleTextColor";
    public static final String TIME_TEXT_COLOR = "timeTextColor";
    public static final String TITLE_TEXT_COLOR = "titleTextColor";
    /**
     * Position i in this array corresponds to database column FLAG_(i+1) and to the view holder's
     * flagViews[i], so its length fixes how many flag columns are read.
     */
    public static final int[] FLAG_RES_IDS = {
            R.id.db_flag_1,
            R.id.db_flag_2,
            R.id.db_flag_3,
            R.id.db_flag_4,
            R.id.db_flag_5,
            R.id.db_flag_6,
            R.id.db_flag_7,
            R.id.db_flag_8,
            R.id.db_flag_9
    };
    /**
     * REGULAR_TARGETS and FEATURED_TARGETS must keep the same length, because the view holder
     * checks an icon index against REGULAR_TARGETS.length and then indexes either array with it.
     */
    public static final int[] REGULAR_TARGETS = {
            R.drawable.nearme1_gray,
            R.drawable.nearme2_gray,
            R.drawable.nearme3_gray,
            R.drawable.nearme4_gray
    };
    public static final int[] FEATURED_TARGETS = {
            R.drawable.nearme1_white,
            R.drawable.nearme2_white,
            R.drawable.nearme3_white,
            R.drawable.nearme4_white
    };

    public AbstractEntity(Cursor cursor) {
        flagsNumbers = new ArrayList<>();
        id = SQLiteQueryUtils.getStringFromFieldName(cursor, "id");
        name = SQLiteQueryUtils.getStringFromFieldName(cursor, "name");
        setShortlisted(SQLiteQueryUtils.getBoolean(cursor, "shortlist"));

        initFlags(cursor);

        backgroundColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "backgroundColor");
        startBarColor = SQLiteQueryUtils.getStringFromFieldName(cursor, START_BAR_COLOR);
        titleTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, TITLE_TEXT_COLOR);
        subtitleTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, SUBTITLE_TEXT_COLOR);
    }

    private void initFlags(Cursor cursor) {
        flagsNumbers = new ArrayList<>();
        // The counter is a byte so each added position autoboxes to Byte, matching the byte index
        // the view holder passes to contains; with an int counter the values would box as Integer
        // and no flag would ever match.
        for (byte i = 0; i < FLAG_RES_IDS.length; i++) {
            int flag = i + 1; // columns numbering starts from 1
            // Column names are built as FLAG_1 through FLAG_9, one per entry of FLAG_RES_IDS.
            if (SQLiteQueryUtils.getBoolean(cursor, "FLAG_" + flag)) {
                flagsNumbers.add(i);
            }
        }
    }

    public abstract DataTypeEnum getDataType();

    public String getId() {
        return id;
    }

    /**
     * Returns the instance's own list rather than a copy, so changes made by a caller alter this
     * entity's flags.
     */
    public ArrayList<Byte> getFlagsNumbers() {
        return flagsNumbers;
    }

    public String getName() {
        return name;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getStartBarColor() {
        return startBarColor;
    }

    public void setStartBarColor(String startBarColor) {
        this.startBarColor = startBarColor;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(String titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public String getSubtitleTextColor() {
        return subtitleTextColor;
    }

    public void setSubtitleTextColor(String subtitleTextColor) {
        this.subtitleTextColor = subtitleTextColor;
    }

    public abstract int getIcon_index();

    public abstract boolean isShortlistable();

    public boolean getShortlisted() {
        return shortlisted;
    }

    public void setShortlisted(boolean shortlisted) {
        this.shortlisted = shortlisted;
    }

    public String getSmartActionSuffix(){
        // Joins the subclass's action prefix and the id with a slash, so prefix P and id 42 give
        // "P/42"; the adapter prepends "shortlist" or "unshortlist" to this.
        return getDataType().getSmartActionNamePrefix() + "/" + getId();
    }
}
