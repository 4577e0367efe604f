/*
 * Tests the application class. Startup tasks registered as services run with the application, and
 * only the first started activity counts as entering the foreground, which can launch onboarding
 * from the home page. Page history skips login pages, keeps a bounded number of entries and pops.
 * Bus posts from a worker thread arrive on the main thread, and go-to-page and smart-action
 * broadcasts start the page activity. The test registers on the static bus in setUp and
 * unregisters in tearDown, so its handlers record only the current test's events.
 */
package com.syrivel.atouch.infrastructure.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.squareup.otto.Subscribe;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnAppInForegroundEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenPageEvent;
import com.syrivel.atouch.infrastructure.android.task.ApplicationStartupTask;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.onboarding.OnboardingActivity;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.testing.OpenPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ATouchApplicationTest {

    /** Registered in src/test/resources/META-INF/services: records that the application ran it. */
    public static class RecordingStartupTask implements ApplicationStartupTask {
        /**
         * Static, because the instance that runs is not one the test holds; the test reads what it
         * recorded.
         */
        static ATouchApplication ranWith;

        @Override
        public void run(ATouchApplication application) {
            ranWith = application;
        }
    }

    @Rule
    public final OpenPages pages = new OpenPages();

    /**
     * Holds foreground events and page ids (as strings) together, in the order received.
     */
    private final List<Object> events = new ArrayList<>();
    private final List<Thread> deliveryThreads = new ArrayList<>();
    private ATouchApplication app;

    @Subscribe
    public void onForeground(OnAppInForegroundEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onOpenPage(OnOpenPageEvent event) {
        events.add(event.getPageId());
        deliveryThreads.add(Thread.currentThread());
    }

    @Before
    public void setUp() {
        app = (ATouchApplication) RuntimeEnvironment.getApplication();
        // Lets the @Subscribe methods of this test receive bus events.
        BaseEventBus.register(this);
    }

    @After
    public void tearDown() {
        BaseEventBus.unregister(this);
    }

    private long foregroundEvents() {
        return events.stream().filter(e -> e instanceof OnAppInForegroundEvent).count();
    }

    @Test
    public void startRunsStartupTasksAndOnlyTheFirstStartedActivityIsAForegroundEntry() {
        // The task has already run when the test starts, with this same application.
        assertEquals(app, RecordingStartupTask.ranWith);

        pages.open(null);
        assertEquals(1, foregroundEvents());
        // HOME_DISPLAYED is not set here, so no onboarding activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        pages.open("exhibitors");
        assertEquals("a second started activity is no foreground entry", 1, foregroundEvents());
    }

    @Test
    public void onboardingStartsOnForegroundEntryOnTheHomePageWhenFlagged() {
        // commit is synchronous, so the flag is stored before the pages open.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("HOME_DISPLAYED", true).commit();
        // Paused and stopped, so no activity is left started and the next open counts as a new
        // foreground entry.
        pages.open("exhibitors").pause().stop();
        assertNull("not on another page", shadowOf(app).getNextStartedActivity());

        pages.open(null);
        assertEquals(OnboardingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageHistorySkipsLoginPagesIsCappedAndPops() {
        ActivityController<PageFragmentActivity> page = pages.open(null);
        assertEquals("home", app.getCurrentPageId());
        pages.open("exhibitors");
        // The login page is left out of the history, so exhibitors stays current, but its open
        // event still reaches the bus.
        pages.open("login");
        assertEquals("exhibitors", app.getCurrentPageId());
        assertEquals("the login page is reported", "login", events.get(events.size() - 1));
        assertEquals("home", app.peekPreviousPageId());

        // Back on the home page's activity pops the history to home and marks the move as coming
        // from back.
        page.get().onBackPressed();
        assertEquals("home", app.getCurrentPageId());
        assertTrue(app.cameFromBack());

        // Thirty pages, p0 to p29.
        for (int i = 0; i < 30; i++) app.addPageToNavigationHistory("p" + i, false, null);
        // Only p10 to p29 remain. The 18 pops return p28 down to p11, and the next pop finds
        // nothing left.
        for (int i = 29; i > 11; i--) assertEquals("p" + (i - 1), app.popPreviousPageId());
        assertEquals("19 pages were kept", ATouchApplication.INVALID_HISTORY_PAGE_ID, app.popPreviousPageId());
    }

    @Test
    public void postFromWorkerThreadIsDeliveredOnMainThread() throws Exception {
        Thread worker = new Thread(() -> BaseEventBus.post(new OnOpenPageEvent("p", null)));
        worker.start();
        // join makes sure the post has finished before the checks. Nothing is delivered until the
        // main looper runs.
        worker.join();
        assertTrue(events.isEmpty());
        shadowOf(app.getMainLooper()).idle();
        assertEquals("p", events.get(0));
        // Delivered on the main looper's thread, not on the worker.
        assertEquals(app.getMainLooper().getThread(), deliveryThreads.get(0));
        assertNotEquals(worker, deliveryThreads.get(0));
    }

    @Test
    public void goToPageAndPageSmartActionBroadcastsOpenThePage() {
        // The extra added here must reach the started page activity along with the page id.
        Intent goTo = NavigationIntentFactory.buildGoToPageIntentWithStickyExtras(app, "exhibitors");
        goTo.putExtra("targetParameterValue", "12");
        app.sendBroadcast(goTo);
        // Runs the broadcast receiver, which starts the page activity.
        shadowOf(app.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PageFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("exhibitors", started.getStringExtra(NavigationIntentFactory.EXTRA_PAGE_ID));
        assertEquals("12", started.getStringExtra("targetParameterValue"));

        // The smart action "page/map" opens the page with id "map".
        app.sendBroadcast(NavigationIntentFactory.newSmartActionIntent("page/map", app));
        shadowOf(app.getMainLooper()).idle();
        assertEquals("map", shadowOf(app).getNextStartedActivity().getStringExtra(NavigationIntentFactory.EXTRA_PAGE_ID));
    }
}
