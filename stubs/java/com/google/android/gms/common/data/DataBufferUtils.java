// Stand-in for com.google.android.gms.common.data.DataBufferUtils (Google Play services, which cannot
// run here).
package com.google.android.gms.common.data;

import java.util.ArrayList;

public final class DataBufferUtils {

    private DataBufferUtils() {
    }

    /** The buffer's items in a list of their own, the buffer released. */
    public static <T> ArrayList<T> freezeAndClose(AbstractDataBuffer<T> buffer) {
        ArrayList<T> items = new ArrayList<T>();
        for (int i = 0; i < buffer.getCount(); i++) {
            items.add(buffer.get(i));
        }
        buffer.release();
        return items;
    }
}
