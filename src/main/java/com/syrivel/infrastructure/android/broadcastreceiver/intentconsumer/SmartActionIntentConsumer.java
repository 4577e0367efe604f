package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Runs a smart action, named "verb/argument...": "page/&lt;pageId&gt;" opens that page;
 * "shortlist/&lt;type&gt;/&lt;id&gt;" and "unshortlist/&lt;type&gt;/&lt;id&gt;" add the entity to the user's
 * shortlist or take it out.
 */
public class SmartActionIntentConsumer extends AbstractIntentConsumer {

    private static final String PAGE_VERB = "page";
    private static final String SHORTLIST_VERB = "shortlist";
    private static final String UNSHORTLIST_VERB = "unshortlist";

    @Override
    protected boolean canConsume(Intent intent) {
        return NavigationIntentFactory.ACTION_SMART_ACTION.equals(intent.getAction());
    }

    @Override
    protected void doConsume(Context context, Intent intent) {
        String name = intent.getStringExtra(NavigationIntentFactory.EXTRA_SMART_ACTION_NAME);
        String[] parts = String.valueOf(name).split("/", 3);
        if (PAGE_VERB.equals(parts[0]) && parts.length >= 2) {
            context.sendBroadcast(NavigationIntentFactory.buildGoToPageIntentWithStickyExtras(context, name.substring(PAGE_VERB.length() + 1)));
        } else if ((SHORTLIST_VERB.equals(parts[0]) || UNSHORTLIST_VERB.equals(parts[0])) && parts.length == 3) {
            UserDataProvider.setShortlisted(context, parts[1], parts[2], SHORTLIST_VERB.equals(parts[0]));
        } else {
            Log.w(getClass().getSimpleName(), "no handler for smart action " + name);
        }
    }
}
