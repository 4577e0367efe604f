/*
 * Records one statistics event in two steps when send is called. First, the event fields go as
 * Intent extras into a JobIntentService queue for DatabaseWriterStatisticsService. Second, a
 * one-shot BackendSenderStatisticsService job is scheduled on the JobScheduler, unless one with
 * the same ID is already pending. That pending check makes the backend job a batch timer: events
 * arriving while it waits only add local work and do not push the timer back.
 */
package com.syrivel.android.statistics.saver;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.statistics.R;
import com.syrivel.android.statistics.sender.BackendSenderStatisticsService;
import com.syrivel.atouch.infrastructure.android.statistic.Statistic;
import com.syrivel.domain.Constants;

import java.util.List;

public class DatabaseWriterStatisticsServiceLauncher implements Statistic {

    private static final int DATA_BASE_STATS_WRITER_SERVICE_ID = 210695;
    private static final int BACKEND_SENDER_STATISTICS_SERVICE_ID = 280476;

    private final Context context;
    private final String eventFrom;
    private final String eventType;
    private final String param1;
    private final String param2;


    public DatabaseWriterStatisticsServiceLauncher(Context context, String type, String from, String... parameters) {
        this.context = context;
        this.eventType = type;
        this.eventFrom = from;

        // Only the first two extra parameters are kept. A missing, null or empty one becomes
        // Constants.EMPTY_STRING.
        this.param1 = parameters.length > 0 && StringUtils.isNotNullAndNotEmpty(parameters[0])
                ? parameters[0]
                : Constants.EMPTY_STRING;

        this.param2 = parameters.length > 1 && StringUtils.isNotNullAndNotEmpty(parameters[1])
                ? parameters[1]
                : Constants.EMPTY_STRING;
    }

    @Override
    public void send() {
        startLocalWriterJob();
        startBackendJob();
    }

    private void startLocalWriterJob(){
        Intent statIntent = new Intent(this.context, DatabaseWriterStatisticsService.class);
        statIntent.putExtra("stat_action", eventType);
        statIntent.putExtra("stat_action_from", eventFrom);
        statIntent.putExtra("stat_action_parameter_1", param1);
        statIntent.putExtra("stat_action_parameter_2", param2);
        // The fixed job ID keeps all work for this service in one JobIntentService queue.
        JobIntentService.enqueueWork(context, DatabaseWriterStatisticsService.class, DATA_BASE_STATS_WRITER_SERVICE_ID, statIntent);
    }

    private void startBackendJob() {
        //Timer for send statistics
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService( Context.JOB_SCHEDULER_SERVICE );
        List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        boolean found = false;
        for (JobInfo pendingJob : pendingJobs) {
            if (pendingJob.getId() == BACKEND_SENDER_STATISTICS_SERVICE_ID) {
                found = true;
                break;
            }
        }

        // Scheduling again under the same ID would replace the pending job and restart its delay,
        // so it is skipped.
        if (!found) {

            int timeInMillis = context.getResources().getInteger(R.integer.time_between_push_statistics_in_ms);

            // Minimum latency and override deadline are equal, so the job runs at about that
            // delay. With a value of 60000, it fires roughly one minute after the event that
            // scheduled it.
            jobScheduler.schedule( new JobInfo.Builder( BACKEND_SENDER_STATISTICS_SERVICE_ID,
                    new ComponentName( context, BackendSenderStatisticsService.class ) )
                    .setMinimumLatency( timeInMillis )
                    .setOverrideDeadline( timeInMillis )
                    .build() );
        }
    }
}
