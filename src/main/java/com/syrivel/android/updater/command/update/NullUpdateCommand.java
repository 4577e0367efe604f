package com.syrivel.android.updater.command.update;

import android.content.Context;

/**
 * Applies nothing: what was staged stays staged.
 */
public class NullUpdateCommand implements UpdateCommand {

    @Override
    public boolean isPending(Context context) {
        // Never reports anything as pending.
        return false;
    }

    @Override
    public void start(Context context, boolean silent) {
    }
}
