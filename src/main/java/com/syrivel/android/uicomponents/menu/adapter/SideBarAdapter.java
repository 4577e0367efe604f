/*
 * Adapts the menu's item elements to drawer rows. Each row reads its counter from CounterList at
 * the moment it is drawn, so a recount shows up only after the list redraws.
 */
package com.syrivel.android.uicomponents.menu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.menu.parsing.CounterList;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.List;

/**
 * The drawer menu's items: each shows its title and its counter's value when above 0, and runs
 * its smart action when tapped.
 */
public class SideBarAdapter extends ArrayAdapter<XMLNode> {

    public SideBarAdapter(Context context, List<XMLNode> items) {
        // super.getView inflates this layout, and the cast below requires its root to be a
        // TextView.
        super(context, R.layout.drawer_menu_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final XMLNode item = getItem(position);
        TextView row = (TextView) super.getView(position, convertView, parent);
        int count = CounterList.get(item.getAttribute("counter"));
        // For example, a count of 3 shows "Messages  (3)", while a count of 0 or an uncounted
        // counter shows just the title.
        row.setText(count > 0 ? item.getAttribute("title") + "  (" + count + ")" : item.getAttribute("title"));
        // The listener is set again on every call because ArrayAdapter reuses row views for other
        // positions.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().sendBroadcast(NavigationIntentFactory.newSmartActionIntent(item.getAttribute("smartaction"), getContext()));
            }
        });
        return row;
    }
}
