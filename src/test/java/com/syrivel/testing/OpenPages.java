package com.syrivel.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Opens pages as the app does, and closes them after the test: the event bus is static, so a
 * page left open would still hear the next test's events.
 */
public class OpenPages extends ExternalResource {

    /**
     * Every page opened through this rule, so after() can close each one.
     */
    private final List<ActivityController<PageFragmentActivity>> opened = new ArrayList<>();

    /** Opens the page with that id, or the main page for null. */
    public ActivityController<PageFragmentActivity> open(String pageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageFragmentActivity.class);
        if (pageId != null) intent.putExtra(NavigationIntentFactory.EXTRA_PAGE_ID, pageId);
        return openStarted(intent);
    }

    /** Opens the page that the intent starts, such as one the navigation receiver started. */
    public ActivityController<PageFragmentActivity> openStarted(Intent intent) {
        // setup() brings the activity to resumed before it is returned.
        ActivityController<PageFragmentActivity> page = Robolectric.buildActivity(PageFragmentActivity.class, intent).setup();
        opened.add(page);
        return page;
    }

    /** Writes a release file of the user's language, as the updater leaves it. */
    public static void release(String name, String xml) throws IOException {
        // The file lands at the path for the user's language, where the app reads it.
        write(new File(FileUtils.localizedReleaseFilePath(RuntimeEnvironment.getApplication(), name)), xml);
    }

    /** Writes the file, and the folders it needs. */
    public static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes the release file of the page, with these groups, and opens it; gives the page's content. */
    public ViewGroup open(String pageId, String groups) throws IOException {
        // The page file is named after the page id with ".page".
        release(pageId + ".page", "<page>" + groups + "</page>");
        return content(open(pageId));
    }

    /** The page's content, laid out on a 480x800 screen. */
    public static ViewGroup content(ActivityController<PageFragmentActivity> page) {
        ViewGroup content = page.get().findViewById(R.id.content_frame);
        // Measured and laid out at an exact 480x800, so sizes can be asserted.
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 800);
        return content;
    }

    /** Waits, running the main looper, until the background work makes the condition true. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 500 rounds of 20 ms, about 10 s. A condition that is already true returns
        // without running the looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Runs what background work posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the condition is still false after the last round, the test fails here.
        assertTrue(condition.getAsBoolean());
    }

    @Override
    protected void after() {
        for (ActivityController<PageFragmentActivity> page : opened) {
            // close() takes each activity through to destroyed.
            page.close();
        }
    }
}
