package com.syrivel.atouch.domain.update;

import android.content.Context;

/**
 * Plugin point: runs on a worker thread after an update was applied.
 */
public interface PostUpdateTask {

    /**
     * This is not the UI thread: post back to it before touching views.
     */
    void onUpdateApplied(Context context);
}
