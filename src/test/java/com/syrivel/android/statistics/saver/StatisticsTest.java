/*
 * Checks the statistics path end to end. StatisticSender enqueues work for the database writer and
 * schedules one delayed backend send. Running the recorded work writes one row that carries the
 * page open at that moment. Running the send posts the row to a stub web service, after which the
 * table empties.
 */
package com.syrivel.android.statistics.saver;

import static com.syrivel.testing.OpenPages.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.database.DatabaseUtils;

import com.syrivel.android.statistics.StatisticsDatabase;
import com.syrivel.android.statistics.sender.BackendSenderStatisticsService;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.stubs.webservice.WebServiceStub;
import com.syrivel.testing.OpenPages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StatisticsTest.RecordingJobScheduler.class)
public class StatisticsTest {

    /** Keeps the work that JobIntentService.enqueueWork hands the job scheduler, for the test to run. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class RecordingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static and never cleared by the test, so its entries are the intents in the order they
         * were enqueued.
         */
        static final List<Intent> enqueued = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            // Recorded before delegating, so the job is still scheduled and counted among the
            // pending jobs.
            enqueued.add(work.getIntent());
            return super.enqueue(job, work);
        }
    }

    @Rule
    public final OpenPages pages = new OpenPages();

    private final Application app = RuntimeEnvironment.getApplication();

    private long rows() {
        // Opens a fresh StatisticsDatabase helper on each call, so every count reflects the rows
        // currently stored.
        return DatabaseUtils.queryNumEntries(new StatisticsDatabase(app).getReadableDatabase(), StatisticsDatabase.TABLE);
    }

    @Test
    public void eventIsWrittenOnTheOpenPageAndOneScheduledSendPostsAndDeletesTheRows() throws Exception {
        // Arguments after "Map" are posted as the numbered parameters. "42" is expected below as
        // parameter_1.
        StatisticSender.send(app, EventStatType.SET_LOCATION, "Map", "42", null, "dropped");
        StatisticSender.send(app, EventStatType.DO_BOOTH_SEARCH_CLICKED, "Map");
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals("the writer's queue and one backend send", 2, jobs.size());
        // The backend send must be the job of BackendSenderStatisticsService.
        JobInfo send = app.getSystemService(JobScheduler.class).getPendingJob(280476);
        assertEquals(BackendSenderStatisticsService.class.getName(), send.getService().getClassName());
        // 300000 ms is a minimum delay of five minutes before the send may run.
        assertEquals(300000, send.getMinLatencyMillis());

        pages.open("exhibitors");
        // The system runs the writer's queued work: what the launcher put in it.
        DatabaseWriterStatisticsService writer = Robolectric.buildService(DatabaseWriterStatisticsService.class).create().get();
        // Only the first recorded intent runs, the SET_LOCATION event, so exactly one row is
        // written. The page opened just before is what the posted row carries.
        writer.onHandleWork(RecordingJobScheduler.enqueued.get(0));
        assertEquals(1, rows());

        // The stub serves from a fresh temporary folder on port 18080 and records the bodies
        // posted to each path.
        WebServiceStub webService = new WebServiceStub(Files.createTempDirectory("ws").toFile(), 18080).start();
        try {
            // Calls onStartJob directly instead of waiting out the delay. The post completes
            // asynchronously, so the checks poll with await.
            Robolectric.buildService(BackendSenderStatisticsService.class).create().get().onStartJob(null);
            await(() -> !webService.posted("/statistics").isEmpty());
            String posted = webService.posted("/statistics").get(0);
            // The failure message is the posted body itself, so a mismatch shows what was sent.
            assertTrue(posted, posted.contains("\"action\":\"SET_LOCATION\"") && posted.contains("\"page\":\"exhibitors\"")
                    && posted.contains("\"parameter_1\":\"42\""));
            // The rows are deleted only after a successful post, so this also waits on the send.
            await(() -> rows() == 0);
        } finally {
            // Stopped in finally so that a failed check still frees the port.
            webService.stop();
        }
    }
}
