package app.calvenex.coroutines;

import app.ui.components.BasePopup;
import j.t.c.k_2;

/**
 * Initialises the achievement popup, then the earn-entry popup; both fields must be set before
 * this runs.
 */
public final class PopupShowRunnable implements Runnable {
    public final BaseActivityWithPopups popupOwner;
    public PopupShowRunnable(BaseActivityWithPopups popupOwner) {
        this.popupOwner=popupOwner;
    }

    @Override
    public final void run(){
        BaseActivityWithPopups owner = this.popupOwner;
        k_2.f(owner, "this$0");
        BasePopup achievementPopup = owner.achievementPopup;
        // A missing achievement popup stops the run before the earn-entry popup is initialised.
        if (achievementPopup == null) {
            k_2.n("achievementPopup");
            throw null;
        }
        achievementPopup.init();
        BasePopup earnEntryPopup = owner.earnEntryPopup;
        if (earnEntryPopup == null) {
            k_2.n("earnEntryPopup");
            throw null;
        }
        earnEntryPopup.init();
    }
}
