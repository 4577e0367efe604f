package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

/**
 * A link of a chain of responsibility: an intent goes down the chain until a consumer takes it.
 */
public abstract class AbstractIntentConsumer {

    /**
     * Null ends the chain.
     */
    private AbstractIntentConsumer next;

    /**
     * Returns the given consumer, so that a chain can be written as a.setNext(b).setNext(c).
     */
    public AbstractIntentConsumer setNext(AbstractIntentConsumer next) {
        // Replaces any link already set, dropping the rest of the old chain from here on.
        this.next = next;
        return next;
    }

    /**
     * Returns false when no consumer of the chain takes the intent.
     */
    public boolean consume(Context context, Intent intent) {
        if (canConsume(intent)) {
            doConsume(context, intent);
            return true;
        }
        // Only the first consumer that can take the intent runs; the later ones never see it.
        return next != null && next.consume(context, intent);
    }

    protected abstract boolean canConsume(Intent intent);

    protected abstract void doConsume(Context context, Intent intent);
}
