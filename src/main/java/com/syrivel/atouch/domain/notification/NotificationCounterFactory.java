package com.syrivel.atouch.domain.notification;

import android.content.Context;

/**
 * Plugin point: counts the notifications of a counter that names a url.
 */
public interface NotificationCounterFactory {

    /**
     * The count, or -1 when this plugin can't count that url.
     */
    int count(Context context, String url);
}
