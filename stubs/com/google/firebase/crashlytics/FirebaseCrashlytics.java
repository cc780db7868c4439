// Stands in for firebase-crashlytics' FirebaseCrashlytics (not served), with the internals the app reaches under their obfuscated names: keeps the collection switch, records nothing.
package com.google.firebase.crashlytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseCrashlytics {
    /** the core */
    public final Core a;

    public FirebaseCrashlytics(c.h.d.i_2 app) {
        a = new Core(new Arbiter(app));
    }

    public static final class Core {
        /** the data collection arbiter */
        public final Arbiter b;

        Core(Arbiter arbiter) {
            b = arbiter;
        }
    }

    /** Decides whether crash reports would be collected; the caller switches it. */
    public static final class Arbiter {
        private static final String KEY = "firebase_crashlytics_collection_enabled";

        public final SharedPreferences a;
        public final c.h.d.i_2 b;
        public final Object c_4 = new Object();
        /** completed once collection is enabled */
        public TaskCompletionSource<Void> d = new TaskCompletionSource<>();
        /** whether d has been completed */
        public boolean e;
        /** whether the manifest set the switch */
        public boolean f;
        /** the switch; null when unset */
        public Boolean g;

        Arbiter(c.h.d.i_2 app) {
            b = app;
            a = app.d.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE);
            g = a.contains(KEY) ? Boolean.valueOf(a.getBoolean(KEY, true)) : a(app.d);
            // Unlike Crashlytics, d is never completed here, even when collection starts out
            // enabled.
            f = !a.contains(KEY) && g != null;
        }

        /** The switch as the manifest's meta-data sets it, or null. */
        public Boolean a(Context context) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.containsKey(KEY)) {
                    return info.metaData.getBoolean(KEY);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            return null;
        }

        /** isAutomaticDataCollectionEnabled(): on unless switched off */
        public synchronized boolean b() {
            // An unset switch counts as on here; Crashlytics then follows the app's automatic data
            // collection default.
            return g == null || g;
        }
    }
}
