/*
 * Contract for downloading updates, applying them with a completion callback, and checking for
 * updates at startup.
 */
package com.syrivel.atouch.infrastructure.android.service;

import android.content.Context;

public interface IForceUpdate {

    void executeDownload(Context context, boolean silent);

    void executeApplyUpdates(Context context, Runnable doWhenApplyFinish);

    void executeStartupUpdateCheck(Context context);
}
