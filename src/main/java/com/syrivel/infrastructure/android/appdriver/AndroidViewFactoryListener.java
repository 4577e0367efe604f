package com.syrivel.infrastructure.android.appdriver;

import android.util.Log;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Told of the page items that no view factory knows.
 */
public class AndroidViewFactoryListener {

    /**
     * Only logs, at warning level; nothing is thrown.
     */
    public void onItemSkipped(XMLNode node) {
        Log.w("ViewFactory", "no view for item type '" + node.getAttribute("type") + "'");
    }
}
