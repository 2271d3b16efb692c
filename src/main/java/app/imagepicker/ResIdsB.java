/*
 * Holds two int constants, both set in one static initializer.
 */
package app.imagepicker;

public final class ResIdsB {
    public static final int resIdFirst;
    public static final int resIdSecond;

    static {
        resIdFirst = 2131427431;
        resIdSecond = 2131427437;
    }
}
