/*
 * buildItem asks the view provider for the item, reports a missing one to the listener and hands
 * back null, and fits an Android View that has no layout params to the parent's width.
 */
package com.syrivel.domain.appdriver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.appdriver.AndroidViewFactoryListener;
import com.syrivel.infrastructure.android.appdriver.AndroidViewProvider;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Builds a page item for a parent layout, without adding it there; null for an item whose type no
 * factory knows.
 */
public class AppDriverStandardViewFactory<V> {

    private final AndroidViewProvider viewProvider;
    private final AndroidViewFactoryListener listener;

    public AppDriverStandardViewFactory(AndroidViewProvider viewProvider, AndroidViewFactoryListener listener) {
        this.viewProvider = viewProvider;
        this.listener = listener;
    }

    public IView buildItem(XMLNode node, LinearLayout parent) {
        IView item = viewProvider.newItem(node);
        // Only a View without its own layout params gets the default, full width and the height of
        // its content; params set by the provider stay.
        if (item == null) {
            listener.onItemSkipped(node);
        } else if (item instanceof View && ((View) item).getLayoutParams() == null) {
            ((View) item).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return item;
    }
}
