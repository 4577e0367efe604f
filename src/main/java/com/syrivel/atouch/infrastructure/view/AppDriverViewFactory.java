package com.syrivel.atouch.infrastructure.view;

import android.content.Context;

import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Builds the view of a page item; null when it knows no view for the item's type.
 */
public interface AppDriverViewFactory {

    /**
     * An unknown item type gives null, not an exception.
     */
    IView newItem(Context context, XMLNode node);
}
