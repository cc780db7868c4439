// Stand-in for the MobileFuse SDK's IntervalTaskRunner (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.internal;

public abstract class IntervalTaskRunner {

    public interface Listener {
        void onTaskRun();
    }

    public Listener listener;

    public abstract void start();

    public abstract void pause();
}
