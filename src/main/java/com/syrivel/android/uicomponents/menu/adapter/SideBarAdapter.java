package com.syrivel.android.uicomponents.menu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class SideBarAdapter extends BaseAdapter {

    private final Context context;
    private final List<XMLNode> items;

    public SideBarAdapter(Context context, List<XMLNode> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public XMLNode getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final XMLNode item = getItem(position);
        TextView row = (TextView) (convertView != null ? convertView
                : View.inflate(context, R.layout.drawer_menu_item, null));
        int count = CounterList.get(item.getAttribute("counter"));
        row.setText(count > 0 ? item.getAttribute("title") + "  (" + count + ")" : item.getAttribute("title"));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(item.getAttribute("smartaction"), context));
            }
        });
        return row;
    }
}
