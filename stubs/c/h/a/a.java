// Stand-in for the image picker's entry: the pick screen's builder, and the camera capture.
package c.h.a;

import android.app.Activity;

import java.util.Arrays;
import java.util.Set;

import c.h.a.k.d;

public class a {
    private final c.h.a.o.a presenter;
    private final c.h.a.k.h.a config = new c.h.a.k.h.a();

    private a(c.h.a.o.a presenter) {
        this.presenter = presenter;
    }

    public static a k(c.h.a.o.a presenter) {
        return new a(presenter);
    }

    /** Most images to pick. */
    public a i(int maxCount) {
        config.maxCount = maxCount;
        return this;
    }

    /** Columns of the grid. */
    public a g(int columns) {
        config.columnCount = columns;
        return this;
    }

    /** Types to list. */
    public a d(Set<d> types) {
        config.mimeTypes.addAll(types);
        return this;
    }

    /** Types not to list. */
    public a c(d... types) {
        config.mimeTypes.removeAll(Arrays.asList(types));
        return this;
    }

    // The remaining settings have no effect on this stand-in's screen.
    public a m(boolean value) {
        return this;
    }

    public a j(boolean value) {
        return this;
    }

    public a l(int value) {
        return this;
    }

    public a h(boolean value) {
        return this;
    }

    public a n(boolean value) {
        return this;
    }

    public a k(boolean value) {
        return this;
    }

    /** Opens the pick screen; the listener gets the chosen image. */
    public void e(Activity activity, c.h.a.m.i listener) {
        PickerActivity.start(activity, presenter, config, listener, null);
    }

    /** Takes a photo into the cache file of the given name; the listener gets it. */
    public static void h(Activity activity, String name, boolean unused, c.h.a.m.i listener) {
        PickerActivity.start(activity, null, null, listener, name);
    }
}
