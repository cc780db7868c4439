package app.ui;

public final class ResourceIds {
    /**
     * These arrays hold literal ID values rather than references to generated resource constants.
     */
    public static final int[] attrIdsFirst;
    public static final int[] attrIdsSecond;
    public static final int[] attrIdsThird;

    public ResourceIds() {
    }

    static {
        attrIdsFirst = new int[]{2130968590, 2130969157, 2130969656};
        attrIdsSecond = new int[]{2130969049};
        attrIdsThird = new int[]{2130969781, 2130969782, 2130969783, 2130969784};
    }
}
