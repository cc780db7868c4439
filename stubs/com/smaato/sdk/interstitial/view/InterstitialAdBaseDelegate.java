// Stand-in for the Smaato SDK's InterstitialAdBaseDelegate (not served); only the members the project's glue calls.
package com.smaato.sdk.interstitial.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.smaato.sdk.core.api.ImpressionCountingType;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.interstitial.model.csm.InterstitialCsmBaseDelegate;
import com.smaato.sdk.interstitial.viewmodel.InterstitialAdViewModel;

import java.util.List;

public abstract class InterstitialAdBaseDelegate {

    public Consumer<Boolean> closeButtonVisibilityChanger;
    public Consumer<Boolean> backButtonEnabledChanger;
    public boolean useCustomClose;
    public Object richMediaAdContentViewCreator;
    public InterstitialCsmBaseDelegate csmDelegate;
    public InterstitialAdViewModel interstitialAdBaseViewModel;

    public abstract void createImageAdContentView(Context context, Bitmap image, int width, int height, List urls, ImpressionCountingType impressionCountingType);

    public abstract void createCsmImageAdContentView(View view, ImpressionCountingType impressionCountingType);

    public abstract void createRichMediaAdContentView(Object creator, Context context, String markup, int width, int height, boolean flag, ImpressionCountingType impressionCountingType);

    public abstract void createVideoAdContentView(Object content, boolean skippable, boolean clickable, ImpressionCountingType impressionCountingType, Runnable onCreated);

    public abstract boolean videoIsSkippable();

    public abstract boolean videoIsClickable();
}
