/*
 * A HandlerThread subclass that holds a static current instance and a public handler. Neither
 * field is assigned in this class.
 */
package galdelia.sdk.state;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The SDK's background thread ("GaldeliaSDKThread"), started once and kept in current; handler
 * posts onto its looper.
 */
public class SdkThread extends HandlerThread {
    public static SdkThread current;

    public Handler handler;

    public SdkThread(String name) {
        super(name);
    }
}
