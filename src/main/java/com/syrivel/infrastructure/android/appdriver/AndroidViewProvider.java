/*
 * Builds one activity's page items. The constructor starts from the standard factory and wraps it
 * with each decorator that PluginFactory lists, in that order, so the last decorator is the
 * outermost. newItem then asks that outermost factory, passing the activity as the context for the
 * views.
 */
package com.syrivel.infrastructure.android.appdriver;

import android.app.Activity;

import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactoryDecorator;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Builds an activity's page items through the view factory chain: the base factory, wrapped by
 * each plugin's decorator.
 */
public class AndroidViewProvider {

    private final Activity activity;
    private AppDriverViewFactory factory = new AndroidStandardViewFactory();

    public AndroidViewProvider(Activity activity) {
        this.activity = activity;
        for (AppDriverViewFactoryDecorator decorator : PluginFactory.implementationsOf(AppDriverViewFactoryDecorator.class)) {
            factory = decorator.decorate(factory);
        }
    }

    public IView newItem(XMLNode node) {
        return factory.newItem(activity, node);
    }
}
