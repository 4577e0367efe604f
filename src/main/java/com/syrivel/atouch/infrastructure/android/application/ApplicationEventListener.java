package com.syrivel.atouch.infrastructure.android.application;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;

/**
 * Plugin point: registers a plugin's listeners when the application is created.
 */
public interface ApplicationEventListener {

    /**
     * Each plugin listing this interface gets the application to register its listeners on.
     */
    void registerTo(ATouchApplication application);
}
