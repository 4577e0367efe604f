/*
 * Implementations report staged content in isPending and apply it in start.
 */
package com.syrivel.android.updater.command.update;

import android.content.Context;

/**
 * Applies staged content.
 */
public interface UpdateCommand {

    boolean isPending(Context context);

    void start(Context context, boolean silent) throws Exception;
}
