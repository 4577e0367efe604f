/*
 * Builds a search overlay in code: a text field, a close button and a results list. Every text
 * change reruns the results adapter's search. setAdapters must be called before any text changes,
 * and setListener before close is tapped, because both handlers use their fields without a check.
 */
package com.syrivel.android.uicomponents.searchView;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.searchView.listview.SearchSelectorResultsAdapter;

/**
 * The search overlay: the results follow the text typed.
 */
public class SearchSelector extends LinearLayout {

    /**
     * The host implements this to hide the overlay; the selector only reports the tap.
     */
    public interface OnSearchSelectorListener {
        void onSearchSelectorClose();
    }

    private final EditText query;
    private final ListView results;
    private OnSearchSelectorListener listener;
    /**
     * This field is null until setAdapters runs.
     */
    private SearchSelectorResultsAdapter resultsAdapter;

    public SearchSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        query = new EditText(context);
        // A width of 0 with weight 1 lets the text field take all the width that the close button
        // leaves.
        bar.addView(query, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button close = new Button(context);
        close.setText(R.string.search_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSearchSelectorClose();
            }
        });
        bar.addView(close);
        addView(bar);
        results = new ListView(context);
        // The results list fills the height that remains below the bar.
        addView(results, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Each change, including each keystroke, starts a new query on the show database.
                resultsAdapter.search(text.toString());
            }
        });
    }

    public void setListener(OnSearchSelectorListener listener) {
        this.listener = listener;
    }

    /**
     * The map keeps no search history: its history adapter is null, and the results show.
     */
    public void setAdapters(ListAdapter historyAdapter, SearchSelectorResultsAdapter resultsAdapter) {
        // historyAdapter is not used.
        this.resultsAdapter = resultsAdapter;
        // An empty search first lists every exhibitor, because the pattern becomes '%%'.
        resultsAdapter.search("");
        results.setAdapter(resultsAdapter);
    }

    public void openSearch() {
        setVisibility(VISIBLE);
        query.requestFocus();
    }

    public void setQueryText(String text) {
        // Setting the text fires afterTextChanged, so the results follow the new text at once.
        query.setText(text);
    }

    /**
     * The last choice is offered as the hint of the next search.
     */
    public void updateSearchHistory(String name) {
        query.setHint(name);
    }
}
