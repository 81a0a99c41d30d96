package com.lantetix.main.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The items behind one row, in the order they were added; that order is the index the list's
 * OnMenuItemClickListener receives.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return items;
    }

    /** Sum of the item widths: how far the row slides to show them all. */
    int getWidth() {
        int width = 0;
        for (SwipeMenuItem item : items) {
            width += item.width;
        }
        return width;
    }
}
