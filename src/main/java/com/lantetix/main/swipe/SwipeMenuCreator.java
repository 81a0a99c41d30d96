package com.lantetix.main.swipe;

/**
 * Fills the menu that sits behind a row of a SwipeMenuListView; called once for each row view the
 * list builds.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
