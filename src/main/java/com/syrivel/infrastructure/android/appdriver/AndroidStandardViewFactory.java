/*
 * Base of the view factory chain: maps a page item's type attribute to the app's own list or
 * banner view, and returns null for any other type.
 */
package com.syrivel.infrastructure.android.appdriver;

import android.content.Context;

import com.syrivel.android.uicomponents.banner.view.ShowBannerFlipperView;
import com.syrivel.android.uicomponents.entitylistview.utilities.RecyclerViewBuilder;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * The app's own page items: "list" and "banner". Plugins' decorators add the others.
 */
public class AndroidStandardViewFactory implements AppDriverViewFactory {

    private static final String LIST_TYPE = "list";
    private static final String BANNER_TYPE = "banner";

    @Override
    public IView newItem(Context context, XMLNode node) {
        // A missing type attribute reads as "" from XMLNode, which matches neither constant, so
        // the item falls through to null.
        if (LIST_TYPE.equals(node.getAttribute("type"))) {
            return RecyclerViewBuilder.build(context, node);
        }
        if (BANNER_TYPE.equals(node.getAttribute("type"))) {
            return new ShowBannerFlipperView(context, node);
        }
        return null;
    }
}
