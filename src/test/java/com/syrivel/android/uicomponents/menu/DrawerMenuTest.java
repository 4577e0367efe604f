/*
 * Exercises the drawer menu and its notification counters. A counters release file defines an SQL
 * count and a sum of other counters, which feed the action-bar badge and the menu item labels. The
 * home button toggles the drawer. Turning system notifications off makes hasAllPermissions false
 * once another page opens. updateArticleStatus writes to the show database when logged out, and to
 * the user's badge preference when logged in. setUp seeds the database and both release files
 * before each test.
 */
package com.syrivel.android.uicomponents.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLogoutEvent;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.testing.OpenPages;

import static com.syrivel.testing.OpenPages.await;
import static com.syrivel.testing.OpenPages.release;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {

    @Rule
    public final OpenPages pages = new OpenPages();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept open after setUp so the second test can count the read flags after its updates.
     */
    private SQLiteDatabase show;

    /** Runs the drawer's slide: it moves on each frame's draw. */
    private void settle(DrawerLayout drawer) {
        // Fifty steps of 20 ms give one second of simulated time. Each idle runs the frames queued
        // on the main looper, and computeScroll then moves the slide as a draw would.
        for (int i = 0; i < 50; i++) {
            shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Before
    public void setUp() throws Exception {
        // Counters of earlier tests are forgotten as on a logout.
        NotificationCounterChecker.getInstance();
        BaseEventBus.post(new OnLogoutEvent());
        // The same database file that the counter SQL and updateArticleStatus use.
        show = SQLiteDatabase.openOrCreateDatabase(FileUtils.getRootFilePath(app, SQLiteQueryFactory.SHOW_DATABASE_FILE_NAME), null);
        show.execSQL("CREATE TABLE article (id INTEGER, read INTEGER)");
        // Articles 1 and 2 are unread and 3 is read, so the unread counter is 2.
        show.execSQL("INSERT INTO article VALUES (1, 0), (2, 0), (3, 1)");
        release("menu.menu", "<menu><item title=\"Inbox\" smartaction=\"page/inbox\" counter=\"all\"/></menu>");
        // "all" sums "unread" and "none"; "none" is not defined, and the assertions expect "all"
        // to show 2. "empty" has no source at all.
        release("counters.counters", "<counters><counter id=\"unread\"><sql>SELECT count(*) FROM article WHERE read = 0</sql></counter>"
                + "<counter id=\"all\"><sum>unread, none</sum></counter><counter id=\"empty\"/></counters>");
    }

    @Test
    public void drawerShowsMenuWithCountersTogglesFromHomeAndWarnsWithoutNotifications() throws Exception {
        // A null page id opens the main page.
        PageFragmentActivity page = pages.open(null).get();
        // Starts counting in the background. The badge only turns visible when the counts arrive,
        // so the next lines wait on it.
        NotificationCounterChecker.getInstance().newCounterCheckerTask(page, true);
        TextView badge = page.findViewById(R.id.action_bar_counter);
        await(() -> badge.getVisibility() == View.VISIBLE);
        // The badge shows 2, not 4. "all" only repeats "unread", so adding it to the total would
        // count the same articles twice.
        assertEquals("the sum is not in the total", "2", badge.getText().toString());
        ListView menu = page.findViewById(R.id.left_drawer);
        await(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 1);
        // The menu label is the title, two spaces, then the counter in parentheses.
        assertEquals("Inbox  (2)", ((TextView) menu.getAdapter().getView(0, null, menu)).getText().toString());

        DrawerLayout drawer = page.findViewById(R.id.drawer_layout);
        // Simulates the home button. The first press opens the drawer, and the slide must settle
        // before isDrawerOpen turns true.
        page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertTrue(DrawerMenu.hasAllPermissions());

        // With notifications disabled, opening another page runs the check again, and
        // hasAllPermissions turns false.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        pages.open("other");
        assertFalse("the warning badge", DrawerMenu.hasAllPermissions());
    }

    @Test
    public void articleMarkedReadInShowDatabaseWhenLoggedOutAndInUserDataOnceWhenLoggedIn() {
        // No user id is stored yet, so article 1 is marked in the show database and the read rows
        // go from 1 to 2.
        NotificationCounterChecker.updateArticleStatus(app, "1");
        assertEquals(2, DatabaseUtils.longForQuery(show, "SELECT count(*) FROM article WHERE read = 1", null));

        // Storing a user id counts as logged in. The badge starts at 1.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(LoginService.LOGGED_USER_ID_KEY, "u")
                .putInt("inbox_badge", 1).commit();
        // Article 2 twice, then article 3: the badge drops from 1 to 0 only once, and never goes
        // below 0.
        NotificationCounterChecker.updateArticleStatus(app, "2");
        NotificationCounterChecker.updateArticleStatus(app, "2");
        NotificationCounterChecker.updateArticleStatus(app, "3");
        assertEquals("decremented once, never below 0", 0, PreferenceManager.getDefaultSharedPreferences(app).getInt("inbox_badge", -1));
        // While logged in, the show database is left alone: still 2 read rows.
        assertEquals(2, DatabaseUtils.longForQuery(show, "SELECT count(*) FROM article WHERE read = 1", null));
    }
}
