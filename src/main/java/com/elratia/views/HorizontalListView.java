/*
 * A minimal AdapterView that lays out every adapter item in one left-to-right row and scrolls it
 * with its own horizontal scroll offset. A GestureDetector turns drags into scrollTo calls and
 * taps into performItemClick, and scrollTo clamps the offset to the row's width. Adapter changes
 * arrive through the registered observer, which requests a new layout. Each layout drops all
 * children and asks the adapter for new views, with no recycling. Selection is not supported.
 */
package com.elratia.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows the adapter's views side by side, scrolled by a horizontal drag; a tap calls the item
 * click listener with that view's position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final GestureDetector detector;
    /**
     * Any data change rebuilds the whole row on the next onLayout.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector go on to report scrolls and taps
                // for the same gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is the distance since the last scroll event and is positive when the finger
                // moves left, so adding it moves the content with the finger.
                scrollTo(getScrollX() + (int) dx, 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect hit = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(hit);
                    // Child hit rects are in content coordinates, so only x is shifted by the
                    // scroll offset, since scrollY always stays 0. Child index i is item i because
                    // onLayout adds them in adapter order.
                    if (hit.contains((int) e.getX() + getScrollX(), (int) e.getY())) {
                        performItemClick(child, i, adapter.getItemId(i));
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Stops the old adapter's changes from triggering layouts here.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every pass rebuilds the children, passing null as convertView, so the adapter creates
        // each view anew.
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int x = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params == null ? generateDefaultLayoutParams() : params, true);
            // Unspecified specs let each child take its natural size, so the row can be wider than
            // this view.
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // Centres the child vertically; for example, a 200-pixel-high view and a 120-pixel
            // child give y = 40.
            int y = (bottom - top - child.getMeasuredHeight()) / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Re-applies the clamp against the new row, so a shorter row does not leave the view
        // scrolled past its end.
        scrollTo(getScrollX(), 0);
    }

    /** Keeps the drag within the row of views. */
    @Override
    public void scrollTo(int x, int y) {
        // end is the last child's right edge, which is the row's width. A 900-pixel row in a
        // 400-pixel view allows offsets 0 to 500, and a row narrower than the view gives a
        // negative bound that max raises to 0.
        int end = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
        super.scrollTo(Math.max(0, Math.min(x, end - getWidth())), y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
