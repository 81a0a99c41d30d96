// Stand-in for com.google.android.gms.common.data.AbstractDataBuffer (Google Play services, which
// cannot run here): the items of an answer, until released.
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDataBuffer<T> {

    private final List<T> items;

    protected AbstractDataBuffer(List<T> items) {
        this.items = new ArrayList<T>(items);
    }

    public T get(int position) {
        return items.get(position);
    }

    public int getCount() {
        return items.size();
    }

    /** Frees the items: the buffer is empty afterwards. */
    public void release() {
        items.clear();
    }
}
