/*
 * Drives FloorPlanActivity and SmartMapActivity under Robolectric against a two-floor plan and a
 * small show database. setUp publishes the plan through OpenPages.release and writes the database
 * file. Each test launches an activity with intent extras, then works its views through public
 * fields and fixed child indices. The tests cover booth launches, routing and guidance, map taps,
 * search, the floor picker, shared locations, related-booth highlighting, the smart map banner and
 * background downsampling.
 */
package com.syrivel.android.map;

import static com.syrivel.testing.OpenPages.release;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.uicomponents.banner.view.ShowBannerFlipperView;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class FloorPlanActivityTest {

    /**
     * A single application instance serves the preferences, database path, job scheduler and
     * toasts the tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Hall A is 1000 by 600, with points p1, p3 and p2 along y 250, chained by two paths. Each
        // of its three 100 by 100 booths is tied to one point. Hall B holds only B1, which has no
        // point and no paths.
        release("floorplan.floorplan", "<floorplans><floor id=\"hallA\" title=\"Hall A\" width=\"1000\" height=\"600\">"
                + "<point id=\"p1\" x=\"150\" y=\"250\"/><point id=\"p2\" x=\"750\" y=\"250\"/><point id=\"p3\" x=\"450\" y=\"250\"/>"
                + "<path from=\"p1\" to=\"p3\"/><path from=\"p3\" to=\"p2\"/>"
                + "<booth id=\"A1\" label=\"A1\" x=\"100\" y=\"100\" width=\"100\" height=\"100\" point=\"p1\"/>"
                + "<booth id=\"A2\" label=\"A2\" x=\"700\" y=\"100\" width=\"100\" height=\"100\" point=\"p2\"/>"
                + "<booth id=\"A3\" label=\"A3\" x=\"400\" y=\"400\" width=\"100\" height=\"100\" point=\"p3\"/></floor>"
                + "<floor id=\"hallB\" title=\"Hall B\" width=\"500\" height=\"500\">"
                + "<booth id=\"B1\" label=\"B1\" x=\"100\" y=\"100\" width=\"100\" height=\"100\"/></floor></floorplans>");
        // The database is written at the app's root file path under SQLiteQueryFactory's show
        // database name, and closed before any activity launches.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(FileUtils.getRootFilePath(app, SQLiteQueryFactory.SHOW_DATABASE_FILE_NAME), null);
        db.execSQL("CREATE TABLE booth (id INTEGER, foreignId TEXT)");
        // foreignId holds the plan's booth id and id holds the numeric key that exhibitor_booth
        // uses. A3 has a booth row but no exhibitor.
        db.execSQL("INSERT INTO booth VALUES (1, 'A1'), (2, 'A2'), (3, 'A3')");
        db.execSQL("CREATE TABLE exhibitor (id TEXT, name TEXT, booth TEXT)");
        // A2 holds Blue and Bright and A1 holds Acme. Among these names, only Blue starts with
        // "Bl".
        db.execSQL("INSERT INTO exhibitor VALUES ('e1', 'Acme', 'A1'), ('e2', 'Blue', 'A2'), ('e3', 'Bright', 'A2')");
        db.execSQL("CREATE TABLE exhibitor_booth (exhibitor TEXT, booth INTEGER)");
        // Links Acme, e1, to booth key 2, which is A2, giving Acme a second booth besides A1.
        db.execSQL("INSERT INTO exhibitor_booth VALUES ('e1', 2)");
        db.close();
    }

    /**
     * setClass turns the given intent into the launch intent for that activity type. setup() runs
     * the lifecycle through resume and makes the activity visible.
     */
    private FloorPlanActivity launch(Class<? extends FloorPlanActivity> type, Intent extras) {
        return Robolectric.buildActivity(type, extras.setClass(app, type)).setup().get();
    }

    /**
     * Sends a down and an up at the same point and time, which the map treats as a tap.
     * Coordinates are surface pixels, not plan units.
     */
    private static void tap(View map, float x, float y) {
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void boothLaunchListsItsExhibitorsRoutesFromIAmHereGuidesAndGoesBack() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("map_position_type", "I_AM_HERE")
                .putString("map_position_foreign_id", "A1").putString("map_position_name", "Entrance").commit();
        // Launched on A2, so the title is the floor holding A2.
        FloorPlanActivity map = launch(FloorPlanActivity.class, new Intent().putExtra("boothId", "A2"));
        assertEquals("Hall A", map.getTitle().toString());
        assertTrue(shown(map.floorPlanLocationList));
        // Child 1 of the location list is its ListView, and it holds A2's two exhibitors.
        ListView list = (ListView) map.floorPlanLocationList.getChildAt(1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("the I am here position is used once", "", PreferenceManager.getDefaultSharedPreferences(app).getString("map_position_foreign_id", ""));

        // Row 1 is Bright.
        list.getAdapter().getView(1, null, list).performClick();
        assertTrue(shown(map.floorPlanInfoPanel));
        String panel = ((TextView) map.floorPlanInfoPanel.getChildAt(0)).getText() + "|" + ((TextView) map.floorPlanInfoPanel.getChildAt(2)).getText();
        // The walk runs from A1's centre (150,150) down 100 to p1, then 300 to p3, then 300 to p2,
        // then up 100 to A2's centre (750,150). That totals 800 plan units, shown as "800 m walk".
        assertEquals("centre, p1, p3, p2, centre", "Bright|800 m walk", panel);

        // Child 3 of the info panel starts guidance. One click on child 1 of the navigation panel
        // is then enough to reach the arrival view and its text.
        map.floorPlanInfoPanel.getChildAt(3).performClick();
        assertTrue(shown(map.navigationContainer));
        ((LinearLayout) map.navigationPanel).getChildAt(1).performClick();
        assertTrue(shown(map.findViewById(R.id.reached_destination_root)));
        assertEquals("You have arrived", ((TextView) map.floorPlanInfoPanel.getChildAt(2)).getText().toString());

        // The first back leaves guidance and returns to the location list. The next two backs
        // finish the activity.
        map.onBackPressed();
        assertTrue(shown(map.floorPlanLocationList));
        map.onBackPressed();
        map.onBackPressed();
        assertTrue(map.isFinishing());

        // An unknown booth id still opens Hall A, the first floor of the plan, but shows no
        // location list.
        FloorPlanActivity noSuchBooth = launch(FloorPlanActivity.class, new Intent().putExtra("boothId", "Z9"));
        assertEquals("Hall A", noSuchBooth.getTitle().toString());
        assertFalse(shown(noSuchBooth.floorPlanLocationList));
    }

    @Test
    public void boothTapsSearchFloorPickerAndSharedLocation() {
        // Adds booth Z9, with exhibitor Zeta, which no floor of the plan contains. Flag 0 opens
        // the database read-write.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(FileUtils.getRootFilePath(app, SQLiteQueryFactory.SHOW_DATABASE_FILE_NAME), null, 0);
        db.execSQL("INSERT INTO booth VALUES (9, 'Z9')");
        db.execSQL("INSERT INTO exhibitor VALUES ('e9', 'Zeta', 'Z9')");
        db.close();
        FloorPlanActivity map = launch(FloorPlanActivity.class, new Intent());
        View surface = map.mapSurfaceView;
        // Converts plan units to surface pixels, assuming the 1000 by 600 floor fits the surface
        // by its tighter side. For example, a 500 by 500 surface gives min(0.5, 0.83) = 0.5, so
        // plan point (150,150) is tapped at (75,75).
        float scale = Math.min(surface.getWidth() / 1000f, surface.getHeight() / 600f);
        // (450,450) is the centre of A3, a booth with no exhibitor, so the tap finds nothing to
        // show.
        tap(surface, 450 * scale, 450 * scale);
        assertEquals("Nothing found here", ShadowToast.getTextOfLatestToast());
        // (150,150) is the centre of A1. Tapping it opens Acme's panel and leaves a pending job
        // under the same id that StatisticsTest checks as the backend send.
        tap(surface, 150 * scale, 150 * scale);
        assertTrue(shown(map.floorPlanInfoPanel));
        assertNotNull("SET_LOCATION sent", app.getSystemService(JobScheduler.class).getPendingJob(280476));

        // Child 0 of the search selector is a row whose child 0 is the query field, and child 1 is
        // the results list.
        map.fabSearch.performClick();
        assertTrue(shown(map.searchSelector));
        ((EditText) ((LinearLayout) map.searchSelector.getChildAt(0)).getChildAt(0)).setText("Bl");
        ListView results = (ListView) map.searchSelector.getChildAt(1);
        // Of the exhibitors, only Blue matches "Bl", so the results hold one row.
        assertEquals(1, results.getAdapter().getCount());
        results.getAdapter().getView(0, null, results).performClick();
        assertFalse(shown(map.searchSelector));
        assertEquals("Blue", ((TextView) map.floorPlanInfoPanel.getChildAt(0)).getText().toString());
        // The results ListView is reused. After "Ze" only Zeta matches, and its panel opens even
        // though no floor holds its booth.
        map.fabSearch.performClick();
        ((EditText) ((LinearLayout) map.searchSelector.getChildAt(0)).getChildAt(0)).setText("Ze");
        results.getAdapter().getView(0, null, results).performClick();
        assertEquals("a booth that no floor holds", "Zeta", ((TextView) map.floorPlanInfoPanel.getChildAt(0)).getText().toString());

        // The floor picker is the latest dialog. Item 1 is Hall B, the second floor in the plan.
        map.fabFloor.performClick();
        AlertDialog floors = (AlertDialog) ShadowDialog.getLatestDialog();
        floors.getListView().performItemClick(null, 1, 1);
        assertEquals("Hall B", map.getTitle().toString());
        // On Hall B the activity's fabGeoloc field is null.
        assertNull("no positioning here", map.fabGeoloc);
    }

    @Test
    public void sharedLocationOpensOnItsOwnFloor() {
        // The shared location's floor extra picks Hall B over the default first floor.
        FloorPlanActivity map = launch(FloorPlanActivity.class, new Intent().putExtra("sharedLocationFloor", "hallB")
                .putExtra("sharedLocationX", 150f).putExtra("sharedLocationY", 120f).putExtra("sharedLocationName", "Meeting point"));
        assertEquals("Hall B", map.getTitle().toString());
        assertTrue(shown(map.floorPlanInfoPanel));
        // (150,120) lies inside B1, which spans 100 to 200 on both axes, so B1's label follows the
        // shared name.
        assertEquals("Meeting point · B1", ((TextView) map.floorPlanInfoPanel.getChildAt(0)).getText().toString());
    }

    @Test
    public void goNowAfterASwapGuidesToTheNewDestination() {
        // Opens on A1, so Acme is one end of the route. Child 0 of the route selector opens the
        // search, where Blue is picked.
        FloorPlanActivity map = launch(FloorPlanActivity.class, new Intent().putExtra("boothId", "A1"));
        map.routeSelector.getChildAt(0).performClick();
        ((EditText) ((LinearLayout) map.searchSelector.getChildAt(0)).getChildAt(0)).setText("Bl");
        ListView results = (ListView) map.searchSelector.getChildAt(1);
        results.getAdapter().getView(0, null, results).performClick();
        // Child 2 of the route selector swaps the ends. The expected guidance text then has Blue
        // as destination and Acme as start.
        map.routeSelector.getChildAt(2).performClick();
        map.floorPlanInfoPanel.getChildAt(3).performClick();
        assertEquals("To Blue at A2, from Acme", ((TextView) ((LinearLayout) map.navigationPanel).getChildAt(0)).getText().toString());
    }

    /**
     * Native graphics mode makes draw produce real pixels that getPixel can read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anExhibitorsFurtherBoothIsHighlightedAndOpensOnTap() {
        FloorPlanActivity map = launch(FloorPlanActivity.class, new Intent().putExtra("boothId", "A1"));
        // Child 4 of the info panel lists Acme's other booths, found through its exhibitor_booth
        // row.
        LinearLayout related = (LinearLayout) map.floorPlanInfoPanel.getChildAt(4);
        assertEquals("Also at A2", ((TextView) related.getChildAt(0)).getText().toString());
        View surface = map.mapSurfaceView;
        Bitmap drawn = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
        surface.draw(new Canvas(drawn));
        float scale = Math.min(surface.getWidth() / 1000f, surface.getHeight() / 600f);
        // Plan point (790,190) lies inside A2 (700 to 800, 100 to 200), just short of its corner,
        // and is scaled like the taps.
        assertEquals("A2 in orange", Color.rgb(251, 140, 0), drawn.getPixel((int) (790 * scale), (int) (190 * scale)));

        // Tapping the related booth opens A2's location list, whose child 0 is the booth label.
        related.getChildAt(0).performClick();
        assertTrue(shown(map.floorPlanLocationList));
        assertEquals("A2", ((TextView) map.floorPlanLocationList.getChildAt(0)).getText().toString());
    }

    @Test
    public void smartMapShowsAFlippingBannerFromItsPage() throws Exception {
        // The banner's query selects every exhibitor name, and setUp inserts three, so the flipper
        // holds three views.
        release("offers.page", "<page><group><item type=\"banner\"><sql>SELECT name FROM exhibitor</sql></item></group></page>");
        FloorPlanActivity smartMap = launch(SmartMapActivity.class, new Intent().putExtra("pageId", "offers"));
        LinearLayout banner = smartMap.findViewById(R.id.floor_plan_activity_bannerView);
        assertTrue(shown(banner));
        ShowBannerFlipperView flipper = (ShowBannerFlipperView) banner.getChildAt(0);
        assertEquals(3, flipper.getCount());
        // Flipping follows window focus: it starts on gain and stops on loss.
        smartMap.onWindowFocusChanged(true);
        assertTrue(flipper.isFlipping());
        smartMap.onWindowFocusChanged(false);
        assertFalse(flipper.isFlipping());

        // A page id with no released page leaves the banner container hidden.
        LinearLayout noBanner = launch(SmartMapActivity.class, new Intent().putExtra("pageId", "missing"))
                .findViewById(R.id.floor_plan_activity_bannerView);
        assertFalse(shown(noBanner));
    }

    @Test
    public void floorBackgroundIsHalvedOnlyWhileBothSidesStayAtOrAboveTheMaximum() throws Exception {
        // Each row is width, height and expected decoded width. Halving continues while both
        // halved sides stay at or above 2048. For 4100 by 1000, the halved height of 500 is below
        // 2048, so the width stays 4100. For 8400 by 4200, one halving gives 4200 by 2100; a
        // second would give a height of 1050, so it stops at 4200.
        for (int[] size : new int[][]{{4100, 1000, 4100}, {8400, 4200, 4200}}) {
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            // ImageIO encodes a blank PNG of the given size on the JVM, so no image file is
            // needed.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(size[0], size[1], java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
            java.io.InputStream in = new java.io.BufferedInputStream(new java.io.ByteArrayInputStream(png.toByteArray()));
            // The read limit exceeds the PNG's size, so a reset() after reading any part of it
            // still returns to the start.
            in.mark(png.size() + 1);
            assertEquals("maximum 2048", size[2], com.syrivel.android.map.renderer.ImageLoader.decodeSampledBitmapFromIS(app, in).getWidth());
        }
    }
}
