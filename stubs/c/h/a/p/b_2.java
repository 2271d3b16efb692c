// Stand-in for the image picker's item style: makes the pick screen's views.
package c.h.a.p;

import android.content.Context;

public abstract class b_2 {
    public abstract c.h.a.p.c.b_2 a(Context context);

    /** The view of one image cell. */
    public abstract c.h.a.p.c.d_2 c(Context context);

    public abstract c.h.a.p.c.e_2 d(Context context);

    /** The title bar. */
    public c.h.a.p.c.b_2 f(Context context) {
        return new c.h.a.p.d.f_2(context);
    }
}
