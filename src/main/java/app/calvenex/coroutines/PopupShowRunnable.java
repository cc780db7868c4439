/*
 * When run, initializes both of the owner's popups: the achievement popup first, then the
 * earn-entry popup.
 */
package app.calvenex.coroutines;

import app.ui.components.BasePopup;
import kotlin.jvm.internal.Intrinsics;

public final class PopupShowRunnable implements Runnable {
    public final BaseActivityWithPopups popupOwner;
    public PopupShowRunnable(BaseActivityWithPopups popupOwner) {
        this.popupOwner=popupOwner;
    }

    @Override
    public final void run(){
        BaseActivityWithPopups owner = this.popupOwner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        BasePopup achievementPopup = owner.achievementPopup;
        if (achievementPopup == null) {
            // An unset achievementPopup throws before either popup is initialized. An unset
            // earnEntryPopup throws after the achievement popup has already been initialized.
            Intrinsics.throwUninitializedPropertyAccessException("achievementPopup");
            throw null;
        }
        achievementPopup.init();
        BasePopup earnEntryPopup = owner.earnEntryPopup;
        if (earnEntryPopup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("earnEntryPopup");
            throw null;
        }
        earnEntryPopup.init();
    }
}
