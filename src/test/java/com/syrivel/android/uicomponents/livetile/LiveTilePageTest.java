/*
 * Checks that a tile collection on a page is built from the page XML. Each tile's label joins its
 * title to the result of its SQL query, and a failing query leaves only the title. A collection
 * flagged hideOnAndroid is not added, tile sizes follow the collection's ratio, and a tap
 * broadcasts the tile's smart action. The show database is seeded before the page opens, because
 * the labels are asserted as soon as the page's content comes back.
 */
package com.syrivel.android.uicomponents.livetile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.uicomponents.livetile.ui.LiveTileSetContainerView;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.testing.OpenPages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveTilePageTest {

    @Rule
    public final OpenPages pages = new OpenPages();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the smart-action name from the last broadcast sent. If nothing was sent, get(-1) on
     * the empty list throws IndexOutOfBoundsException.
     */
    private String lastSmartAction() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1).getStringExtra(NavigationIntentFactory.EXTRA_SMART_ACTION_NAME);
    }

    @Test
    public void tileCollectionShowsSqlLabelsAndTapsRunSmartActions() throws Exception {
        // Creates the show database at the root file path, where the first tile's query must find
        // its rows.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(FileUtils.getRootFilePath(app, SQLiteQueryFactory.SHOW_DATABASE_FILE_NAME), null);
        db.execSQL("CREATE TABLE exhibitor (id TEXT)");
        // Two rows, so the first tile's count query gives 2 and its label becomes "Exhibitors\n2".
        db.execSQL("INSERT INTO exhibitor VALUES ('1'), ('2')");
        db.close();

        // The third tile queries a table that does not exist. The second collection is hidden and
        // has no tiles.
        ViewGroup content = pages.open("tiles", "<group>" + "<item type=\"tileCollection\" ratioHeight=\"3\" ratioWidth=\"4\"><tiles>"
                + "<tile smartaction=\"page/exhibitors\"><title>Exhibitors</title><data><sql>SELECT count(*) FROM exhibitor</sql></data></tile>"
                + "<tile action=\"page/map\" tileType=\"floorplanTile\" smartactionNotGeolocated=\"page/where\"><title>Map</title></tile>"
                + "<tile><title>Broken</title><data><sql>SELECT nothing FROM nowhere</sql></data></tile>"
                + "</tiles></item><item type=\"tileCollection\" hideOnAndroid=\"TRUE\"><tiles/></item></group>");

        assertEquals("the hidden collection is skipped", 1, content.getChildCount());
        LiveTileSetContainerView tiles = (LiveTileSetContainerView) content.getChildAt(0);
        // The title and the query result are joined by a newline.
        assertEquals("Exhibitors\n2", ((TextView) tiles.getChildAt(0)).getText().toString());
        // The failed query leaves only the title, and the page still builds.
        assertEquals("Broken", ((TextView) tiles.getChildAt(2)).getText().toString());

        // Only the width is fixed at 400, so the view picks its own height. Two columns of 200 at
        // a 4:3 ratio give tiles 150 high, and three tiles fill two rows, so the height is 300.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals("two rows of 200x150 tiles", 300, tiles.getMeasuredHeight());

        tiles.getChildAt(0).performClick();
        assertEquals("page/exhibitors", lastSmartAction());
        tiles.getChildAt(1).performClick();
        // No floorplan position is stored yet, so the map tile uses smartactionNotGeolocated.
        assertEquals("no position: the not-geolocated action", "page/where", lastSmartAction());
        // commit writes synchronously, so the position is stored before the next click, and the
        // tile then uses its action attribute.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("map_position_floorplan", "hallA").commit();
        tiles.getChildAt(1).performClick();
        assertEquals("the deprecated action attribute", "page/map", lastSmartAction());
    }
}
