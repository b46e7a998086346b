package app.ids;

public final class ResourceIds {
    /**
     * Set once in the static initializer and final afterwards.
     */
    public static final int resourceId;

    static {
        resourceId = 2131296778;
    }
}
