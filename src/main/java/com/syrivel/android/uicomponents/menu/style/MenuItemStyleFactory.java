/*
 * Reads the item elements of menu.menu and turns them into a SideBarAdapter for the drawer. The
 * items keep the order they have in the file. Reading their title, counter and smart action is
 * left to the adapter.
 */
package com.syrivel.android.uicomponents.menu.style;

import android.content.Context;

import com.syrivel.android.common.xml.XMLParser;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.uicomponents.menu.adapter.SideBarAdapter;
import com.syrivel.infrastructure.plist.XMLNode;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the drawer menu from the release file menu.menu: &lt;menu&gt;&lt;item title=""
 * smartaction="" counter=""/&gt;...&lt;/menu&gt;.
 */
public class MenuItemStyleFactory {

    static final String MENU_FILE_NAME = "menu.menu";

    private MenuItemStyleFactory() {
    }

    /**
     * Null when there is no menu file.
     */
    public static SideBarAdapter createDrawerMenuAdapter(Context context) {
        // The file path is localized. The XPath expression selects only item elements that sit
        // directly under a root menu element.
        NodeList nodes = XMLParser.getNodeList(FileUtils.localizedReleaseFilePath(context, MENU_FILE_NAME), "/menu/item");
        if (nodes == null) {
            return null;
        }
        List<XMLNode> items = new ArrayList<>();
        // A file with no matching items still gives an adapter, but with no rows.
        for (int i = 0; i < nodes.getLength(); i++) {
            items.add(new XMLNode((Element) nodes.item(i)));
        }
        return new SideBarAdapter(context, items);
    }
}
