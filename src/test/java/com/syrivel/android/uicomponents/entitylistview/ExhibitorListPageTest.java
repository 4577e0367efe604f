/*
 * Opens exhibitor list pages through OpenPages against 60 exhibitors, Ex00 to Ex59, each owned by
 * u1 and each with an x equal to its index. Tests build the list item's XML, open it as a page,
 * and check paging and row decoration, opening a details page, filters, shortlist toggling for a
 * logged user, and the near-me list's use of the stored map position.
 */
package com.syrivel.android.uicomponents.entitylistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.uicomponents.entitylistview.fastscroll.FastScrollRecyclerView;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.testing.OpenPages;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorListPageTest {

    /**
     * Left-joins the user's shortlist to flag shortlisted rows and excludes rows owned by :user.
     * :wheres is where the page's filters are inserted.
     */
    private static final String LIST_SQL = "SELECT e.*, s.target_id IS NOT NULL AS shortlist FROM exhibitor e"
            + " LEFT JOIN userdata.shortlist s ON s.target_type = 'exhibitor' AND s.target_id = e.id"
            + " WHERE e.owner != :user :wheres ORDER BY e.name";

    @Rule
    public final OpenPages pages = new OpenPages();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(FileUtils.getRootFilePath(app, SQLiteQueryFactory.SHOW_DATABASE_FILE_NAME), null);
        db.execSQL("CREATE TABLE exhibitor (id TEXT, name TEXT, owner TEXT, x REAL, backgroundColor TEXT, startBarColor TEXT, FLAG_2 INTEGER, icon_index INTEGER)");
        for (int i = 0; i < 60; i++) {
            // Row i gets id "i", name Ex followed by two digits, and x = i. Only row 0 has colours
            // and FLAG_2 set to 1.
            db.execSQL("INSERT INTO exhibitor VALUES (?, ?, 'u1', ?, ?, ?, ?, 1)", new Object[]{"" + i, String.format("Ex%02d", i), i,
                    i == 0 ? "#FF0000" : null, i == 0 ? "#00FF00" : null, i == 0 ? 1 : 0});
        }
        db.close();
    }

    private RecyclerView openList(String itemAttributes, String sql, String... filters) throws Exception {
        // The SQL and filters sit inside XML, so callers escape comparison signs as &lt; and &gt;.
        StringBuilder item = new StringBuilder("<group><item type=\"list\" dataType=\"exhibitor\" " + itemAttributes + "><sql>" + sql + "</sql>");
        for (String filter : filters) item.append("<filter>").append(filter).append("</filter>");
        // Child 0 of the opened page is the list's RecyclerView.
        return (RecyclerView) pages.open("list", item + "</item></group>").getChildAt(0);
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.db_name)).getText().toString();
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void rowsArePagedColouredFlaggedAndOpenTheirDetailsPage() throws Exception {
        RecyclerView list = openList("targetRef=\"exhibitorDetails\" targetParameterName=\"exhibitorId\"", LIST_SQL);
        // The first page loads 50 of the 60 rows.
        assertEquals(50, list.getAdapter().getItemCount());
        // Position 1 is Ex01, whose section name is "EX0".
        assertEquals("EX0", ((FastScrollRecyclerView.SectionedAdapter) list.getAdapter()).getSectionName(1));

        View first = list.getChildAt(0);
        assertEquals("Ex00", name(list, 0));
        // Row 0 shows its start bar and flag 2 because it has a startBarColor and FLAG_2 = 1. Flag
        // 1 is gone, and row 1, which has no colour, keeps an invisible start bar.
        assertEquals(View.VISIBLE, first.findViewById(R.id.start_bar_view).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.db_flag_2).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.db_flag_1).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.start_bar_view).getVisibility());
        // The near-me icon is gone because this list has no nearMe sub-layout.
        assertEquals(View.GONE, first.findViewById(R.id.near_me_icon).getVisibility());
        // The details page is released before the click. Its query reads :exhibitorId, which is
        // the list's targetParameterName.
        OpenPages.release("exhibitorDetails.page", "<page><group><item type=\"list\" dataType=\"exhibitor\">"
                + "<sql>SELECT * FROM exhibitor WHERE id = :exhibitorId</sql></item></group></page>");
        list.getChildAt(1).findViewById(R.id.db_openDetailsView).performClick();
        // Idling the main looper runs the posted click handling, which starts the details
        // activity.
        shadowOf(app.getMainLooper()).idle();
        RecyclerView details = (RecyclerView) OpenPages.content(pages.openStarted(shadowOf(app).getNextStartedActivity())).getChildAt(0);
        assertEquals(1, details.getAdapter().getItemCount());
        assertEquals("Ex01", name(details, 0));

        list.scrollToPosition(49);
        // Gives the list a 480 by 800 size so that scrolling past its last row makes it load the
        // next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.scrollBy(0, 100);
        // 50 rows plus a second page of the remaining 10 make 60.
        assertEquals("the second page, of 10", 60, list.getAdapter().getItemCount());

    }

    @Test
    public void filtersKeepOnlyTheRowsThatMatchThemAll() throws Exception {
        // x >= 10 and x < 12 together leave only Ex10 and Ex11.
        RecyclerView list = openList("", LIST_SQL, " AND e.x &gt;= 10", " AND e.x &lt; 12");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ex10", name(list, 0));
    }

    @Test
    public void heartTogglesTheStoredShortlistOnlyForALoggedUser() throws Exception {
        RecyclerView list = openList("", LIST_SQL);
        int broadcasts = shadowOf(app).getBroadcastIntents().size();
        // With no logged user, tapping the heart sends no broadcast.
        list.getChildAt(0).findViewById(R.id.shortlist_iconContainer).performClick();
        shadowOf(app.getMainLooper()).idle();
        assertEquals("logged out: nothing sent", broadcasts, shadowOf(app).getBroadcastIntents().size());

        // Logs in as u2, who owns no row, so every row is listed.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(LoginService.LOGGED_USER_ID_KEY, "u2").commit();
        list = openList("", LIST_SQL);
        list.getChildAt(0).findViewById(R.id.shortlist_iconContainer).performClick();
        shadowOf(app.getMainLooper()).idle();
        // The smart action names the shortlist, the type and row 0's id.
        assertEquals("shortlist/exhibitor/0", lastBroadcast().getStringExtra(NavigationIntentFactory.EXTRA_SMART_ACTION_NAME));

        // Reopening the list reruns the join, so only row 0 shows the filled heart.
        list = openList("", LIST_SQL);
        ImageView heart = list.getChildAt(0).findViewById(R.id.shortlist_iconContainer);
        assertEquals(R.drawable.ic_favorite_on, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_favorite_off,
                shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.shortlist_iconContainer)).getDrawable()).getCreatedFromResId());

        // u1 owns all 60 rows, so "owner != :user" excludes every one.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(LoginService.LOGGED_USER_ID_KEY, "u1").commit();
        assertEquals("the :user token", 0, openList("", LIST_SQL).getAdapter().getItemCount());
    }

    @Test
    public void nearMeListUsesTheStoredPositionAndShowsTargets() throws Exception {
        // :start_x comes from the stored map_position_x, and :range is the near-me range.
        String nearSql = "SELECT * FROM exhibitor WHERE abs(x - :start_x) &lt;= :range ORDER BY name";
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("map_position_floorplan", "A")
                .putFloat("map_position_x", 100).commit();
        RecyclerView list = openList("subLayoutRef=\"nearMe\"", nearSql);
        // With x = 100, |x - 100| <= 50 holds only for x from 50 to 59, which is 10 rows of the 0
        // to 59 range.
        assertEquals("x from 50 to 59 within 50 of 100", 10, list.getAdapter().getItemCount());
        ImageView target = list.getChildAt(0).findViewById(R.id.near_me_icon);
        assertEquals(View.VISIBLE, target.getVisibility());
        // The near-me sub-layout shows a target icon on each row, drawn from nearme2_gray for the
        // first.
        assertEquals(R.drawable.nearme2_gray, shadowOf(target.getDrawable()).getCreatedFromResId());
    }
}
