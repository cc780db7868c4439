// Stand-in for the MobileFuse SDK's OmidBridge (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.omid;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OmidBridge {

    private final Map<View, OmidFriendlyObstructionPurpose> friendlyObstructions = new LinkedHashMap<>();

    public void addFriendlyObstruction(View view, OmidFriendlyObstructionPurpose purpose, String reason) {
        friendlyObstructions.put(view, purpose);
    }

    public void removeAllFriendlyObstructions() {
        friendlyObstructions.clear();
    }
}
