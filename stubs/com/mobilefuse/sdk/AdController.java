// Stand-in for the MobileFuse SDK's AdController (not served); only the members the project's glue calls.
package com.mobilefuse.sdk;

public class AdController {

    public enum AdState { NOT_FILLED }

    public interface AdListener {
        void onAdNotFilled(int code);
    }

    public interface FullscreenAdBridge {
        void onAdClosed();
    }

    public AdListener adListener;
    private AdState state;

    public void updateState(AdState newState) {
        state = newState;
    }
}
