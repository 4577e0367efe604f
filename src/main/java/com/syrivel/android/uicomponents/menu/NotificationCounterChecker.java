/*
 * Recomputes notification counters on a background thread and broadcasts the total when it
 * changes. A lazily created singleton, registered on the event bus when created, gates runs with a
 * running flag and a timeout taken from a resource integer. Each run selects counter nodes from a
 * localized XML file, passes each to CounterStrategyResolver with the NotificationCounterFactory
 * plugins, reads the total from CounterList, and posts an update event on the UI handler when it
 * differs from the last total. Logout resets the last total and CounterList. A static helper marks
 * an article as read and announces it.
 */
package com.syrivel.android.uicomponents.menu;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.syrivel.android.R;
import com.syrivel.android.common.xml.XMLParser;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.uicomponents.menu.parsing.CounterList;
import com.syrivel.android.uicomponents.menu.parsing.CounterStrategyResolver;
import com.syrivel.atouch.domain.notification.NotificationCounterFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLoginEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLogoutEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnNotificationCounterUpdateEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenNotificationEvent;
import com.syrivel.atouch.infrastructure.runtime.ImplementationCollection;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.domain.entity.userdata.ReadStatus;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.squareup.otto.Subscribe;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NotificationCounterChecker {

    /**
     * Selects counter elements that have at least one sql, sum or url child.
     */
    private static final String COUNTERS_COUNTER_SQL = "/counters/counter[(count(sql)>0) or (count(sum)>0) or (count(url)>0)]";
    private static NotificationCounterChecker instance;
    private long previousRun = 0;
    /**
     * The sentinel makes the first computed total, even 0, differ from this value so that it gets
     * posted.
     */
    private int previousMessageCount = Integer.MIN_VALUE;
    /**
     * Cleared in the worker's finally block, so a failed run does not block later ones.
     */
    private boolean running = false;

    private NotificationCounterChecker() {
    }

    public static NotificationCounterChecker getInstance() {
        // The singleton is created and registered on the bus only on the first call.
        if (instance == null) {
            instance = new NotificationCounterChecker();
            BaseEventBus.register(instance);
        }
        return instance;
    }

    @Subscribe
    public void onLoginEvent(OnLoginEvent event) {
    }

    @Subscribe
    public void onLogoutEvent(OnLogoutEvent event) {
        // After logout the next computed total is always posted.
        previousMessageCount = Integer.MIN_VALUE;
        CounterList.reset();
    }

    public void newCounterCheckerTask(Context context){
        newCounterCheckerTask(context, false);
    }

    public void newCounterCheckerTask(Context context, boolean forceRefresh) {
        // running is set before the worker starts, so a second call right after this one is
        // refused.
        if (!running && (forceRefresh || timeout(context))) {
            running = true;
            new Thread(newCounterUpdaterRunnable(context)).start();
        }
    }

    private boolean timeout(Context context) {
        boolean result = false;
        // The first call always passes and stamps the time. Later calls pass once the interval has
        // elapsed: with 60000 ms, a call 30 s after a run returns false and one at 60 s returns
        // true and restamps. A forced refresh skips this method, so the stamp is left untouched.
        if (previousRun == 0) {
            result = true;
            previousRun = System.currentTimeMillis();
        } else {
            int timeoutInterval = context.getResources().getInteger(R.integer.notification_counter_timeout_interval);
            if (previousRun <= (System.currentTimeMillis() - timeoutInterval)) {
                result = true;
                previousRun = System.currentTimeMillis();
            }
        }
        return result;
    }

    private Runnable newCounterUpdaterRunnable(final Context context) {
        return new Runnable() {
            // Kept as a field so the UI runnable below can read the value set on the worker
            // thread.
            int totalNumber = 0;

            @Override
            public void run() {
                try {
                    parseCounters(context);
                    totalNumber = CounterList.getTotalNumberOfCounterNotification();
                    // The total is compared and stored on the worker thread; only the post is
                    // moved to the UI handler.
                    if (previousMessageCount != totalNumber) {
                        previousMessageCount = totalNumber;
                        ATouchApplication.runOnUiHandler(new Runnable() {
                            @Override
                            public void run() {
                                BaseEventBus.post(new OnNotificationCounterUpdateEvent(totalNumber));
                            }
                        });
                    }
                } catch (Throwable e) {
                    // On failure the error is logged and no event is posted; if parsing failed,
                    // previousMessageCount keeps its old value.
                    Log.w(NotificationCounterChecker.class.getSimpleName(), e.getMessage(), e);
                } finally {
                    running = false;
                }
            }
        };
    }

    @WorkerThread
    private void parseCounters(Context context) {
        String countersXml = FileUtils.localizedReleaseFilePath(context, "counters.counters");
        NodeList nodeList = XMLParser.getNodeList(countersXml, COUNTERS_COUNTER_SQL);
        // With no matching nodes nothing is parsed, but the run still reads and compares the
        // CounterList total.
        if (nodeList != null) {
            // Plugin implementations are looked up once per run and shared by every node.
            ImplementationCollection implementations = PluginFactory.implementationsOf(NotificationCounterFactory.class);
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                CounterStrategyResolver.resolveCountingNotification(implementations, node, context);
            }
        }
    }

    @Subscribe
    public void onOpenNotificationEvent(OnOpenNotificationEvent event) {
    }

    public static void updateArticleStatus(Context context, String articleId) {
        // parseInt throws for a non-numeric id before anything is written.
        ReadStatus readStatus = new ReadStatus(Integer.parseInt(articleId), TargetType.ARTICLE);
        // When logged in, a read status is inserted only if it is not already stored, so repeat
        // opens neither decrement the badge nor post the event. When logged out, the SQL update
        // runs and the event is posted on every call.
        if (LoginService.isUserLogged(context)) {
            if (!UserDataProvider.containUserData(context, readStatus.getTargetID(), TargetType.ARTICLE, readStatus)) {
                UserDataProvider.insert(context, readStatus);
                SherpaPreferences.open(context).decrementInboxBadge();
                BaseEventBus.post(new OnOpenNotificationEvent());
            }
        } else {
            DataProviderFactory.getShowDatabase(context)
                    .execSQL(context, context.getString(R.string.sql_req_update_notification_logout_to_read), articleId);
            BaseEventBus.post(new OnOpenNotificationEvent());
        }
    }
}
