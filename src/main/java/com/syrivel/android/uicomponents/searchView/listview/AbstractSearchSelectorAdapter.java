package com.syrivel.android.uicomponents.searchView.listview;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Exhibitors with their booth, from the show database: exhibitor.booth holds the booth's foreign id.
 * A tap on a row tells the listener.
 */
public abstract class AbstractSearchSelectorAdapter extends BaseAdapter {

    public interface OnSearchViewAdapterListener {
        void onSearchItemClick(SearchEntity item);
    }

    private static final String ENTITIES_SQL = "SELECT e.id, e.name, b.id FROM exhibitor e JOIN booth b ON b.foreignId = e.booth WHERE ";

    protected final Context context;
    private final OnSearchViewAdapterListener listener;
    private List<SearchEntity> items = new ArrayList<>();

    protected AbstractSearchSelectorAdapter(Context context, OnSearchViewAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Shows the exhibitors that the condition, with one ? for the argument, selects.
     */
    protected void load(String condition, String argument) {
        try {
            items = SQLiteQueryFactory.buildShowDataQuery(context, ENTITIES_SQL + condition + " ORDER BY e.name")
                    .list(new SQLiteQuery.SqliteTemplate<SearchEntity>() {
                        @Override
                        public SearchEntity execute(Cursor cursor) {
                            return new SearchEntity(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                        }
                    }, new String[]{argument});
        } catch (Exception e) {
            Log.w(getClass().getSimpleName(), "no entities", e);
            items = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SearchEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SearchEntity item = getItem(position);
        TextView row = (TextView) (convertView != null ? convertView : View.inflate(context, R.layout.drawer_menu_item, null));
        row.setText(item.getName());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSearchItemClick(item);
            }
        });
        return row;
    }
}
