/*
 * Loads exhibitors and their booths from the show database into the list and shows each row by its
 * name. Subclasses pass load a WHERE condition and one argument. A tap on a row hands its
 * SearchEntity to the listener.
 */
package com.syrivel.android.uicomponents.searchView.listview;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
public abstract class AbstractSearchSelectorAdapter extends ArrayAdapter<SearchEntity> {

    public interface OnSearchViewAdapterListener {
        void onSearchItemClick(SearchEntity item);
    }

    /**
     * The condition is appended after WHERE. The inner join drops any exhibitor whose booth value
     * matches no booth's foreignId.
     */
    private static final String ENTITIES_SQL = "SELECT e.id, e.name, b.id FROM exhibitor e JOIN booth b ON b.foreignId = e.booth WHERE ";

    private final OnSearchViewAdapterListener listener;

    protected AbstractSearchSelectorAdapter(Context context, OnSearchViewAdapterListener listener) {
        // super.getView inflates this layout, and the cast in getView requires its root to be a
        // TextView.
        super(context, R.layout.drawer_menu_item);
        this.listener = listener;
    }

    /**
     * Shows the exhibitors that the condition, with one ? for the argument, selects.
     */
    protected void load(String condition, String argument) {
        // If the query fails, this empty list clears the rows, so stale results are never left on
        // screen.
        List<SearchEntity> items = new ArrayList<>();
        try {
            // The argument is bound to the ?, not spliced into the SQL. Rows come back sorted by
            // exhibitor name.
            items = SQLiteQueryFactory.buildShowDataQuery(getContext(), ENTITIES_SQL + condition + " ORDER BY e.name")
                    .list(new SQLiteQuery.SqliteTemplate<SearchEntity>() {
                        @Override
                        public SearchEntity execute(Cursor cursor) {
                            // The column order (exhibitor id, name, booth id) matches the
                            // SearchEntity constructor.
                            return new SearchEntity(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                        }
                    }, new String[]{argument});
        } catch (Exception e) {
            Log.w(getClass().getSimpleName(), "no entities", e);
        }
        // The old results are replaced, not merged.
        clear();
        addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SearchEntity item = getItem(position);
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(item.getName());
        // The listener is set again on every call because row views are reused for other
        // positions.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSearchItemClick(item);
            }
        });
        return row;
    }
}
