/*
 * Takes go-to-page broadcasts and starts the page activity with them.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Opens the page that a go-to-page broadcast names, with all the broadcast's extras.
 */
public class GoToPageIntentConsumer extends AbstractIntentConsumer {

    @Override
    protected boolean canConsume(Intent intent) {
        return NavigationIntentFactory.ACTION_GO_TO_PAGE.equals(intent.getAction());
    }

    @Override
    protected void doConsume(Context context, Intent intent) {
        // putExtras copies the page id and any target parameter onto the activity's intent; a
        // receiver's context is not an activity, and starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent(context, PageFragmentActivity.class)
                .putExtras(intent)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
