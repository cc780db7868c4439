/*
 * Fills a request's parameter map with app and device fields. The values come from the Android
 * context, the build constants and the default locale, plus an id made once per install and kept
 * in its own preferences file. Each fill call reads everything again, so a locale change shows up
 * in the next request.
 */
package galdelia.sdk.params;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import galdelia.sdk.params.providers.ParamProvider;

import java.util.Locale;
import java.util.UUID;

/**
 * The app and device fields: bundle_id, platform, galdelia_id (a random id kept for the install),
 * sdk_version, app and OS versions, device model and locale.
 */
public class DeviceInfoProvider implements ParamProvider {
    public static final String SDK_VERSION = "1.0.0";

    private final Context context;

    public DeviceInfoProvider(Context context) {
        // Keeps the application context, so holding this provider does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public void fill(java.util.Map<String, String> params) {
        params.put("bundle_id", context.getPackageName());
        params.put("platform", "android");
        params.put("galdelia_id", installId());
        params.put("sdk_version", SDK_VERSION);
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device", Build.MODEL);
        params.put("locale", Locale.getDefault().toString());
        // A failed package lookup leaves app_version out of the map instead of failing the whole
        // fill.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.put("app_version", info.versionName);
        } catch (Exception e) {
            // no version to send
        }
    }

    /**
     * The first call on an install makes a random UUID and saves it. Later calls return the saved
     * id, even after a restart, until the app's data is cleared.
     */
    private String installId() {
        SharedPreferences prefs = context.getSharedPreferences("galdeliaInstallPreferences", Context.MODE_PRIVATE);
        String id = prefs.getString("galdeliaId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("galdeliaId", id).apply();
        }
        return id;
    }
}
