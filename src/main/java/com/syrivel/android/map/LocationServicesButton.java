package com.syrivel.android.map;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;

/**
 * The button that makes the map follow the user. The app has no indoor positioning: start always
 * returns false, and the map removes the button.
 */
public class LocationServicesButton extends FloatingActionButton {

    public LocationServicesButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean start(MapSurfaceView mapSurfaceView) {
        // Always false, which callers take as having no positioning.
        return false;
    }

    /**
     * Once registered, the bus holds this button until registerOnEventBus(false) is called.
     */
    public void registerOnEventBus(boolean register) {
        if (register) {
            BaseEventBus.register(this);
        } else {
            BaseEventBus.unregister(this);
        }
    }

    /** Nothing follows the user without positioning. */
    public void disableAutoFollow() {
    }
}
