/*
 * Application subclass that sets up process-wide services at launch and then serves as shared
 * state for activities. onCreate starts crash reporting (skipped in debuggable builds), the logger
 * and plugin listeners, runs startup tasks only in the main process, and then registers itself for
 * activity lifecycle callbacks. Those callbacks count visible activities to post foreground and
 * background events on BaseEventBus, may launch onboarding, and track the last resumed activity. A
 * bounded stack of page ids records in-app navigation: opening a page pushes its id through
 * addPageToNavigationHistory, back navigation pops it, and each push posts an OnOpenPageEvent.
 */
package com.syrivel.atouch.infrastructure.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnAppInForegroundEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenPageEvent;
import com.syrivel.atouch.infrastructure.android.task.ApplicationStartupTask;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.onboarding.OnboardingActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.AbstractIntentConsumer;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.NavigationIntentReceiverUtil;
import com.syrivel.infrastructure.android.io.BitmapCache;

import java.util.NoSuchElementException;
import java.util.Stack;

public class ATouchApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set by every addPageToNavigationHistory call; being static, it is shared across the process
     * rather than tied to this instance.
     */
    public static boolean pageHasSlideView = false;

    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can use vector
        // drawables referenced from resources throughout the app.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Bound to the main looper, so anything posted through runOnUiHandler runs on the UI thread
     * whatever thread calls it.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static final String GENERIC_PAGE_ID = "Application";
    /**
     * When the history reaches this size the oldest entry is dropped, so it holds at most 19 ids
     * after each addPageToNavigationHistory call.
     */
    public static final int MAX_HISTORY_HEAP = 20;
    /**
     * Sentinel returned by popPreviousPageId and peekPreviousPageId when no earlier page exists.
     */
    public static final String INVALID_HISTORY_PAGE_ID = "";

    public final BitmapCache bitmapCache = new BitmapCache();

    /**
     * The top of the stack is the current page; index 0 is the oldest retained page.
     */
    private final Stack<String> historyOfPages = new Stack<>();

    /**
     * Set by popPreviousPageId and cleared by the next addPageToNavigationHistory, so cameFromBack
     * tells whether the current page was reached by going back.
     */
    private boolean backButtonPressed;
    private boolean applicationLoaded = false;
    private boolean currentPageIsLoginPage = false;

    private Activity currentActivity;

    /**
     * Started minus stopped activities; a change to or from zero marks the app entering or leaving
     * the foreground.
     */
    private int currentShowingActivityCount = 0;
    private boolean isAppInForeground;

    /**
     * Kept separately from historyOfPages and changed only through its setter.
     */
    private static String statisticCurrentPageId = GENERIC_PAGE_ID;

    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes.
     */
    private static final Integer IMAGE_LOADER_DISK_CACHE_SIZE_IN_BYTES = 30 * 1024 * 1024;

    private AbstractIntentConsumer navigationIntentConsumer;

    /**
     * Works from any Context of this app because its application context is this class; the cast
     * throws ClassCastException otherwise.
     */
    public static ATouchApplication asAtouchApp(Context context) {
        return (ATouchApplication) context.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can load during the
        // rest of startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(getClass().getSimpleName(), "onCreate()");

        // Set up before the logger and plugins, so it is in place while they initialize.
        setupCrashReport(this);

        Logger.getLogger().init(this);

        PluginFactory.implementationsOf(ApplicationEventListener.class).each().registerTo(this);

        // The Application is created in every process of the app; only the process whose name
        // equals the package name runs the startup tasks, and a pid that is not listed matches no
        // name and skips them.
        String appName = getAppNameByPID(this, android.os.Process.myPid());

        if (appName.equals(getApplicationContext().getPackageName())) {
            PluginFactory.implementationsOf(ApplicationStartupTask.class).each().run(this);
        }
        registerActivityLifecycleCallbacks(this);
    }

    private void setupCrashReport(Context context) {
        // Debuggable builds never start the crash reporter.
        if (isDebuggable(context)) {
            Log.d("CrashReport", "set to off");
        } else {
            Log.d("CrashReport", "set to on");
            PluginFactory.createCrashReporterFactory().createCrashReporter().startCrashReport(this);
        }
    }

    public void sendException(Exception e) {
        sendCrashReport(getApplicationContext(), e);
    }

    public static void sendCrashReport(Context context, Exception e) {
        if (isDebuggable(context)) {
            Log.d("CrashReport", "sendCrashReport off");
        } else {
            Log.d("CrashReport", "sendCrashReport on");
            PluginFactory.createCrashReporterFactory().createCrashReporter().sendExceptionCrashReport(context, e);
        }
    }

    /**
     * Records a page the user opened and announces it. An id that isInvalidHistoryPageId rejects
     * resets history to the main page; login pages are never stored; an id equal to the current
     * top is not pushed again. Example: history [main, A] with id A stays unchanged, while id B
     * gives [main, A, B].
     */
    public void addPageToNavigationHistory(String pageNameId, boolean hasSlideView, String pageUrl) {
        pageHasSlideView = hasSlideView;
        if (isInvalidHistoryPageId(pageNameId)) {
            resetNavigationHistory();
            currentPageIsLoginPage = false;
        } else {
            // Two string resources identify login pages; a match keeps the id out of history.
            currentPageIsLoginPage = getString(R.string.login_required_page_id).equals(pageNameId)
                    || getString(R.string.login_required_old_short_login_page).equals(pageNameId);

            if (!currentPageIsLoginPage && isNotADuplicate(pageNameId))
                historyOfPages.add(pageNameId);
        }

        // Checked on every call, even when nothing was pushed; pushing the 20th id immediately
        // drops index 0, leaving 19.
        if (historyOfPages.size() == MAX_HISTORY_HEAP) {
            // remove the first page stayed in the queue.
            historyOfPages.remove(0);
        }

        // Any explicit page open clears the back flag set by popPreviousPageId.
        backButtonPressed = false;

        // A login page is not in history, so its own id is posted; otherwise the top of history is
        // posted, which after a reset is the main page id.
        if (currentPageIsLoginPage) {
            BaseEventBus.post(new OnOpenPageEvent(pageNameId, pageUrl));
        } else {
            BaseEventBus.post(new OnOpenPageEvent(getCurrentPageId(), pageUrl));

        }
    }

    public static boolean isInvalidHistoryPageId(String pageId) {
        return StringUtil.isNullOrEmpty(pageId);
    }

    /**
     * Drops the current page and returns the one beneath it, which becomes current: [main, A, B]
     * becomes [main, A] and returns A. With one or no entries the stack ends empty, lastElement
     * throws NoSuchElementException and the sentinel is returned; the back flag is set in every
     * case.
     */
    public String popPreviousPageId() {
        try {
            backButtonPressed = true;
            if (!historyOfPages.empty())
                historyOfPages.pop();
            return historyOfPages.lastElement();
        } catch (NoSuchElementException e) {
        }
        return INVALID_HISTORY_PAGE_ID;
    }

    public boolean cameFromBack() {
        return backButtonPressed;
    }

    /**
     * True when fewer than two pages are recorded or the entry below the top is rejected by
     * isInvalidHistoryPageId.
     */
    public boolean previousPageDoesntExist() {
        return isInvalidHistoryPageId(peekPreviousPageId());
    }

    /**
     * Reads the entry below the top without changing the stack; [main, A, B] gives A.
     */
    public String peekPreviousPageId() {
        return (historyOfPages.size() >= 2) ? historyOfPages.get(historyOfPages.size() - 2) : INVALID_HISTORY_PAGE_ID;
    }

    public String getCurrentPageId() {
        // GENERIC_PAGE_ID is returned only when history is empty, for example after
        // popPreviousPageId has emptied it.
        if (historyOfPages.empty())
            return GENERIC_PAGE_ID;

        return historyOfPages.lastElement();
    }

    /**
     * After a reset the history holds exactly one entry, the main page id, at the bottom.
     */
    public void resetNavigationHistory() {
        historyOfPages.clear();
        historyOfPages.add(getString(R.string.main_page_id));
    }

    public AbstractIntentConsumer getNavigationIntentConsumer() {
        // Built on the first request; every later call returns that same chain.
        if (navigationIntentConsumer == null)
            navigationIntentConsumer = NavigationIntentReceiverUtil.buildNavigationIntentConsumerChain();
        return navigationIntentConsumer;
    }

    private boolean isNotADuplicate(String pageNameId) {
        // Compares only with the current top, so an id that appears further down the stack can
        // still be pushed again.
        return (historyOfPages.empty() || !getCurrentPageId().equals(pageNameId));
    }

    public static void runOnUiHandler(Runnable runnable) {
        // Always queued, even when called on the main thread, so the runnable runs after the
        // current message has finished.
        mHandler.post(runnable);
    }

    public static void runOnUiHandlerDelayed(Runnable runnable, long delay) {
        mHandler.postDelayed(runnable, delay);
    }

    public void setApplicationAsLoaded() {
        applicationLoaded = true;
    }

    public boolean applicationLoaded() {
        return applicationLoaded;
    }

    public boolean applicationNotLoaded() {
        return !applicationLoaded();
    }

    public static String getStatisticCurrentPageId() {
        return statisticCurrentPageId;
    }

    public static void setStatisticCurrentPageId(String statisticCurrentPageId) {
        ATouchApplication.statisticCurrentPageId = statisticCurrentPageId;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

        // The first activity becoming visible means the app has come to the foreground; onboarding
        // is considered only at this transition.
        if (currentShowingActivityCount == 0) {
            isAppInForeground = true;
            BaseEventBus.post(new OnAppInForegroundEvent(true));

            SharedPreferencesWrapper sharedPreferencesWrapper = new SharedPreferencesWrapper(getBaseContext());
            boolean isFirstTimeOpeningApp = sharedPreferencesWrapper.readBoolean("HOME_DISPLAYED");
            boolean isComingFromASherpaActivity = activity.getClass().getName().startsWith("com.syrivel");
            boolean isShowOnBoarding = true;
            if (activity instanceof PageFragmentActivity) {
                isShowOnBoarding = ((PageFragmentActivity) activity).isShowOnBoarding();
            }
            // Onboarding starts only when all three hold: the stored HOME_DISPLAYED flag is true,
            // the activity class is under com.syrivel, and a PageFragmentActivity has not opted
            // out.
            if (isFirstTimeOpeningApp && isComingFromASherpaActivity && isShowOnBoarding) {
                activity.startActivity(new Intent(this, OnboardingActivity.class));
            }
        }
        // Guards against overflow; onActivityStopped guards the lower end, so the count stays
        // within 0 to Integer.MAX_VALUE.
        if (currentShowingActivityCount < Integer.MAX_VALUE) {
            currentShowingActivityCount++;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Not cleared by any other callback, so it keeps the last resumed activity until another
        // one resumes.
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (currentShowingActivityCount > 0) {
            currentShowingActivityCount--;
        }
        // Reaching zero marks the app as in the background and announces it on the event bus.
        if (currentShowingActivityCount == 0) {
            isAppInForeground = false;
            BaseEventBus.post(new OnAppInForegroundEvent(false));
        }
    }

    private boolean isApplicationInForeground() {

        return isAppInForeground;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


    /**
     * Scans the processes that ActivityManager reports as running for the given pid and returns
     * its process name, or an empty string when the pid is not listed.
     */
    public static String getAppNameByPID(Context context, int pid) {
        ActivityManager manager
                = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    private static boolean isDebuggable(Context context)
    {
        // Tests the FLAG_DEBUGGABLE bit in the installed application's flags, which is set for
        // debuggable builds.
        return ( 0 != ( context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
    }
}
