// Stand-in for com.google.android.gms.common.api.PendingResult (Google Play services, which cannot run
// here): holds a result already worked out and hands it to the callback on the main thread. Results
// fetched over the network (Places) override await and setResultCallback.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {

    private final R result;
    /** Set by cancel: the callback is not called. */
    protected volatile boolean canceled;

    public PendingResult(R result) {
        this.result = result;
    }

    /** The result, waiting at most the given time for it. */
    public R await(long time, TimeUnit unit) {
        return result;
    }

    public void cancel() {
        canceled = true;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!canceled) {
                    callback.onResult(result);
                }
            }
        });
    }
}
