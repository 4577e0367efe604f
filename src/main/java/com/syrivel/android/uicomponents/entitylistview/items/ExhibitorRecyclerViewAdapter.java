/*
 * Adapter for exhibitor rows. It inflates the exhibitor row layout for each holder, binds through
 * the base class, then styles the row's colours from its data.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.view.ViewGroup;

import com.syrivel.android.R;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * The rows of an exhibitor list.
 */
public class ExhibitorRecyclerViewAdapter extends AbstractRecyclerViewAdapter {

    public ExhibitorRecyclerViewAdapter(Context context, XMLNode node, String nearMeRef) {
        super(context, node, nearMeRef);
    }

    @Override
    public Class getEntityClass() {
        return Exhibitor.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.exhibitor_list_item;
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout and holder.
        return new AbstractViewHolder(inflateItemLayout(getLayoutId()));
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Colours are applied after the base bind, so they take precedence over any the base set
        // on that holder.
        holder.applyColorStyle(dataRows.get(position));
    }
}
