/*
 * Counts how many times the upgrade-success dialog has been shown. On each show, the settings
 * store's current count plus one is written back.
 */
package app.calvenex.coroutines;

import android.content.DialogInterface;

import com.galrafen.calvenex.app.ui.activities.MainActivity;

import app.fennetia.sdk.SettingsStore;
import kotlin.jvm.internal.Intrinsics;

public final class UpgradeSuccessShowListener implements DialogInterface.OnShowListener {
    public final SettingsStore preferences;
    public UpgradeSuccessShowListener(SettingsStore preferences) {
        this.preferences=preferences;
    }

    @Override
    public final void onShow(DialogInterface dialog){
        SettingsStore store = this.preferences;
        int initialCount = MainActivity.initialCount;
        Intrinsics.checkNotNullParameter(store, "$sp");
        // This is a read-then-write: a stored 2 becomes 3. getShowUpgradeSuccessTimes supplies the
        // current value.
        store.putInt("FenneTia_UserInformation", "ShowUpgradeSuccessTimes", store.getShowUpgradeSuccessTimes() + 1);

    }
}
