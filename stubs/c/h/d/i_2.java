// Stands in for firebase-common's FirebaseApp under its obfuscated name: the internals the app reaches (its context and component container), which the served FirebaseApp hides.
package c.h.d;

import android.content.Context;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class i_2 {
    private static i_2 instance;

    /** the application context */
    public final Context d;
    /** the component container */
    public final Components g;

    private i_2(Context context) {
        Context app = context.getApplicationContext();
        d = app != null ? app : context;
        g = new Components(this);
    }

    /** initializeApp(context): starts the served FirebaseApp from the app's resources too */
    public static synchronized i_2 h(Context context) {
        if (com.google.firebase.FirebaseApp.getApps(context).isEmpty()) {
            com.google.firebase.FirebaseApp.initializeApp(context);
        }
        if (instance == null) instance = new i_2(context);
        return instance;
    }

    /** getInstance() */
    public static synchronized i_2 d() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return instance;
    }

    /** checkNotDeleted(): this app is never deleted */
    public void b() {
    }

    public static final class Components {
        private final i_2 app;
        private FirebaseCrashlytics crashlytics;

        Components(i_2 app) {
            this.app = app;
        }

        /** get(type): the one component asked for is Crashlytics; any other is absent */
        public synchronized <T> T a(Class<T> type) {
            if (type != FirebaseCrashlytics.class) return null;
            if (crashlytics == null) crashlytics = new FirebaseCrashlytics(app);
            return type.cast(crashlytics);
        }
    }
}
