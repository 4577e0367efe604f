package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Runs a smart action, named "verb/argument...": "page/&lt;pageId&gt;" opens that page.
 */
public class SmartActionIntentConsumer extends AbstractIntentConsumer {

    private static final String PAGE_VERB = "page";

    @Override
    protected boolean canConsume(Intent intent) {
        return NavigationIntentFactory.ACTION_SMART_ACTION.equals(intent.getAction());
    }

    @Override
    protected void doConsume(Context context, Intent intent) {
        String name = intent.getStringExtra(NavigationIntentFactory.EXTRA_SMART_ACTION_NAME);
        String[] parts = String.valueOf(name).split("/", 2);
        if (PAGE_VERB.equals(parts[0]) && parts.length == 2) {
            context.sendBroadcast(NavigationIntentFactory.buildGoToPageIntentWithStickyExtras(context, parts[1]));
        } else {
            Log.w(getClass().getSimpleName(), "no handler for smart action " + name);
        }
    }
}
