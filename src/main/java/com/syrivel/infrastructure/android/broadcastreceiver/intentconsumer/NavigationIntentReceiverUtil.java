/*
 * Builds the navigation consumer chain: go-to-page first, then smart action; the first consumer
 * that takes an intent ends the chain.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

public class NavigationIntentReceiverUtil {

    private NavigationIntentReceiverUtil() {
    }

    public static AbstractIntentConsumer buildNavigationIntentConsumerChain() {
        AbstractIntentConsumer chain = new GoToPageIntentConsumer();
        chain.setNext(new SmartActionIntentConsumer());
        return chain;
    }
}
