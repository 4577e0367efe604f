/*
 * Event carrying one total count, set at construction and read back through getTotalNumber.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnNotificationCounterUpdateEvent {

    private final int totalNumber;

    public OnNotificationCounterUpdateEvent(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public int getTotalNumber() {
        return totalNumber;
    }
}
