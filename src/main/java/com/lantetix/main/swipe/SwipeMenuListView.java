/*
 * Adds swipe-to-reveal menus to a ListView by wrapping its adapter and steering its touches.
 * setAdapter wraps the given adapter in MenuAdapter, whose getView puts each row's content inside
 * a SwipeMenuLayout with a menu the creator fills. dispatchTouchEvent handles each gesture in
 * three steps. On DOWN it may close the open row and swallow the gesture. A mostly horizontal MOVE
 * past the touch slop becomes a swipe that cancels the ListView's own handling. On UP the row
 * snaps open or shut. openRow, the one row tracked as open, is shared by the touch code, close and
 * getView.
 */
package com.lantetix.main.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows, once a SwipeMenuCreator is set, slide left under a horizontal drag to show
 * a menu of items behind their right edge. Tapping an item reports the row's adapter position and
 * the item's index; dragging back or tapping anywhere else closes the open row. Without a creator
 * the rows are the adapter's own and the list is a plain ListView.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returns false to close the row. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Null means getView returns the adapter's own views and no row gets a menu.
     */
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * Pixels a drag must exceed before it can count as a swipe, scaled for the device.
     */
    private final int touchSlop;
    /**
     * touchRow is the row under the current gesture's DOWN, or null; openRow is the row left open
     * by the last swipe, or null.
     */
    private SwipeMenuLayout touchRow, openRow;
    /**
     * startOffset is touchRow's offset when the swipe began, so a drag on an open row continues
     * from where it sits.
     */
    private float downX, downY, startOffset;
    /**
     * swiping means this gesture drives touchRow; swallow means this gesture only closed a row and
     * is consumed up to its end.
     */
    private boolean swiping, swallow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Rows of the old adapter are discarded, so a remembered open row would be stale.
        openRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    void menuItemClicked(SwipeMenuLayout row, int index) {
        // With no listener, or a listener returning false, the row closes; true leaves it open.
        if (menuItemClickListener == null || !menuItemClickListener.onMenuItemClick(row.position, row.menu, index)) {
            close(row);
        }
    }

    private void close(SwipeMenuLayout row) {
        // Offset 0 is the closed position; openRow is cleared only when it is this row, so closing
        // some other row keeps the open one tracked.
        row.setOffset(0);
        if (openRow == row) {
            openRow = null;
        }
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        // pointToPosition gives an adapter position while getChildAt indexes visible children,
        // hence the subtraction: position 12 with first visible 10 is child 2.
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swiping = false;
                swallow = false;
                downX = ev.getX();
                downY = ev.getY();
                touchRow = rowAt(downX, downY);
                // A DOWN anywhere but inside the open row's menu area closes that row and takes
                // the whole gesture, so the tap reaches no row; x is made relative to the row's
                // left edge first.
                if (openRow != null && (touchRow != openRow || !openRow.onMenu(downX - openRow.getLeft()))) {
                    close(openRow);
                    swallow = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (swallow) {
                    return true;
                }
                float dx = ev.getX() - downX;
                // With slop 24, dx 30 and dy 10 start a swipe, while dx 30 and dy 40 leave the
                // gesture to the list.
                if (!swiping && touchRow != null && touchRow.menu.getWidth() > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    startOffset = touchRow.getOffset();
                    // The ListView gets a CANCEL copy so it drops the press or scroll it had
                    // begun.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // An open row at -200 dragged 50 to the right sits at -150.
                    touchRow.setOffset(startOffset + dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swallow) {
                    return true;
                }
                if (swiping) {
                    // Open when more than half the menu is exposed: with menu width 200, offset
                    // -120 opens to -200, offset -80 closes to 0.
                    boolean open = -touchRow.getOffset() > touchRow.menu.getWidth() / 2f;
                    touchRow.setOffset(open ? -touchRow.menu.getWidth() : 0);
                    openRow = open ? touchRow : null;
                    return true;
                }
                break;
        }
        // Every event of a gesture that neither swiped nor was swallowed reaches the ListView
        // unchanged.
        return super.dispatchTouchEvent(ev);
    }

    /** Wraps each row of the given adapter with its menu; everything else is the given adapter's. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (menuCreator == null) {
                return adapter.getView(position, convertView, parent);
            }
            SwipeMenuLayout row;
            // A recycled SwipeMenuLayout keeps its menu; any other view means a new row with a
            // fresh menu from the creator.
            if (convertView instanceof SwipeMenuLayout) {
                row = (SwipeMenuLayout) convertView;
            } else {
                SwipeMenu menu = new SwipeMenu();
                menuCreator.create(menu);
                row = new SwipeMenuLayout(getContext(), menu, SwipeMenuListView.this);
            }
            // The row's previous content goes back to the wrapped adapter as its convertView, so
            // that adapter can reuse it.
            row.setContent(adapter.getView(position, row.content, parent));
            // A recycled row may still be open from another position, so it is shut before being
            // shown.
            close(row);
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
