/*
 * Runs the startup once. If a referrer is already stored, it finishes at once; otherwise it asks
 * the install referrer client, stores the answer on success and then finishes. Every path ends in
 * finish: success, a bad response code, a disconnect or a thrown exception. finish flips connected
 * exactly once and runs onReady on the thread that got there first. onReady must be set before
 * start, because a finish that finds it null will never run it later.
 */
package galdelia.sdk.state;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import galdelia.sdk.storage.PreferenceStore;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The startup state: reads the install referrer once into the store, then sets connected and
 * runs onReady. A referrer that cannot be had (no store app, an error) ends the startup the same
 * way, without one.
 */
public class SdkState {
    public final AtomicBoolean connected = new AtomicBoolean(false);
    public Runnable onReady;

    private final Context context;
    private final PreferenceStore store;

    public SdkState(Context context, PreferenceStore store) {
        this.context = context.getApplicationContext();
        this.store = store;
    }

    public void start() {
        // A referrer stored by an earlier run skips the service. A run that failed stored nothing,
        // so the next start asks again.
        if (store.getString(PreferenceStore.REFERRER) != null) {
            finish();
            return;
        }
        try {
            final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        try {
                            store.putString(PreferenceStore.REFERRER, client.getInstallReferrer().getInstallReferrer());
                        } catch (Exception e) {
                            // no referrer to keep
                        }
                    }
                    // The client is closed for every response code, success or not, before the
                    // startup finishes.
                    try {
                        client.endConnection();
                    } catch (Exception e) {
                        // already closed
                    }
                    finish();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    finish();
                }
            });
        } catch (Exception e) {
            finish();
        }
    }

    private void finish() {
        // compareAndSet turns a second finish into a no-op, for example a disconnect that arrives
        // after the setup answer.
        if (connected.compareAndSet(false, true) && onReady != null) {
            onReady.run();
        }
    }
}
