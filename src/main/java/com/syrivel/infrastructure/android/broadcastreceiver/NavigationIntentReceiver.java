/*
 * Passes every broadcast it receives to the consumer chain that the application holds; the chain's
 * result is ignored, so an intent that no consumer takes is dropped.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;

/**
 * Hands the app's navigation broadcasts to the application's consumer chain.
 */
public class NavigationIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ATouchApplication.asAtouchApp(context).getNavigationIntentConsumer().consume(context, intent);
    }
}
