package com.syrivel.atouch.infrastructure.android.statistic;

/**
 * A usage event, recorded when sent.
 */
public interface Statistic {

    /**
     * Recording happens in send, not when the statistic is built.
     */
    void send();
}
