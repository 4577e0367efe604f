/*
 * Process-wide wrapper around one Otto Bus that moves every post, register and unregister onto the
 * main thread. Calls already on the main looper go straight to the bus; calls from other threads
 * are queued on a main-looper Handler and run later. Otto's default bus requires access from the
 * main thread.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.otto.Bus;

public class BaseEventBus {
    private static final String EVENT_REGISTER_ERROR = "Event_register_Error";
    private static Bus eventBus;

    // Used to hand bus calls made off the main thread over to the main thread.
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    private String identifier;

    /**
     * Private, so no instances exist and all access goes through the static methods.
     */
    private BaseEventBus() {
        identifier = "";
    }

    static {
        eventBus = new Bus();
    }

    public static Bus getEventBusInstance() {
        return eventBus;
    }

    public static void post(final Object event) {
        // Off the main thread the post is deferred, so subscribers receive the event after this
        // method has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            eventBus.post(event);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventBus.post(event);
                }
            });
        }
    }


    public static void register(final Object object) {
        // The catch covers only the direct call on the main thread; a registration queued on the
        // handler runs later, outside this try.
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                eventBus.register(object);
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        eventBus.register(object);
                    }
                });
            }
        } catch (Exception e) {
            Log.e(EVENT_REGISTER_ERROR, "Register Event: " + object);
        }
    }

    /**
     * As with register, an unregister from another thread takes effect later, so events can still
     * arrive before it runs.
     */
    public static void unregister(final Object object) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            eventBus.unregister(object);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventBus.unregister(object);
                }
            });
        }
    }
}
