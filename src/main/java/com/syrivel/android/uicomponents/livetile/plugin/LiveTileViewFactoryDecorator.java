package com.syrivel.android.uicomponents.livetile.plugin;

import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactoryDecorator;

/**
 * The live-tile plugin: the app's view factory also builds tile collections.
 */
public class LiveTileViewFactoryDecorator implements AppDriverViewFactoryDecorator {

    @Override
    public AppDriverViewFactory decorate(AppDriverViewFactory factory) {
        // Each call wraps the factory it is given in a new LiveTileViewFactory.
        return new LiveTileViewFactory(factory);
    }
}
