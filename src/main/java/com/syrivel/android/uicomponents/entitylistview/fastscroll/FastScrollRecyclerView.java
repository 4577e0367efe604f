/*
 * A RecyclerView that draws a round bubble with a section name while it scrolls. The name comes
 * from the adapter for the first visible row, and only when the adapter implements
 * SectionedAdapter.
 */
package com.syrivel.android.uicomponents.entitylistview.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.syrivel.domain.view.IView;

/**
 * A list that shows, while it scrolls, the section name of its first visible row in a bubble at
 * its right edge.
 */
public class FastScrollRecyclerView extends RecyclerView implements IView {

    public interface SectionedAdapter {
        @NonNull
        String getSectionName(int position);
    }

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FastScrollRecyclerView(Context context) {
        super(context);
        // draw casts the layout manager to LinearLayoutManager, so replacing this one with any
        // other type breaks that cast.
        setLayoutManager(new LinearLayoutManager(context));
        float density = context.getResources().getDisplayMetrics().density;
        bubblePaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.WHITE);
        // 18 density-scaled pixels: at density 2 the text is 36 px tall, the radius 54 px, and the
        // centre 81 px from the right and top edges.
        textPaint.setTextSize(18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        // The bubble is drawn after the list, so it sits on top of the rows.
        super.draw(canvas);
        int position = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        // The bubble shows only while the list scrolls, the adapter can name sections, and some
        // row is visible.
        if (getScrollState() != SCROLL_STATE_IDLE && getAdapter() instanceof SectionedAdapter && position != NO_POSITION) {
            String section = ((SectionedAdapter) getAdapter()).getSectionName(position);
            float radius = textPaint.getTextSize() * 1.5f;
            float x = getWidth() - radius * 1.5f;
            float y = radius * 1.5f;
            canvas.drawCircle(x, y, radius, bubblePaint);
            // Moving the baseline down by half of ascent plus descent centres the text vertically
            // on the bubble.
            canvas.drawText(section, x, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
