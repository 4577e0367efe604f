/*
 * Downloads content updates on background threads, applies whatever is pending, and reports
 * progress and outcome through a progress dialog and toasts. A static GlobalUpdateState, shared by
 * all instances, gates requests: only IDLE lets a new download start, and a download that leaves
 * file updates pending parks the state at DOWNLOADED_BUT_UPDATE_IS_PENDING. Those updates are
 * applied by executeApplyUpdates or by a later non-silent download request; every other outcome
 * returns the state to IDLE. Each worker records its result in localUpdateState and its text in
 * messageText, then posts to a main-looper Handler that shows the dialog text and toasts on the UI
 * thread. After updates are applied, a post-update plugin is called, a sync-finished event is
 * posted and a full user-data sync is started.
 */
package com.syrivel.android.updater;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.updater.command.download.AssetsDownloadCommand;
import com.syrivel.android.updater.command.download.DatabaseDownloadCommand;
import com.syrivel.android.updater.command.download.DownloadCommand;
import com.syrivel.android.updater.command.download.LegacyDownloadCommand;
import com.syrivel.android.updater.command.update.DatabaseUpdateCommand;
import com.syrivel.android.updater.command.update.FileUpdateCommand;
import com.syrivel.android.updater.command.update.NullUpdateCommand;
import com.syrivel.android.updater.command.update.UpdateCommand;
import com.syrivel.android.updater.factory.UpdateTimerFactory;
import com.syrivel.atouch.domain.update.PostUpdateTask;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ForceUpdate implements IForceUpdate {
    /**
     * Handler message codes: UPDATE_MESSAGE copies messageText into the dialog, and END_MESSAGE
     * shows the toast for localUpdateState.
     */
    private static final int UPDATE_MESSAGE = 1;
    private static final int END_MESSAGE = 0;

    /**
     * Each public entry point replaces this, and applyUpdates and the handler read it, so a new
     * call also changes the context that an earlier run still in progress uses.
     */
    private Context context;
    /**
     * Created on the calling thread only for non-silent work and removed in each worker's finally
     * block, so it is null for silent runs.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Outcome of this instance's latest run, which the handler reads when END_MESSAGE arrives.
     */
    private LocalTaskUpdateState localUpdateState = LocalTaskUpdateState.NO_UPDATES;
    /**
     * Written by worker threads and read by the handler; it holds progress text during a run and
     * error text after a failed non-silent run.
     */
    private String messageText = Constants.EMPTY_STRING;

    private Handler progressIndicatorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case END_MESSAGE:
                    // DOWNLOADED_BUT_UPDATE_IS_PENDING has no case here, so it would show no
                    // toast.
                    switch (localUpdateState) {
                        case NO_UPDATES:
                            Toast.makeText(context, R.string.force_update_no_updates, Toast.LENGTH_LONG).show();
                            break;

                        case ERROR:
                            Toast.makeText(context, messageText, Toast.LENGTH_LONG).show();
                            break;

                        case UPDATED:
                            Toast.makeText(context, R.string.force_update_updated, Toast.LENGTH_LONG).show();
                            break;

                        case CANCELED:
                            Toast.makeText(context, R.string.force_update_cancel_updates, Toast.LENGTH_LONG).show();
                            break;
                    }

                    break;

                case UPDATE_MESSAGE:
                    // Skipped when no dialog exists or the text is empty, e.g. after the dialog
                    // has been removed.
                    if (progressDialog != null && !TextUtils.isEmpty(messageText)) {
                        progressDialog.setMessage(messageText);
                    }
                    break;
            }
        }
    };
    /**
     * Static, so one download or apply at a time is tracked across all ForceUpdate instances; it
     * is changed only through setGlobalUpdateState.
     */
    private static GlobalUpdateState globalUpdateState = GlobalUpdateState.IDLE;

    /**
     * Starts a download worker; toasts are shown on the calling thread when a non-silent request
     * is refused.
     */
    public void executeDownload(Context context, boolean silent) {
        this.context = context;

        Runnable runnable = createDownloaderRunnable(context, silent, false);

        if (runnable != null) {
            new Thread(runnable).start();
        } else {
            // Without a connection the refusal has been told already.
            if (!silent && NetworkHelper.isNetworkAvailable(context)) {
                Toast.makeText(context, R.string.force_update_running, Toast.LENGTH_SHORT).show();
            }
        }

        // Runs for every non-silent request, whether or not a worker was started.
        if (!silent) {
            BaseWebView.cleanJSTemplateWebViewCache(context);
        }
    }

    /**
     * Does work only while updates are pending; otherwise completed is posted right away, so the
     * caller gets its callback in both cases.
     */
    public void executeApplyUpdates(Context context, Runnable completed) {
        this.context = context;

        Runnable runnable = createApplyUpdatesRunnable(context, completed);

        if (runnable != null) {
            progressDialog = ProgressDialogUtil.create(context, "", context.getString(R.string.update_progress_message));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            new Thread(runnable).start();
        } else {
            ATouchApplication.runOnUiHandler(completed);
        }
    }

    /**
     * Silent, but passes startup=true so the interval timer cannot block it; a refusal is not
     * reported.
     */
    public void executeStartupUpdateCheck(final Context context) {
        this.context = context;

        Runnable runnable = createDownloaderRunnable(context, true, true);

        if (runnable != null) {
            new Thread(runnable).start();
        }
    }

    /**
     * Returns null when the request is refused, after checking in order: network, then a pending
     * manual apply, then a busy state, then the timer. For example, a silent periodic call with
     * the network up, state IDLE and the timer not elapsed returns null and leaves the state
     * unchanged.
     */
    private Runnable createDownloaderRunnable(final Context context, final boolean silent, final boolean startup) {
        if (!NetworkHelper.isNetworkAvailable(context)) {
            if (!silent) {
                Toast.makeText(context, R.string.force_update_no_connection, Toast.LENGTH_SHORT).show();
            }
            return null;
        }

        // A manual request while updates wait applies them instead of downloading again; this path
        // does not set DOWNLOADING.
        if (!silent && globalUpdateState == GlobalUpdateState.DOWNLOADED_BUT_UPDATE_IS_PENDING) {
            return createApplyUpdatesRunnable(context, null);
        }

        // Another download or apply is running, or a silent request found updates pending.
        if (globalUpdateState != GlobalUpdateState.IDLE) {
            return null;
        }

        final IntervalTimer timer = UpdateTimerFactory.createUpdaterTimer(context);

        // Silent periodic checks run only after the interval has elapsed; manual and startup
        // requests always run and restart the timer.
        if (silent && !startup && !timer.isElapsed()) {
            return null;
        } else {
            timer.restart();
        }

        if (!silent) {
            progressDialog = ProgressDialogUtil.create(context, "",
                context.getString(R.string.force_update_progress_message));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        // Set before the worker starts, so a second request right after this one is refused.
        setGlobalUpdateState(GlobalUpdateState.DOWNLOADING);

        return new Runnable() {
            // Set by the dialog's cancel listener and checked by the worker between steps, so a
            // download already running is not interrupted.
            boolean canceled;

            @Override
            public void run() {
                try {
                    // An earlier run of this instance leaves its outcome here.
                    localUpdateState = LocalTaskUpdateState.NO_UPDATES;

                    // Database updates are applied even in silent runs.
                    UpdateTask significant = new UpdateTask(new DatabaseUpdateCommand(), new DatabaseDownloadCommand(context));
                    // Silent runs still download files but apply them with NullUpdateCommand, so
                    // they can stay pending until a manual apply.
                    UpdateTask unImportant = new UpdateTask(silent ? new NullUpdateCommand() : new FileUpdateCommand(),
                        new LegacyDownloadCommand(context),
                        new AssetsDownloadCommand(context));

                    List<UpdateTask> updateTasks = Arrays.asList(significant, unImportant);

                    int counter = 0;
                    int updated = 0;
                    // Total download steps across both tasks, 1 + 2 = 3, so progress reports
                    // counter 1, 2 and 3 against max 3.
                    int max = significant.downloadCommands.size() + unImportant.downloadCommands.size();

                    for (UpdateTask updateTask : updateTasks) {
                        // The dialog can be canceled only while downloading; disableCancelListener
                        // turns this off before the update command runs.
                        enableCancelListener();

                        for (DownloadCommand downloadCommand : updateTask.downloadCommands) {
                            if (canceled()) {
                                return;
                            }

                            updateProgress(context.getString(R.string.force_update_download_progress, ++counter, max), silent);

                            downloadCommand.execute();
                        }

                        disableCancelListener();

                        // Catches a cancel that arrived during the last download of this task,
                        // before its update is applied.
                        if (canceled()) {
                            return;
                        }

                        // Adds 1 for each update command that was pending and started; a silent
                        // run that applies only the database ends with updated = 1.
                        updated += applyUpdates(updateTask.updateCommand, silent);
                    }

                    if (updated > 0) {
                        localUpdateState = LocalTaskUpdateState.UPDATED;
                    }

                    // Checked after UPDATED and overrides it, so a run that applied the database
                    // but left files pending ends as DOWNLOADED_BUT_UPDATE_IS_PENDING.
                    if (FileUpdateCommand.hasPendingUpdates(context)) {
                        localUpdateState = LocalTaskUpdateState.DOWNLOADED_BUT_UPDATE_IS_PENDING;
                    }
                } catch (Throwable e) {
                    localUpdateState = LocalTaskUpdateState.ERROR;

                    Log.w(getClass().getName(), e.getMessage(), e);

                    if (!silent) {
                        // The message uses the exception unwrapped one level, while the timeout
                        // test walks to the deepest cause.
                        if (e.getCause() != null) {
                            e = e.getCause();
                        }

                        if (!NetworkHelper.isNetworkAvailable(context)) {
                            messageText = context.getString(R.string.force_update_no_connection);
                        } else if (getCause(e) instanceof SocketTimeoutException) {
                            messageText = context.getString(R.string.force_update_slow_connection);
                        } else {
                            messageText = context.getString(R.string.force_update_general_error);
                        }

                        messageText += "\n\n" + e.getMessage();
                    }
                } finally {
                    // The dialog is removed before any outcome is reported.
                    progressDialog = ProgressDialogUtil.delete(progressDialog);

                    switch (localUpdateState) {
                        // Toasts even for silent runs; the state is logged as APPLYING_UPDATES and
                        // then left at IDLE.
                        case UPDATED:
                            progressIndicatorHandler.sendEmptyMessage(END_MESSAGE);

                            notifyAndSyncUserData(context);

                            setGlobalUpdateState(GlobalUpdateState.APPLYING_UPDATES);
                            setGlobalUpdateState(GlobalUpdateState.IDLE);
                            break;

                        // No toast; the global state stays pending, so the next manual download or
                        // executeApplyUpdates applies the files.
                        case DOWNLOADED_BUT_UPDATE_IS_PENDING:
                            notifyAndSyncUserData(context);

                            setGlobalUpdateState(GlobalUpdateState.DOWNLOADED_BUT_UPDATE_IS_PENDING);
                            break;

                        // Covers NO_UPDATES, ERROR and CANCELED, which are reported only for
                        // non-silent runs.
                        default:
                            if (!silent) {
                                progressIndicatorHandler.sendEmptyMessage(END_MESSAGE);
                            }

                            setGlobalUpdateState(GlobalUpdateState.IDLE);
                            break;

                    }
                }
            }

            // Records CANCELED as the outcome, so the finally block shows the cancel toast.
            private boolean canceled() {
                if (canceled) {
                    localUpdateState = LocalTaskUpdateState.CANCELED;

                    return true;
                }

                return false;
            }

            // Has effect only for non-silent runs, which are the only ones with a dialog.
            void enableCancelListener() {
                if (!silent) {
                    progressDialog.setCancelable(true);

                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Log.d(ForceUpdate.class.getSimpleName(), "onCancel");

                            canceled = true;
                        }
                    });
                }
            }

            void disableCancelListener() {
                if (!silent) {
                    progressDialog.setCancelable(false);
                }
            }

            // Follows getCause to the innermost throwable and stops if a throwable is its own
            // cause, which would otherwise loop forever.
            private Throwable getCause(Throwable e) {
                while (true) {
                    Throwable cause = e.getCause();
                    if (cause == null || e == cause) {
                        return e;
                    }
                    e = cause;
                }
            }
        };
    }

    /**
     * Returns null unless updates are pending, which executeApplyUpdates and the manual branch of
     * createDownloaderRunnable both rely on.
     */
    private Runnable createApplyUpdatesRunnable(final Context context, final Runnable completed) {
        if (globalUpdateState != GlobalUpdateState.DOWNLOADED_BUT_UPDATE_IS_PENDING) {
            return null;
        }

        return new Runnable() {
            @Override
            public void run() {
                try {
                    // Set when the worker starts rather than when it is created.
                    setGlobalUpdateState(GlobalUpdateState.APPLYING_UPDATES);

                    // Passed silent=false, so the applying text is posted to the dialog.
                    applyUpdates(new FileUpdateCommand(), false);

                    localUpdateState = LocalTaskUpdateState.UPDATED;
                } catch (Throwable e) {
                    localUpdateState = LocalTaskUpdateState.ERROR;

                    Log.d(getClass().getName(), e.getMessage(), e);
                } finally {
                    progressDialog = ProgressDialogUtil.delete(progressDialog);

                    // Only success is reported; a failure sets ERROR but sends no END_MESSAGE, so
                    // it is only logged.
                    if (localUpdateState == LocalTaskUpdateState.UPDATED) {
                        progressIndicatorHandler.sendEmptyMessage(END_MESSAGE);

                        notifyAndSyncUserData(context);
                    }

                    // Posted before the state returns to IDLE, so the callback still sees
                    // APPLYING_UPDATES.
                    if (completed != null) {
                        ATouchApplication.runOnUiHandler(completed);
                    }

                    setGlobalUpdateState(GlobalUpdateState.IDLE);
                }
            }
        };
    }

    /**
     * Runs on the worker thread after updates were applied: the plugin hook first, then the event,
     * then a full user-data sync tagged with this class and method name.
     */
    private void notifyAndSyncUserData(final Context context) {
        PostUpdateTask task = PluginFactory.implementationsOf(PostUpdateTask.class).each();

        task.onUpdateApplied(context);

        BaseEventBus.post(new OnSyncFinishedEvent());

        startUserDataSyncService(context);
    }

    /**
     * Single write point for the shared state, logging every transition.
     */
    private static void setGlobalUpdateState(GlobalUpdateState globalUpdateState) {
        ForceUpdate.globalUpdateState = globalUpdateState;

        Log.d(ForceUpdate.class.getSimpleName(), globalUpdateState.toString());
    }

    /**
     * Uses the context field set by the latest entry point, not a parameter, and returns 1 if the
     * command was pending and started, else 0.
     */
    private int applyUpdates(UpdateCommand updateCommand, boolean silent) throws Throwable {
        if (updateCommand.isPending(context)) {
            updateProgress(context.getString(R.string.force_update_applying_progress), silent);

            updateCommand.start(context, silent);

            return 1;
        }

        return 0;
    }

    /**
     * Silent runs neither store nor post progress text.
     */
    private void updateProgress(String progressText, boolean silent) {
        if (!silent) {
            messageText = progressText;

            progressIndicatorHandler.sendEmptyMessage(UPDATE_MESSAGE);
        }
    }

    private void startUserDataSyncService(Context context) {
        UserDataService.buildFullSync(context, ForceUpdate.class.getSimpleName() + ".startUserDataSyncService");
    }

    /**
     * Restarts the app at its launch activity in a new task and finishes the current activity when
     * the context is one.
     */
    private void restartApp(Context context) {
        ComponentName componentName = context.getPackageManager()
            .getLaunchIntentForPackage(context.getPackageName())
            .getComponent();

        Intent mainIntent = Intent.makeRestartActivityTask(componentName);

        context.startActivity(mainIntent);

        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Pairs an update command with the downloads that feed it, kept in the order they are run.
     */
    class UpdateTask {
        final List<DownloadCommand> downloadCommands = new ArrayList<>();

        final UpdateCommand updateCommand;

        UpdateTask(UpdateCommand updateCommand, DownloadCommand... downloadCommands) {
            this.updateCommand = updateCommand;

            Collections.addAll(this.downloadCommands, downloadCommands);
        }
    }

    /**
     * Outcome of one run of this instance, used to pick the toast and the next global state.
     */
    private enum LocalTaskUpdateState {NO_UPDATES, UPDATED, ERROR, DOWNLOADED_BUT_UPDATE_IS_PENDING, CANCELED}

    /**
     * Shared lifecycle across instances: IDLE, DOWNLOADING, then either IDLE or
     * DOWNLOADED_BUT_UPDATE_IS_PENDING, and from pending through APPLYING_UPDATES back to IDLE.
     */
    public enum GlobalUpdateState {IDLE, DOWNLOADING, DOWNLOADED_BUT_UPDATE_IS_PENDING, APPLYING_UPDATES}
}
