// Stand-in for the Smaato SDK's InterstitialAdActivity (not served); only the members the project's glue calls.
package com.smaato.sdk.interstitial.view;

import android.app.Activity;
import android.widget.ImageButton;

public class InterstitialAdActivity extends Activity {

    public ImageButton closeButton;

    public void onCloseClicked() {
        finish();
    }
}
