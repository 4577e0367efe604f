/*
 * Event carrying one flag, whether the application is in the foreground.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnAppInForegroundEvent {

    private final boolean inForeground;

    public OnAppInForegroundEvent(boolean inForeground) {
        this.inForeground = inForeground;
    }
}
