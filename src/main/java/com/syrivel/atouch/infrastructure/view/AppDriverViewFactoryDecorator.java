package com.syrivel.atouch.infrastructure.view;

/**
 * Plugin point: wraps the app's view factory in one that builds more item types.
 */
public interface AppDriverViewFactoryDecorator {

    /**
     * The returned factory is used in place of the given one.
     */
    AppDriverViewFactory decorate(AppDriverViewFactory factory);
}
