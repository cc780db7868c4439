package app.ui;

import free.solitaire.card.games.jp.R;

public final class ResourceIds {
    /**
     * attrIdsSecond and attrIdsThird hold literal ID values rather than references to generated resource constants.
     */
    public static final int[] attrIdsFirst;
    public static final int[] attrIdsSecond;
    public static final int[] attrIdsThird;

    public ResourceIds() {
    }

    static {
        attrIdsFirst = new int[]{R.attr.achieved, R.attr.gems, R.attr.streak};
        attrIdsSecond = new int[]{2130969049};
        attrIdsThird = new int[]{2130969781, 2130969782, 2130969783, 2130969784};
    }
}
