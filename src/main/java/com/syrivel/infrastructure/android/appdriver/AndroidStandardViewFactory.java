package com.syrivel.infrastructure.android.appdriver;

import android.content.Context;

import com.syrivel.android.uicomponents.entitylistview.utilities.RecyclerViewBuilder;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * The app's own page items: "list". Plugins' decorators add the others.
 */
public class AndroidStandardViewFactory implements AppDriverViewFactory {

    private static final String LIST_TYPE = "list";

    @Override
    public IView newItem(Context context, XMLNode node) {
        if (LIST_TYPE.equals(node.getAttribute("type"))) {
            return RecyclerViewBuilder.build(context, node);
        }
        return null;
    }
}
