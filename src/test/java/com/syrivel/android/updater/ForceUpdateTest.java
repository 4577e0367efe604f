/*
 * Runs the content updater against a local web service stub that serves a temporary content
 * folder. The startup check applies the show database at once and parks release files and assets
 * in a pending folder. Applying the updates moves the pending files live and recounts the
 * counters. An interactive download reports applied content, no new content, HTTP failures and a
 * missing connection by toast. The updater's states are read from its "ForceUpdate" log tag. The
 * stub is started once per class, and @Before waits for the pending state before each test.
 */
package com.syrivel.android.updater;

import static com.syrivel.testing.OpenPages.await;
import static com.syrivel.testing.OpenPages.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;

import com.syrivel.android.uicomponents.menu.parsing.CounterList;
import com.syrivel.stubs.webservice.WebServiceStub;
import com.syrivel.testing.OpenPages;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The web service runs before each test's app starts, so the app's silent startup check finds new
 * content at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    /**
     * Served by the stub and shared by every test. One test renames its database while running.
     */
    private static File content;
    private static WebServiceStub webService;

    @Rule
    public final OpenPages pages = new OpenPages();

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @BeforeClass
    public static void startWebService() throws Exception {
        content = Files.createTempDirectory("content").toFile();
        // A real database from stubs/content, so the check has a database to download.
        Files.copy(Paths.get("stubs/content/show.sqlite"), new File(content, "show.sqlite").toPath());
        write(new File(content, "release/en/news.page"), "<page/>");
        // The "messages" counter takes its value from the counter/messages URL.
        write(new File(content, "release/en/counters.counters"), "<counters><counter id=\"messages\"><url>counter/messages</url></counter></counters>");
        write(new File(content, "assets/logo.png"), "png");
        // Sits next to logo.png, but @Before expects it not to be downloaded.
        write(new File(content, "assets/notes.txt"), "not an updatable asset");
        // Three lines; after an apply, the test expects the "messages" counter to read 3.
        write(new File(content, "counters/messages"), "a\nb\nc\n");
        webService = new WebServiceStub(content, 18080).start();
    }

    @AfterClass
    public static void stopWebService() {
        webService.stop();
    }

    /**
     * Matches any message logged under the tag, so a state logged earlier than the wait still
     * counts.
     */
    private static boolean logged(String state) {
        return ShadowLog.getLogsForTag("ForceUpdate").stream().anyMatch(log -> log.msg.equals(state));
    }

    /**
     * Resolved in the app's private files folder, where the updater writes.
     */
    private File file(String name) {
        return new File(app.getFilesDir(), name);
    }

    @Before
    public void startupCheckLeavesFilesPending() throws Exception {
        await(() -> logged("DOWNLOADED_BUT_UPDATE_IS_PENDING"));
        assertTrue("the database is applied at once", file("show.sqlite").exists());
        assertTrue(file("pending/release/en/news.page").exists());
        assertTrue(file("pending/assets/logo.png").exists());
        assertFalse(file("pending/assets/notes.txt").exists());
        // The index lists the downloaded logo first, as its path followed by a colon.
        assertTrue(new String(Files.readAllBytes(file("index.txt").toPath())).startsWith("assets/logo.png:"));
        // The page opens only after the files are checked, so the updater has an activity for its
        // dialog and toasts.
        activity = pages.open(null).get();
    }

    @Test
    public void applyingMovesPendingFilesLiveThenRecountsCounters() throws Exception {
        // A one-element array, because the lambda may only capture an effectively final local; the
        // callback sets its element.
        boolean[] completed = {false};
        new ForceUpdate().executeApplyUpdates(activity, () -> completed[0] = true);
        // The progress dialog shows at once, before the work completes.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        await(() -> completed[0]);
        assertTrue(file("release/en/news.page").exists());
        assertFalse(file("pending").exists());
        assertEquals("Content updated", ShadowToast.getTextOfLatestToast());
        // Counters are recounted after the apply: three lines on the server give 3.
        await(() -> CounterList.get("messages") == 3);
    }

    @Test
    public void interactiveDownloadAppliesPendingThenReportsNoUpdatesAndErrors() throws Exception {
        ForceUpdate update = new ForceUpdate();
        // The first interactive download applies the files still pending from the startup check,
        // which brings the "Content updated" toast.
        update.executeDownload(activity, false);
        await(() -> "Content updated".equals(ShadowToast.getTextOfLatestToast()));
        // Waits for IDLE so the next download does not overlap this one.
        await(() -> logged("IDLE"));

        update.executeDownload(activity, false);
        // Nothing is new now, and the progress dialog is closed again.
        await(() -> "No new content".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        File database = new File(content, "show.sqlite");
        File moved = new File(content, "show.sqlite.away");
        // With the database renamed on the server, its download answers HTTP 404, and the error
        // toast starts with that status.
        assertTrue(database.renameTo(moved));
        try {
            update.executeDownload(activity, false);
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("The update failed\n\nHTTP 404"));
        } finally {
            moved.renameTo(database);
        }

        // No active network means no connection. That toast is asserted without waiting, so it
        // must appear synchronously.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        update.executeDownload(activity, false);
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());
    }
}
