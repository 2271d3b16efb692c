/*
 * Holds one int constant, set once in a static initializer.
 */
package app.imagepicker;

public final class ResIdsA {
    public static final int resId;

    static {
        resId = 2131296265;
    }
}
