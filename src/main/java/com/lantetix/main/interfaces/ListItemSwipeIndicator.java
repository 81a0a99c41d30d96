/*
 * Reports that the list row at a given position was dismissed or acted on.
 */
package com.lantetix.main.interfaces;

public interface ListItemSwipeIndicator {

    void onItemDismissed(int position);
    void onItemAction(int position);
}
